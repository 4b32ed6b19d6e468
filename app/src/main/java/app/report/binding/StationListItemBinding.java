/*
 * Binds a favourites list to a recycler view and to an image shown only when that list is empty.
 * The presenter supplies an observable list and an item binding. executeBindings registers the
 * list in local field slot 0, so changes to it come back through onFieldChange as dirty bit 0x1.
 * Bit 0x2 marks a new presenter and 0x4 full invalidation; only 0x4 also installs a linear layout
 * manager.
 */
package app.report.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters;
import me.tatarka.bindingcollectionadapter2.ItemBinding;
import me.tatarka.bindingcollectionadapter2.LayoutManagers;

import info.lorvarel.sprit.FavoritesPresenter;
import info.lorvarel.sprit.model.PetrolStation;

import java.util.List;

public class StationListItemBinding extends RecyclerBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = null;

    private final RelativeLayout container;

    private final ImageView stationImage;

    /**
     * The start value of -1 sets every bit, so the first pass does all the work.
     */
    private long mDirtyFlags = -1;

    public StationListItemBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the container, the recycler view and the image.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private StationListItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field is reserved for the observable list registered in executeBindings; slot
        // 1 is the recycler view handed to the base class.
        super(bindingComponent, root, 1, (RecyclerView) bindings[1]);

        this.container = (RelativeLayout) bindings[0];
        this.container.setTag(null);

        this.stationImage = (ImageView) bindings[2];
        this.stationImage.setTag(null);

        this.recyclerView.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets only the full-invalidation bit. It is also inside the 0x7 mask, so the adapter
            // is set along with the layout manager.
            mDirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {

        // Slot 0 is the only observable registered; a change in any other slot returns false.
        switch (localFieldId) {
            case 0:
                return onFavoritesChanged((ObservableField<List<PetrolStation>>) object, fieldId);
        }
        return false;
    }

    private boolean onFavoritesChanged(ObservableField<List<PetrolStation>> FavoritesList, int fieldId) {
        // 0 stands for a change of the whole observable
        if (fieldId == 0) {
            // The bit is set under the same lock executeBindings uses, and returning true reports
            // the change. Any other field id is ignored.
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only the presenter id is accepted; others return false.
        if (8 == variableId) {
            setFavoritesPresenter((FavoritesPresenter) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setFavoritesPresenter(@Nullable FavoritesPresenter FavoritesPresenter) {
        this.favoritesPresenter = FavoritesPresenter;
        synchronized (this) {
            // 0x2 makes the next pass fetch the new presenter's list and item binding.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        int nbVisibility = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        List<PetrolStation> stations = null;
        boolean empty = false;
        FavoritesPresenter FavoritesPresenter = this.favoritesPresenter;
        ObservableField<List<PetrolStation>> FavoritesList = null;
        ItemBinding stationCells = null;

        if ((dirtyFlags & 0x7L) != 0) {


            if (FavoritesPresenter != null) {
                // read FavoritesPresenter.FavoritesList
                FavoritesList = FavoritesPresenter.getFavoritesList();
                // read FavoritesPresenter.stationCells
                stationCells = FavoritesPresenter.getStationCells();
            }
            // Registration is renewed on every pass, so the change listener follows whichever list
            // the current presenter returns.
            updateRegistration(0, FavoritesList);

            stations = ((FavoritesList != null) ? FavoritesList.get() : null);
            // A null list counts as not empty, which keeps the image hidden. For example, an empty
            // list gives VISIBLE and three stations give GONE.
            empty = ((stations != null) ? stations.isEmpty() : false);
            if ((dirtyFlags & 0x7L) != 0) {
                if (empty) {
                    dirtyFlags |= 0x10L;
                } else {
                    dirtyFlags |= 0x8L;
                }
            }


            // read empty ? View.VISIBLE : View.GONE
            nbVisibility = ((empty) ? View.VISIBLE : View.GONE);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // The adapter gets the current item binding and list on every list, presenter or full
            // change.
            this.stationImage.setVisibility(nbVisibility);
            BindingRecyclerViewAdapters
                    .setAdapter(this.recyclerView, stationCells, stations, null,
                            null, null);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // The layout manager is installed only on full invalidation, as at construction, and
            // not when the list changes.
            BindingRecyclerViewAdapters
                    .setLayoutManager(this.recyclerView, LayoutManagers.linear());
        }
    }
}

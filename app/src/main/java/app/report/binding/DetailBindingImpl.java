/*
 * Fills the station detail screen from a DetailPresenter. mapBindings supplies the view
 * references, and setViewModel marks the presenter dirty and requests a rebind. executeBindings
 * later reads the presenter and its station to set the toolbar title, three recycler lists, the
 * open-now state, the exceptions container's visibility and the two address lines. A long bit
 * mask, guarded by this object's lock, records what changed between a setter call and the binding
 * pass. The floating button and the action button route their clicks through numbered callbacks
 * back to presenter methods.
 */
package app.report.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import callback.OnClickListener;
import de.lorvarel.sprit.R;
import info.lorvarel.sprit.model.PetrolStation;
import info.lorvarel.sprit.DetailPresenter;
import me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters;
import me.tatarka.bindingcollectionadapter2.ItemBinding;
import me.tatarka.bindingcollectionadapter2.LayoutManagers;

import java.util.List;

/**
 * Implements OnClickListener.Listener so both click callbacks arrive at _internalCallbackOnClick
 * with their source id.
 */
public class DetailBindingImpl extends DetailBinding implements OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Views that carry an id but no binding expression go into fixed slots 11 to 14 of the
        // 15-slot array that mapBindings fills; slots 0 to 10 hold the root and the bound views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.appBar, 11);
        sViewsWithIds.put(R.id.detail_map, 12);
        sViewsWithIds.put(R.id.map_snapshot, 13);
        sViewsWithIds.put(R.id.parallax_toolbar, 14);
    }
    /**
     * Dirty bits: 0x1 view model replaced, 0x2 full invalidate, 0x4 and 0x8 brand present or null,
     * 0x10 and 0x20 exceptions present or null. The constructor's invalidateAll call replaces the
     * initial all-ones value with 0x2.
     */
    private long mDirtyFlags = -1L;
    // views
    private final CoordinatorLayout mboundView0;
    private final RecyclerView priceList;
    private final TextView openNowText;
    private final RecyclerView businessHoursList;
    private final LinearLayout contentLayout;
    private final RecyclerView businessHoursExceptionsList;
    private final TextView addressText;
    private final TextView cityText;
    // variables
    private final android.view.View.OnClickListener mCallback2;
    private final android.view.View.OnClickListener mCallback3;

    public DetailBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private DetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[11]
            , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[1]
            , (androidx.fragment.app.FragmentContainerView) bindings[12]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[2]
            , (android.widget.ImageView) bindings[13]
            , (androidx.appcompat.widget.Toolbar) bindings[14]
            , (android.widget.Button) bindings[10]
            );
        // Each bound view's tag is cleared after mapBindings has used it to locate that view.
        this.collapsingToolbar.setTag(null);
        this.fab.setTag(null);
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.priceList = (androidx.recyclerview.widget.RecyclerView) bindings[3];
        this.priceList.setTag(null);
        this.openNowText = (android.widget.TextView) bindings[4];
        this.openNowText.setTag(null);
        this.businessHoursList = (androidx.recyclerview.widget.RecyclerView) bindings[5];
        this.businessHoursList.setTag(null);
        this.contentLayout = (android.widget.LinearLayout) bindings[6];
        this.contentLayout.setTag(null);
        this.businessHoursExceptionsList = (androidx.recyclerview.widget.RecyclerView) bindings[7];
        this.businessHoursExceptionsList.setTag(null);
        this.addressText = (android.widget.TextView) bindings[8];
        this.addressText.setTag(null);
        this.cityText = (android.widget.TextView) bindings[9];
        this.cityText.setTag(null);
        this.actionButton.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new OnClickListener(this, 2);
        // The ids given here are the cases switched on in _internalCallbackOnClick, so changing
        // one means changing the matching case.
        mCallback3 = new OnClickListener(this, 1);
        // Sets the full-invalidate bit so the first binding pass also installs the listeners and
        // layout managers.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing, so a pending 0x1 is dropped. The view-model bindings
                // still run because 0x2 also matches the 0x3 mask in executeBindings.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only variable id 8, the view model, is accepted; any other id returns false.
        if (8 == variableId) {
            setViewModel((DetailPresenter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(DetailPresenter ViewModel) {
        mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x1 makes the next executeBindings re-read everything derived from the
            // presenter, but it does not reinstall the listeners or layout managers, which need
            // 0x2.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked because the local field count is 0, so a field change
        // never triggers a rebind.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so a setter that runs during this
            // pass marks a fresh bit and schedules another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once into a local so that every value in this pass comes from the same presenter.
        DetailPresenter viewModel = mViewModel;
        ItemBinding viewModelExceptionCells = null;
        ItemBinding viewModelStationBusinessHoursCells = null;
        ItemBinding viewModelStationPriceCells = null;
        List viewModelAllFuels = null;
        PetrolStation viewModelStation = null;
        String viewModelStationBrand = null;
        List viewModelStationBusinessHoursExceptions = null;
        List viewModelStationBusinessHours = null;
        String viewModelStationAddressStreetViewModelStationAddressHouseNumber = null;
        String viewModelStationAddressPostcodeViewModelStationAddressPlace = null;
        int viewModelStationBusinessHoursExceptionsNullViewGONEViewVISIBLE = 0;
        boolean viewModelStationOpenNow = false;
        boolean viewModelStationBrandNull = false;

        // Runs when the view model was set (0x1) or on a full invalidate (0x2). With a null
        // presenter, every value below stays null or false, and the lists receive null items.
        if ((dirtyFlags & 0x3L) != 0) {

                if (viewModel != null) {
                    // read viewModel.exceptionCells
                    viewModelExceptionCells = viewModel.getExceptionCells();
                    // read viewModel.stationHoursCells
                    viewModelStationBusinessHoursCells = viewModel.getStationHoursCells();
                    // read viewModel.getAllFuels()
                    viewModelAllFuels = viewModel.getAllFuels();
                    // read viewModel.station
                    viewModelStation = viewModel.getStation();
                    // read viewModel.stationPriceCells
                    viewModelStationPriceCells = viewModel.getStationPriceCells();
                }

                PetrolStation.Address viewModelStationAddress1 = null;
                boolean viewModelStationClosed = false;
                // A null station leaves closed false, so openNow below is true and the open-now
                // text stays enabled.
                if (viewModelStation != null) {
                    // read viewModel.station.address
                    viewModelStationAddress1 = viewModelStation.getAddress();
                    // read viewModel.station.closed
                    viewModelStationClosed = viewModelStation.getClosed();
                    // read viewModel.station.brand
                    viewModelStationBrand = viewModelStation.getBrand();
                    // read viewModel.station.businessHoursExceptions
                    viewModelStationBusinessHoursExceptions = viewModelStation.getBusinessHoursExceptions();
                    // read viewModel.station.businessHours
                    viewModelStationBusinessHours = viewModelStation.getBusinessHours();
                }

                String viewModelStationAddressStreet = null;
                String viewModelStationAddressHouseNumber = null;
                String viewModelStationAddressPostcode = null;
                String viewModelStationAddressPlace = null;
                // A null address keeps all four parts null, and the concatenations further down
                // turn each null into the text "null". For example, a null street and house number
                // "12" give "null 12".
                if (viewModelStationAddress1 != null) {
                    // read viewModel.station.address.street
                    viewModelStationAddressStreet = viewModelStationAddress1.getStreet();
                    // read viewModel.station.address.houseNumber
                    viewModelStationAddressHouseNumber = viewModelStationAddress1.getHouseNumber();
                    // read viewModel.station.address.postcode
                    viewModelStationAddressPostcode = viewModelStationAddress1.getPostcode();
                    // read viewModel.station.address.place
                    viewModelStationAddressPlace = viewModelStationAddress1.getPlace();
                }

                // read !viewModel.station.closed
                viewModelStationOpenNow = !viewModelStationClosed;
                // read viewModel.station.brand == null
                viewModelStationBrandNull = (viewModelStationBrand) == (null);
                // read viewModel.station.businessHoursExceptions == null
                boolean viewModelStationBusinessHoursExceptionsNull = viewModelStationBusinessHoursExceptions == null;
            // Records which branch of the title choice applies: 0x8 when the brand is null and 0x4
            // otherwise. Only the 0x8 bit lets the station name be read below, so the name getter
            // runs only when the name will be shown.
            if((dirtyFlags & 0x3L) != 0) {
                if(viewModelStationBrandNull) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(viewModelStationBusinessHoursExceptionsNull) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }

                // read viewModel.station.address.street + " "
                String viewModelStationAddressStreetString1 = viewModelStationAddressStreet + " ";
                // read viewModel.station.address.postcode + " "
                String viewModelStationAddressPostcodeString2 = viewModelStationAddressPostcode + " ";
                // read viewModel.station.businessHoursExceptions == null ? View.GONE : View.VISIBLE
                viewModelStationBusinessHoursExceptionsNullViewGONEViewVISIBLE = ((viewModelStationBusinessHoursExceptionsNull) ? (View.GONE) : (View.VISIBLE));
                // read (viewModel.station.address.street + " ") + (viewModel.station.address.houseNumber)
                viewModelStationAddressStreetViewModelStationAddressHouseNumber = viewModelStationAddressStreetString1 + (viewModelStationAddressHouseNumber);
                // read (viewModel.station.address.postcode + " ") + (viewModel.station.address.place)
                viewModelStationAddressPostcodeViewModelStationAddressPlace = viewModelStationAddressPostcodeString2 + (viewModelStationAddressPlace);
        }
        // read viewModel.station.name
        String viewModelStationName = ((dirtyFlags & 0x8L) != 0 && viewModelStation != null) ? viewModelStation.getName() : null;
        // read viewModel.station.brand == null ? viewModel.station.name : viewModel.station.brand
        String viewModelStationBrandNullViewModelStationNameViewModelStationBrand = ((dirtyFlags & 0x3L) != 0) ? ((viewModelStationBrandNull) ? (viewModelStationName) : (viewModelStationBrand)) : null;
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            // Title example: brand "North" shows "North", while a null brand with name "West
            // Station" shows "West Station".
            this.collapsingToolbar.setTitle(viewModelStationBrandNullViewModelStationNameViewModelStationBrand);
            // All three lists are rebuilt together whenever 0x1 or 0x2 is set, even if only one of
            // them changed.
            BindingRecyclerViewAdapters.setAdapter(this.priceList, viewModelStationPriceCells, viewModelAllFuels, null, null, null);
            this.openNowText.setEnabled(viewModelStationOpenNow);
            BindingRecyclerViewAdapters.setAdapter(this.businessHoursList, viewModelStationBusinessHoursCells, viewModelStationBusinessHours, null, null, null);
            // The container is hidden only when the exceptions list is null, not when it is empty.
            this.contentLayout.setVisibility(viewModelStationBusinessHoursExceptionsNullViewGONEViewVISIBLE);
            BindingRecyclerViewAdapters.setAdapter(this.businessHoursExceptionsList, viewModelExceptionCells, viewModelStationBusinessHoursExceptions, null, null, null);
            // The address lines read "street houseNumber" and "postcode place", each joined by one
            // space; for example, "Main Road" and "4" give "Main Road 4".
            TextViewBindingAdapter.setText(this.addressText, viewModelStationAddressStreetViewModelStationAddressHouseNumber);
            TextViewBindingAdapter.setText(this.cityText, viewModelStationAddressPostcodeViewModelStationAddressPlace);
        }
        // Only a full invalidate (0x2) installs the click listeners and the linear layout
        // managers. setViewModel alone sets 0x1 and leaves them as they were.
        if ((dirtyFlags & 0x2L) != 0) {
            this.fab.setOnClickListener(mCallback3);
            BindingRecyclerViewAdapters.setLayoutManager(this.priceList, LayoutManagers.linear());
            BindingRecyclerViewAdapters.setLayoutManager(this.businessHoursList, LayoutManagers.linear());
            BindingRecyclerViewAdapters.setLayoutManager(this.businessHoursExceptionsList, LayoutManagers.linear());
            this.actionButton.setOnClickListener(mCallback2);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        boolean viewModelNotNull = false;
        info.lorvarel.sprit.DetailPresenter viewModel = null;
        // Source id 2 comes from the action button and calls openReport, and id 1 comes from the
        // floating button and calls openMaps. mViewModel is copied to a local first, and a click
        // made while it is null does nothing.
        switch(sourceId) {
            case 2: {
                // localize variables for thread safety
                viewModel = mViewModel;
                viewModelNotNull = (viewModel) != (null);
                if(viewModelNotNull) {
                    viewModel.openReport();
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                viewModel = mViewModel;
                viewModelNotNull = (viewModel) != (null);
                if(viewModelNotNull) {
                    viewModel.openMaps();
                }
                break;
            }
        }
    }
}

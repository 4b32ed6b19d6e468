/*
 * Binds one station row. setStation and setHandler store their value, set a dirty bit and request
 * a rebind. executeBindings then shows the station's logo, brand, place and fuel price and, on the
 * first pass, attaches a row click listener. A click hands the current station to the handler's
 * openDetail. Dirty bits: 0x1 station, 0x4 handler, 0x8 full invalidate.
 */
package app.report.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import callback.OnClickListener;
import info.lorvarel.sprit.model.PetrolStation;
import info.lorvarel.sprit.FavoritesPresenter;

public class StationItemBindingImpl extends StationItemBinding implements OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }
    private long mDirtyFlags = -1L;
    // views
    private final RelativeLayout mboundView0;
    // variables
    private final android.view.View.OnClickListener mCallback1;

    public StationItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private StationItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        this.logoImage.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.brandText.setTag(null);
        this.placeText.setTag(null);
        this.priceText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only 0x8, which matches both the 0x9 text mask and the 0x8 listener mask,
                // so the first pass does everything.
                mDirtyFlags = 0x8L;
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
        // Ids: 9 station, 3 data, 8 handler; any other id returns false.
        if (9 == variableId) {
            setStation((info.lorvarel.sprit.model.PetrolStation) variable);
        }
        else if (3 == variableId) {
            setData((java.lang.Object) variable);
        }
        else if (8 == variableId) {
            setHandler((info.lorvarel.sprit.FavoritesPresenter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the value only, with no dirty bit, notification or rebind request.
     */
    public void setData(Object Data) {
        this.mData = Data;
    }
    public void setHandler(FavoritesPresenter Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            // Bit 0x4 is in neither mask in executeBindings. A new handler still takes effect
            // because the click callback reads mHandler at the moment the row is tapped.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    public void setStation(PetrolStation Station) {
        this.mStation = Station;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copying and clearing under the lock means a change made during this pass schedules
            // another one.
            mDirtyFlags = 0;
        }
        info.lorvarel.sprit.model.PetrolStation station = mStation;
        java.lang.String priceString = null;
        java.lang.String placeString = null;
        java.lang.String brand = null;
        PetrolStation.Address address = null;

        // 0x9 covers a station change (0x1) or a full pass (0x8). With a null station, or a
        // station with no address, the text views receive null and bindIcon gets the null station.
        if ((dirtyFlags & 0x9L) != 0) {

                if (station != null) {
                    // read station.address
                    address = station.getAddress();
                    // read station.brand
                    brand = station.getBrand();
                    // read station.fuelPrice()
                    priceString = station.fuelPrice();
                }

                if (address != null) {
                    // read station.address.place
                    placeString = address.getPlace();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x9L) != 0) {
            info.lorvarel.sprit.FavoritesPresenter.bindIcon(this.logoImage, station);
            TextViewBindingAdapter.setText(this.brandText, brand);
            TextViewBindingAdapter.setText(this.placeText, placeString);
            TextViewBindingAdapter.setText(this.priceText, priceString);
        }
        // The row listener is set only on the full pass, and later station or handler changes
        // reuse it.
        if ((dirtyFlags & 0x8L) != 0) {
            this.mboundView0.setOnClickListener(mCallback1);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        boolean handlerNotNull = false;
        info.lorvarel.sprit.model.PetrolStation station = null;
        info.lorvarel.sprit.FavoritesPresenter handler = null;
        // localize variables for thread safety
        station = mStation;
        handler = mHandler;
        handlerNotNull = (handler) != (null);
        // A tap before setHandler does nothing, and the station passed may be null if setStation
        // was never called.
        if(handlerNotNull) {
            handler.openDetail(station);
        }
    }
}

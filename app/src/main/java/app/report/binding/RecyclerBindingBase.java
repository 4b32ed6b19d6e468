package app.report.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding for a layout with a recycler view list.
 */
public abstract class RecyclerBindingBase extends ViewDataBinding {

    /**
     * Assigned once from the view that the subclass located in the inflated layout.
     */
    public final RecyclerView recyclerView;
    /**
     * Set through setFavoritesPresenter and null until then.
     */
    protected info.lorvarel.sprit.FavoritesPresenter favoritesPresenter;

    protected RecyclerBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
                                  RecyclerView stationList) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = stationList;
    }

    public abstract void setFavoritesPresenter(info.lorvarel.sprit.FavoritesPresenter handler);
}

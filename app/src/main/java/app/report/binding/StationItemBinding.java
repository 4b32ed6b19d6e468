/*
 * Declares the four views of a station list row and the three variables a concrete row binding
 * fills: the station shown, the presenter that receives clicks, and an untyped data object. The
 * subclass constructor supplies the views already located by data binding.
 */
package app.report.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class StationItemBinding extends ViewDataBinding {

    public final ImageView logoImage;
    public final TextView brandText;
    public final TextView placeText;
    public final TextView priceText;
    protected Object mData;
    protected info.lorvarel.sprit.FavoritesPresenter mHandler;
    protected info.lorvarel.sprit.model.PetrolStation mStation;

    protected StationItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                 ImageView logoImage, TextView brandText, TextView placeText, TextView priceText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.logoImage = logoImage;
        this.brandText = brandText;
        this.placeText = placeText;
        this.priceText = priceText;
    }
}

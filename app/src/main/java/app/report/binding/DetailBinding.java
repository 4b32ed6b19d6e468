/*
 * Declares typed references to the station detail layout's views and a presenter slot that a
 * concrete binding fills. The subclass constructor passes each view in, and setViewModel stores
 * the presenter that the bindings read from and the click handlers call.
 */
package app.report.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import info.lorvarel.sprit.DetailPresenter;

/**
 * A detail view for displaying information and prices of stations.
 */
public abstract class DetailBinding extends ViewDataBinding {

    public final AppBarLayout appBar;
    public final CollapsingToolbarLayout collapsingToolbar;
    public final FragmentContainerView detailMap;
    public final FloatingActionButton fab;
    public final ImageView mapSnapshot;
    public final Toolbar parallaxToolbar;
    public final Button actionButton;
    /**
     * Null until setViewModel stores a presenter; DetailBindingImpl reads it in executeBindings
     * and in its click handler.
     */
    protected DetailPresenter mViewModel;

    protected DetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
                            AppBarLayout appBar, CollapsingToolbarLayout collapsingToolbar, FragmentContainerView detailMap,
                            FloatingActionButton fab, ImageView mapSnapshot, Toolbar parallaxToolbar, Button actionButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appBar;
        this.collapsingToolbar = collapsingToolbar;
        this.detailMap = detailMap;
        this.fab = fab;
        this.mapSnapshot = mapSnapshot;
        this.parallaxToolbar = parallaxToolbar;
        this.actionButton = actionButton;
    }

    /**
     * The implementation also sets a dirty bit and requests a rebind, so the views update on the
     * next binding pass rather than at once.
     */
    public abstract void setViewModel(info.lorvarel.sprit.DetailPresenter viewModel);
}

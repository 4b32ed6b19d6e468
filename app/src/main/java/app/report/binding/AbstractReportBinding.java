/*
 * Abstract base binding for the report screen. It exposes the map container, the scroll view and
 * the open switch, which a subclass passes in from its view lookup. It also keeps the presenter
 * that subclasses read when they bind values.
 */
package app.report.binding;

import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import info.lorvarel.sprit.ReportPresenter;

public abstract class AbstractReportBinding extends ViewDataBinding {

    @Nullable
    protected ReportPresenter reportViewModel;
    // views
    public final FragmentContainerView mapContainer;
    public final ScrollView scrollView;
    public final SwitchCompat openSwitch;


    protected AbstractReportBinding(Object _bindingComponent, View _root, int _localFieldCount
        , FragmentContainerView mapContainer
        , ScrollView scrollView
        , SwitchCompat openSwitch
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.mapContainer = mapContainer;
        this.scrollView = scrollView;
        this.openSwitch = openSwitch;
    }

    /**
     * Implementations store the presenter and schedule a rebind. Null is accepted.
     */
    public abstract void setReportViewModel(@Nullable ReportPresenter ReportViewModel);

}

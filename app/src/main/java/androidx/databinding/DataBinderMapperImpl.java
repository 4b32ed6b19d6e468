/*
 * Turns a layout id into the binding object for an inflated view, as DataBindingUtil asks for it.
 * Each known layout gets a new binding built over the given root. The edit_text_view layout is
 * also accepted as several roots, and the single-view form wraps its view in a one-element array
 * so both forms use the same constructor. An unknown layout gives null in both forms, and nothing
 * is resolved by tag or BR id.
 */
package androidx.databinding;

import android.view.View;

import app.report.binding.DetailBindingImpl;
import app.report.binding.EditTextBinding;
import app.report.binding.ReportBinding;
import app.report.binding.StationItemBindingImpl;
import app.report.binding.StationListItemBinding;
import app.report.binding.TextFieldBindingImpl;
import de.lorvarel.sprit.R;

/**
 * Maps each data binding layout to its binding class; DataBindingUtil loads this class by name.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.detail_activity) {
            return new DetailBindingImpl(component, view);
        } else if (layoutId == R.layout.report_activity) {
            return new ReportBinding(component, view);
        } else if (layoutId == R.layout.edit_text_view) {
            return new TextFieldBindingImpl(component, new View[]{view});
        } else if (layoutId == R.layout.favorites_fragment) {
            return new StationListItemBinding(component, view);
        } else if (layoutId == R.layout.favorites_entry) {
            return new StationItemBindingImpl(component, view);
        } else if (layoutId == R.layout.text_cell) {
            return new EditTextBinding(component, view);
        }
        // Reached only when no known layout matched the id.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        if (layoutId == R.layout.edit_text_view) {
            return new TextFieldBindingImpl(component, views);
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Every binding here is made from a known layout id; none is looked up by its tag.
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // No BR id has a name here, so every id gives null.
        return null;
    }
}

/*
 * Finds the toolbar inside an app bar root view and wraps both. bind throws a NullPointerException
 * naming the missing id when the toolbar child cannot be found.
 */
package app.report.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import de.lorvarel.sprit.R;

public final class ToolbarBinding {

    @NonNull
    private final AppBarLayout appBarLayout;

    @NonNull
    public final Toolbar toolbar;

    private ToolbarBinding(@NonNull AppBarLayout appBarLayout, @NonNull Toolbar toolbar) {
        this.appBarLayout = appBarLayout;
        this.toolbar = toolbar;
    }

    public static ToolbarBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.toolbar;
            Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The root itself must be the AppBarLayout; any other view type fails this cast.
            return new ToolbarBinding((AppBarLayout) rootView, toolbar);
        }
        // The labelled block exits here only when the lookup failed, so id still holds the toolbar
        // id and its resource name goes into the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

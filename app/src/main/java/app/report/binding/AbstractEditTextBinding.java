/*
 * Abstract base binding that holds an untyped value and two nullable label strings; subclasses
 * store them through setters and draw the labels from them.
 */
package app.report.binding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class AbstractEditTextBinding extends ViewDataBinding {

    // variables
    protected Object value;
    @Nullable
    protected String firstText;
    @Nullable
    protected String secondText;


    protected AbstractEditTextBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }

}

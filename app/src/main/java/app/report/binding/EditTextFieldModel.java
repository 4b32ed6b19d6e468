package app.report.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding for a text input field with its label, hint and helper texts.
 */
public abstract class EditTextFieldModel extends ViewDataBinding {

    /**
     * Backing fields for the six bound strings. Subclass setters write them and executeBindings
     * reads them.
     */
    protected java.lang.String mErrorMessage;
    protected java.lang.String mPattern;
    protected java.lang.String mDigits;
    protected java.lang.String mCurrentValue;
    protected java.lang.String mValue;
    protected java.lang.String mLabel;

    protected EditTextFieldModel(Object _bindingComponent, View _root, int _localFieldCount
        ) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    /**
     * Only the value has a getter here. The other fields are reached only through subclasses.
     */
    public java.lang.String getValue() {
        return mValue;
    }

    public abstract void setDigits(java.lang.String digits);
    public abstract void setCurrentValue(java.lang.String currentValue);
    public abstract void setLabel(java.lang.String label);
    public abstract void setErrorMessage(java.lang.String errorMessage);
    public abstract void setPattern(java.lang.String pattern);
    public abstract void setValue(java.lang.String value);
}

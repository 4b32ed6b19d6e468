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
    protected java.lang.String mHelperText;
    protected java.lang.String mErrorText;
    protected java.lang.String mValueText;
    protected java.lang.String mHintText;
    protected java.lang.String mSuffixText;
    protected java.lang.String mLabelText;

    protected EditTextFieldModel(Object _bindingComponent, View _root, int _localFieldCount
        ) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    /**
     * Only the value (suffixText) has a getter here. The other fields are reached only through subclasses.
     */
    public java.lang.String getValue() {
        return mSuffixText;
    }

    public abstract void setDigits(java.lang.String ValueText);
    public abstract void setCurrentValue(java.lang.String HintText);
    public abstract void setLabel(java.lang.String LabelText);
    public abstract void setErrorMessage(java.lang.String HelperText);
    public abstract void setPattern(java.lang.String ErrorText);
    public abstract void setValue(java.lang.String SuffixText);
}

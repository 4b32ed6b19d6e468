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
     * Only suffixText has a getter here. The other fields are reached only through subclasses.
     */
    public java.lang.String getSuffixText() {
        return mSuffixText;
    }

    public abstract void setValueText(java.lang.String ValueText);
    public abstract void setHintText(java.lang.String HintText);
    public abstract void setLabelText(java.lang.String LabelText);
    public abstract void setHelperText(java.lang.String HelperText);
    public abstract void setErrorText(java.lang.String ErrorText);
    public abstract void setSuffixText(java.lang.String SuffixText);
}

package app.report.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.textfield.TextInputLayout;


/**
 * Binds six strings to a TextInputLayout and its edit field. Dirty bits: 0x1 label, 0x2 pattern,
 * 0x4 digits, 0x8 error message, 0x10 current value, 0x20 value, 0x40 full invalidate.
 */
public class TextFieldBindingImpl extends EditTextFieldModel {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final TextInputLayout mboundView0;
    private final com.google.android.material.textfield.TextInputEditText inputField;
    // Inverse Binding Event Handlers
    private InverseBindingListener textWatcher = new InverseBindingListener() {
            // Two-way path: every text change in inputField is written back through setValue,
            // which sets 0x20 and requests a rebind.
            @Override
            public void onChange() {
                java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(inputField);
                // localize variables for thread safety
                TextFieldBindingImpl binding = TextFieldBindingImpl.this;

                if ((binding) != (null)) {
                    binding.setValue(callbackArg_0);
                }
            }
        };
    private long mDirtyFlags = -1L;

    public TextFieldBindingImpl(DataBindingComponent bindingComponent, View[] roots) {
        // Slot 0 is the TextInputLayout and slot 1 the edit field. roots[0] serves as the binding
        // root.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 2, sIncludes, sViewsWithIds));
    }
    private TextFieldBindingImpl(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        super(bindingComponent, roots[0], 0
            );
        this.mboundView0 = (com.google.android.material.textfield.TextInputLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.inputField = (com.google.android.material.textfield.TextInputEditText) bindings[1];
        this.inputField.setTag(null);
        setRootTag(roots);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only 0x40. Every mask in executeBindings includes 0x40, so a full
                // invalidate refreshes every view.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Variable ids: 4 label, 7 pattern, 1 digits, 5 error message, 2 current value, 10 value.
        // Each setter notifies with the same id it is dispatched on.
        if (4 == variableId) {
            setLabel((java.lang.String) variable);
        }
        else if (7 == variableId) {
            setPattern((java.lang.String) variable);
        }
        else if (1 == variableId) {
            setDigits((java.lang.String) variable);
        }
        else if (5 == variableId) {
            setErrorMessage((java.lang.String) variable);
        }
        else if (2 == variableId) {
            setCurrentValue((java.lang.String) variable);
        }
        else if (10 == variableId) {
            setValue((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDigits(java.lang.String digits) {
        this.mDigits = digits;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setCurrentValue(java.lang.String currentValue) {
        this.mCurrentValue = currentValue;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setLabel(java.lang.String label) {
        this.mLabel = label;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setErrorMessage(java.lang.String errorMessage) {
        this.mErrorMessage = errorMessage;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public void setPattern(java.lang.String pattern) {
        this.mPattern = pattern;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    @Override
    public void setValue(java.lang.String value) {
        this.mValue = value;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String label = mLabel;
        java.lang.String pattern = mPattern;
        java.lang.String digits = mDigits;
        java.lang.String errorMessage = mErrorMessage;
        java.lang.String currentValue = mCurrentValue;
        java.lang.String value = mValue;

        if ((dirtyFlags & 0x41L) != 0) {
            this.mboundView0.setHint(label);
        }
        // 0x4a is pattern 0x2, error message 0x8 and full 0x40 combined. Both texts are passed together, so
        // a change to either one re-applies both.
        if ((dirtyFlags & 0x4aL) != 0) {
            util.TextInputValidator.applyValidation(this.mboundView0, pattern, errorMessage);
        }
        // 0x44 is digits 0x4 plus full 0x40.
        if ((dirtyFlags & 0x44L) != 0) {
            TextViewBindingAdapter.setDigits(this.inputField, digits);
        }
        if ((dirtyFlags & 0x50L) != 0) {
            this.inputField.setHint(currentValue);
        }
        // Both digits and value go to inputField. When both are dirty in one pass, the value call
        // runs after the digits call.
        if ((dirtyFlags & 0x60L) != 0) {
            TextViewBindingAdapter.setText(this.inputField, value);
        }
        // The watcher is attached only when 0x40 is set, that is on a full invalidate, not on
        // every pass.
        if ((dirtyFlags & 0x40L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.inputField, null, null, null, textWatcher);
        }
    }
}

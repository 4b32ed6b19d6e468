/*
 * Binds two nullable strings to two labels inside a linear layout. Each text setter stores its
 * string, sets a dirty bit under the lock and requests a rebind. executeBindings later takes and
 * clears the bits, then rewrites only the labels whose own bit or the full-invalidation bit is
 * set. The untyped value is stored but never drawn.
 */
package app.report.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class EditTextBinding extends AbstractEditTextBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = null;

    private final LinearLayout labelLayout;

    private final TextView firstLabel;

    private final TextView secondLabel;

    /**
     * Dirty bits: 0x2 is the second text, 0x4 the first text and 0x8 full invalidation. The start
     * value of -1 sets every bit, so the first pass treats everything as pending.
     */
    private long mDirtyFlags = -1;

    public EditTextBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        // Fills three slots: the layout and the two labels. No included layouts or id-mapped views
        // are involved.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private EditTextBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
        );

        this.labelLayout = (LinearLayout) bindings[0];
        this.labelLayout.setTag(null);
        this.firstLabel = (TextView) bindings[1];
        this.firstLabel.setTag(null);
        this.secondLabel = (TextView) bindings[2];
        this.secondLabel.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the bits instead of ORing them. 0x8 falls inside both masks in
            // executeBindings, so both labels are rewritten.
            mDirtyFlags = 8;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {

        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Any id not listed returns false, telling the caller the variable is not part of this
        // binding.
        if (3 == variableId) {
            setValue(variable);
        } else if (11 == variableId) {
            setSecondText((String) variable);
        } else if (6 == variableId) {
            setFirstText((String) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setValue(@Nullable Object value) {
        // Only stores the value. No dirty bit is set and no rebind is requested, because
        // executeBindings never reads it.
        this.value = value;
    }

    public void setFirstText(@Nullable String firstText) {
        this.firstText = firstText;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    public void setSecondText(@Nullable String secondText) {
        this.secondText = secondText;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The bits are copied and cleared under the lock, so a setter that runs during this
            // pass sets fresh bits for the next pass instead of losing them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String secondText = this.secondText;
        java.lang.String firstText = this.firstText;


        // 0xc is the first-text bit (0x4) or full invalidation (0x8). For example, after only
        // setFirstText the bits are 0x4, so this branch runs and the second label is left alone.
        if ((dirtyFlags & 0xcL) != 0) {
            TextViewBindingAdapter.setText(this.firstLabel, firstText);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            TextViewBindingAdapter.setText(this.secondLabel, secondText);
        }
    }
}

/*
 * Configures a core-layout barrier widget from XML attributes or setter calls and hands it to the
 * base helper as its helper widget. init creates the widget, applies the barrierDirection and
 * barrierAllowsGoneWidgets attributes, then stores the widget and validates the parameters.
 * setType records the requested type and pushes a direction-resolved type to the widget.
 */
package app.barrier;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintHelper;
import androidx.constraintlayout.widget.R;

/**
 * Helper view that hands its direction type to a Barrier widget. The type comes from the
 * barrierDirection XML attribute or from setType.
 */
public class Barrier extends ConstraintHelper {

    /**
     * The type after the directional values 5 and 6 are mapped to 0 or 1; this is the value the
     * widget receives.
     */
    private int resolvedType;
    /**
     * The type as requested, returned unchanged by getType.
     */
    private int type;
    private androidx.constraintlayout.core.widgets.Barrier barrierHelper;

    public Barrier(Context context) {
        super(context);
        super.setVisibility(GONE);
    }

    public Barrier(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setVisibility(GONE);
    }

    @Override
    protected void init(AttributeSet attributeSet) {
        super.init(attributeSet);
        // Created before the attribute loop because the barrierDirection branch calls setType,
        // which writes into this widget.
        barrierHelper = new androidx.constraintlayout.core.widgets.Barrier();
        if (attributeSet != null) {
            TypedArray attributes = getContext().obtainStyledAttributes(attributeSet, R.styleable.ConstraintLayout_Layout);
            final int N = attributes.getIndexCount();
            for (int i = 0; i < N; i++) {
                int attr = attributes.getIndex(i);
                if (attr == R.styleable.ConstraintLayout_Layout_barrierDirection) {
                    setType(attributes.getInt(attr, 0));
                } else if (attr == R.styleable.ConstraintLayout_Layout_barrierAllowsGoneWidgets) {
                    barrierHelper.setAllowsGoneWidget(attributes.getBoolean(attr, true));
                }
            }
        }
        mHelperWidget = barrierHelper;
        validateParams();
    }

    public int getType() {
        return type;
    }

    public void setAllowsGoneWidget(boolean allowsGoneWidget) {
        barrierHelper.setAllowsGoneWidget(allowsGoneWidget);
    }

    public void setType(int type) {
        this.type = type;
        this.resolvedType = type;

        // Types 5 and 6 are resolved to 0 or 1 depending on the layout direction
        boolean rtl = getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        // Example: type 5 with an RTL layout direction gives 1, and with LTR gives 0; any other
        // value, such as 3, passes through unchanged.
        if (rtl) {
            if (type == 5) {
                this.resolvedType = 1;
            } else if (type == 6) {
                this.resolvedType = 0;
            }
        } else {
            if (type == 5) {
                this.resolvedType = 0;
            } else if (type == 6) {
                this.resolvedType = 1;
            }
        }

        barrierHelper.setBarrierType(resolvedType);
    }
}

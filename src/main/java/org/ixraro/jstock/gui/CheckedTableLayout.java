/*
 * TableLayout that can be checked. setChecked stores the flag, forwards it to each direct child
 * that implements Checkable, and refreshes the drawable state so selectors can show state_checked.
 */
package org.ixraro.jstock.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.TableLayout;

public class CheckedTableLayout extends TableLayout implements Checkable {

    public CheckedTableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckedTableLayout(Context context) {
        super(context);
    }

    private boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        // Triggers onCreateDrawableState, which adds state_checked only while the flag is set.
        refreshDrawableState();

        final int childCount = this.getChildCount();
        for(int i = 0; i < childCount; ++i) {
            View v = getChildAt(i);           
            if (v instanceof Checkable) {                 
                ((Checkable)v).setChecked(checked);
            }
        }
    }

    public void toggle() {
        checked = !checked;
    }

    private static final int[] checkedStateSet = {
        android.R.attr.state_checked
        };

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // The extra slot reserves room for state_checked; mergeDrawableStates writes into the
        // array it is given and needs that space.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);        
        if (isChecked()) {
            mergeDrawableStates(drawableState, checkedStateSet);
        }
        return drawableState;
    }
}

/*
 * LinearLayout that can be checked. setChecked stores the flag, passes it to each direct child
 * that is itself Checkable, and refreshes the drawable state so state_checked selectors on the
 * background react.
 */
package org.ixraro.jstock.gui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class CheckedLinearLayout extends LinearLayout implements Checkable {

    public CheckedLinearLayout(Context context) {
        super(context);
    }

    public CheckedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The three-argument LinearLayout constructor exists only from API level 11, so the lint
     * warning for older targets is suppressed.
     */
    @SuppressLint("NewApi")
	public CheckedLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private boolean checked = false;

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked  = checked;
        // refreshDrawableState makes the framework call onCreateDrawableState, which reads the
        // flag just stored.
        refreshDrawableState();

        final int childCount = this.getChildCount();
        for(int i = 0; i < childCount; ++i) {
            View v = getChildAt(i);           
            if (v instanceof Checkable) {                 
                ((Checkable)v).setChecked(checked);
            }
        }
    }

    private static final int[] checkedStateSet = {
        android.R.attr.state_checked
    };

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested so mergeDrawableStates has room to append state_checked to
        // the parent's states.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);        
        if (isChecked()) {
            mergeDrawableStates(drawableState, checkedStateSet);
        }
        return drawableState;
    }

    @Override
    public void toggle() {
        checked = !checked;
    }
}

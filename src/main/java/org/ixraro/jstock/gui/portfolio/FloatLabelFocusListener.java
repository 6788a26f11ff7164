/*
 * Click listener that moves focus to the layout's editText, so a tap anywhere on the
 * floating-label layout focuses the input. With no editText attached, the click does nothing.
 */
package org.ixraro.jstock.gui.portfolio;

import android.view.View;

public final class FloatLabelFocusListener implements View.OnClickListener {

    public final FloatLabelLayout layout;

    public FloatLabelFocusListener(FloatLabelLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(View view) {

        View view2 = this.layout.editText;
        if (view2 != null) {
            view2.requestFocus();
        }
    }
}

/*
 * Listener for the floating label's hide animation: when the animation ends, the label is set to
 * GONE (8), so after fading out it also stops taking layout space.
 */
package org.ixraro.jstock.gui.portfolio;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class FloatLabelHideAnimatorListener extends AnimatorListenerAdapter {

    public final FloatLabelLayout layout;

    public FloatLabelHideAnimatorListener(FloatLabelLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        layout.label.setVisibility(8);
    }
}

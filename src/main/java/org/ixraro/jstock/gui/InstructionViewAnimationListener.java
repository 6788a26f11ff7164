/*
 * Animation listener that starts an InstructionView drag animation each time the watched animation
 * ends.
 */
package org.ixraro.jstock.gui;

import android.view.animation.Animation;

public final class InstructionViewAnimationListener implements Animation.AnimationListener {
    public final InstructionView instructionView;

    public InstructionViewAnimationListener(InstructionView instructionView) {
        this.instructionView = instructionView;
    }

    @Override
    public void onAnimationStart(final Animation animation) {
        // Not implemented.
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        // Starts the next drag animation when this one ends. If that animation reports back here,
        // the chain keeps repeating.
        instructionView.startDragAnimation(true);
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
        // Not implemented.
    }
}

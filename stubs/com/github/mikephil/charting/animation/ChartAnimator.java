/*
 * Moves phaseX or phaseY from 0 to 1 through an ObjectAnimator, which reaches setPhaseX and
 * setPhaseY by property name, so renaming them stops the animation.
 */
package com.github.mikephil.charting.animation;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;

/*
 * Stands in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.0, not served by Maven Central):
 * only the members the app calls, written from its callers.
 */
public class ChartAnimator {
    private ValueAnimator.AnimatorUpdateListener mListener;
    protected float mPhaseY = 1f;
    protected float mPhaseX = 1f;

    public ChartAnimator() {
    }

    public ChartAnimator(ValueAnimator.AnimatorUpdateListener listener) {
        mListener = listener;
    }

    public void animateX(int durationMillis) {
        final ObjectAnimator animatorX = ObjectAnimator.ofFloat(this, "phaseX", 0f, 1f);
        animatorX.setDuration(durationMillis);
        if (mListener != null) {
            animatorX.addUpdateListener(mListener);
        }
        animatorX.start();
    }

    public void animateY(int durationMillis) {
        animateY(durationMillis, (TimeInterpolator) null);
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
        animateY(durationMillis, Easing.getEasingFunctionFromOption(easing));
    }

    private void animateY(int durationMillis, TimeInterpolator easing) {
        final ObjectAnimator animatorY = ObjectAnimator.ofFloat(this, "phaseY", 0f, 1f);
        if (easing != null) {
            animatorY.setInterpolator(easing);
        }
        animatorY.setDuration(durationMillis);
        if (mListener != null) {
            animatorY.addUpdateListener(mListener);
        }
        animatorY.start();
    }

    public float getPhaseY() { return mPhaseY; }
    public void setPhaseY(float phase) { mPhaseY = phase; }
    public float getPhaseX() { return mPhaseX; }
    public void setPhaseX(float phase) { mPhaseX = phase; }
}

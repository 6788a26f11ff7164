/*
 * Plays a scale-up animation on the held view when a touch starts, and a scale-down animation when
 * the touch ends or is cancelled. The animated view is the one given to the constructor, which may
 * differ from the view receiving the touch.
 */
package org.ixraro.jstock.gui;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;

public final class ScaleTouchListener implements View.OnTouchListener {
    public final View view;

    public ScaleTouchListener(@NonNull final View view) {
        this.view = view;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                Animation anim = AnimationUtils.loadAnimation(view.getContext(),
                        R.anim.scale_up);
                // Clearing first stops any animation still running, so a quick press and release
                // does not stack the two.
                view.clearAnimation();
                view.startAnimation(anim);
                break;
            case MotionEvent.ACTION_UP:
            // A cancel is handled like a release, so the view does not stay enlarged when a parent
            // takes over the gesture.
            case MotionEvent.ACTION_CANCEL:
                anim = AnimationUtils.loadAnimation(view.getContext(),
                        R.anim.scale_down);
                view.clearAnimation();
                view.startAnimation(anim);
                break;
        }
        // Returning false leaves the event unconsumed, so the view's normal touch and click
        // handling still runs.
        return false;
    }
}

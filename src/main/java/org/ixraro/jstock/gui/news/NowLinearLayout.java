/*
 * Vertical LinearLayout that, on request, plays a slide-up animation on its children after the
 * next layout pass has placed them. startSlideUpAnimation registers the view as a global layout
 * listener, and onGlobalLayout unregisters it before animating so later layouts do not replay the
 * animation.
 */
package org.ixraro.jstock.gui.news;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import org.ixraro.jstock.gui.R;

public class NowLinearLayout extends LinearLayout implements
        ViewTreeObserver.OnGlobalLayoutListener {

    public NowLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NowLinearLayout(Context context) {
        super(context);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
    }

    public void startSlideUpAnimation() {
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        getViewTreeObserver().removeGlobalOnLayoutListener(this);

        final int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        final int childCount = getChildCount();
        int[] location = new int[2];

        // Animate only the children that start within the screen.
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            child.getLocationOnScreen(location);
            // A vertical layout places children top to bottom, so once one starts below the screen
            // height every later one does too and the loop can stop.
            if (location[1] > screenHeight) {
                break;
            }
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up);
            child.startAnimation(animation);
        }
    }
}

/*
 * Animates the preview's detail row when the more-info box changes: it expands with a height
 * animation and fades in together when checked, and fades out and hides when unchecked.
 */
package org.ixraro.jstock.gui.widget;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;

import app.promo.ShopFeatures;

import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.VisibleOnEndListener;

public final class MoreInfoCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final PreviewLayoutListener listener;

    public MoreInfoCheckedListener(PreviewLayoutListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        final PreviewLayoutListener l = this.listener;
        if (isChecked) {
            final View view = l.fragment.detailedRow;
            view.clearAnimation();
            view.setVisibility(View.VISIBLE);
            // need to get physical height
            view.measure(
                    View.MeasureSpec.makeMeasureSpec(
                            ((View)view.getParent()).getWidth(),
                            View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1024, View.MeasureSpec.AT_MOST));
            // Grows from 0 to the measured height, and VisibleOnEndListener acts on the view when
            // the growth ends.
            final ValueAnimator va = ShopFeatures.animateHeight(view, 0, view.getMeasuredHeight());
            va.addListener(new VisibleOnEndListener(view));
            final Animation fadeAnimation = AnimationUtils.loadAnimation(view.getContext(), android.R.anim.fade_in);
            // The fade uses the same duration as the growth, so both finish together, and
            // setFillAfter keeps the fully opaque end state.
            fadeAnimation.setDuration(va.getDuration());
            fadeAnimation.setFillAfter(true);
            va.start();
            view.startAnimation(fadeAnimation);
        } else {
            GuiUtils.fadeOutAndHide(l.fragment.detailedRow);
        }
    }
}

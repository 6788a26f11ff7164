package org.ixraro.jstock.gui;

import android.view.animation.Animation;
import android.widget.NumberPicker;

/**
 * The scan speed picker's listener: fades the message in when the value crosses down to 5 minutes
 * or below, and out when it crosses back above 5.
 */
public final class FadeAnimationListener implements NumberPicker.OnValueChangeListener {
    public final ScanSpeedDialogPreference preference;
    public final Animation fadeIn;
    public final Animation fadeOut;

    public FadeAnimationListener(ScanSpeedDialogPreference preference, Animation fadeIn, Animation fadeOut) {
        this.preference = preference;
        this.fadeIn = fadeIn;
        this.fadeOut = fadeOut;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        if (oldVal > 5 && newVal <= 5) {
            preference.messageTextView.startAnimation(fadeIn);
        } else if (newVal > 5 && oldVal <= 5) {
            preference.messageTextView.startAnimation(fadeOut);
        }
    }
}

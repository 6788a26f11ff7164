/*
 * Lets the user pick a scan interval of 1 to 30 minutes with a NumberPicker in a dialog. When the
 * dialog view is built, the picker starts at the current interval from the options, clamped to
 * that range, and a message is shown when the value is 5 minutes or less. Value changes go to a
 * FadeAnimationListener along with fade-in and fade-out animations. Confirming the dialog flips a
 * persisted boolean to notify listeners, and selectedIntervalMillis gives the picked value in
 * milliseconds.
 */
package org.ixraro.jstock.gui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.NumberPicker;
import android.widget.TextView;

public class ScanSpeedDialogPreference extends DialogPreference {

    private NumberPicker numberPicker;
    /**
     * Package-visible and assigned in onCreateDialogView, so it is null until the dialog view
     * exists.
     */
    TextView messageTextView;
    
    public ScanSpeedDialogPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The layout must contain message_text_view and number_picker, which onCreateDialogView
        // looks up.
        setDialogLayoutResource(R.layout.scan_speed_dialog_preference);
    }

    public ScanSpeedDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDialogLayoutResource(R.layout.scan_speed_dialog_preference);
    }

    @SuppressLint("NewApi")
    @Override
    protected View onCreateDialogView() {

        View v = super.onCreateDialogView();

        messageTextView = (TextView)v.findViewById(R.id.message_text_view);
        numberPicker = (NumberPicker)v.findViewById(R.id.number_picker);

        GuiUtils.setTypefaceRecursive(messageTextView, GuiUtils.robotoLight);
        
        numberPicker.setMinValue(1);
        numberPicker.setMaxValue(30);        
        int mins = org.ixraro.jstock.gui.GuiUtils.scanSpeedToMinutes(JStockApplication.instance.options.getScanSpeed());
        
        // Out-of-range stored intervals are clamped: 45 minutes becomes 30, and 0 becomes 1.
        numberPicker.setValue(Math.min(30, Math.max(1, mins)));
        
        // Keeps the picker's inner text field from taking focus, so the value is changed only by
        // scrolling.
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        final Animation animationFadeIn = new AlphaAnimation(0.f, 1.f);
        // fillAfter keeps the final alpha once the 500 ms animation ends, so the message stays
        // faded in or out.
        animationFadeIn.setFillAfter(true);
        animationFadeIn.setDuration(500);
        final Animation animationFadeOut = new AlphaAnimation(1.f, 0.f);
        animationFadeOut.setFillAfter(true);
        animationFadeOut.setDuration(500);

        numberPicker.setOnValueChangedListener(new FadeAnimationListener(this, animationFadeIn, animationFadeOut));
        
        // The starting visibility is set directly, with no animation; the message shows for 5
        // minutes or less.
        if (numberPicker.getValue() <= 5) {
            messageTextView.setVisibility(View.VISIBLE);
        } else {
            messageTextView.setVisibility(View.INVISIBLE);
        }
        
        return v;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {    
        super.onDialogClosed(positiveResult);

        if (positiveResult) {            
            // Flip the persisted value so that change listeners are notified.
            boolean value = getPersistedBoolean(true);
            persistBoolean(!value);            
        }
    }

    @SuppressLint("NewApi")
    public int selectedIntervalMillis() {
        // Call this only after the dialog view is built, since numberPicker is null before then.
        // Example: a value of 10 gives 10 * 60 * 1000 = 600000 ms.
        return Math.min(30, Math.max(1, numberPicker.getValue())) * 60 * 1000;
    }
}

/*
 * Watches the scan-speed number picker and animates the message text owned by the
 * ScanSpeedDialogFragment it was given. The fragment creates this listener only after it has set
 * its messageTextView field, so the field is ready on the first change. The animations are loaded
 * through the application instance rather than the picker's own context.
 */
package app.settings;

import android.view.animation.AnimationUtils;
import android.widget.NumberPicker;

import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.MediumDateFormatLocal;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.R;

public final class NumberPickerFadeListener implements NumberPicker.OnValueChangeListener {

    /**
     * The fragment whose messageTextView is faded; it is passed in once and never replaced.
     */
    public final ScanSpeedDialogFragment fragment;

    public NumberPickerFadeListener(ScanSpeedDialogFragment fragment) {
        this.fragment = fragment;
    }

    // Fades the message in when crossing down to 5 or below, and out when crossing back above 5.
    @Override
    public final void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
        // Example: a jump from 7 to 3 counts as one crossing and fades in once; a move from 4 to 2
        // starts no animation because the value was already at or below 5.
        if (oldVal > 5 && newVal <= 5) {
            MediumDateFormatLocal df1 = GuiUtils.mediumDateFormat;
            fragment.messageTextView.startAnimation(AnimationUtils.loadAnimation(JStockApplication.instance, R.anim.fast_fade_in));
        }
        else if (newVal > 5 && oldVal <= 5) {
            MediumDateFormatLocal df1 = GuiUtils.mediumDateFormat;
            fragment.messageTextView.startAnimation(AnimationUtils.loadAnimation(JStockApplication.instance, R.anim.fast_fade_out));
        }
    }
}

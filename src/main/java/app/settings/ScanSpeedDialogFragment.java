/*
 * Dialog for setting the scan interval in whole minutes from 1 to 30. onCreateDialogView inflates
 * the layout and stores the message view and the number picker in public fields;
 * NumberPickerFadeListener later reads the message view. The picker starts from the stored scan
 * speed, converted from milliseconds. The message starts visible only at 5 minutes or less, and
 * afterwards the listener fades it as the value crosses that mark. An OK result converts the
 * minutes back to milliseconds, saves them and rewrites the summary from the saved value.
 */
package app.settings;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.preference.Preference;

import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.MediumDateFormatLocal;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.R;

public class ScanSpeedDialogFragment extends androidx.preference.PreferenceDialogFragmentCompat {
    public TextView messageTextView;
    public NumberPicker numberPicker;

    @SuppressLint("NewApi")
    @Override
    public final View onCreateDialogView(android.content.Context context) {
        final View view = LayoutInflater.from(context).inflate(R.layout.scan_speed_preference_dialog_fragment_compat, null);

        this.messageTextView = (TextView)view.findViewById(R.id.message_text_view);
        this.numberPicker = (NumberPicker)view.findViewById(R.id.number_picker);

        GuiUtils.setTypefaceRecursive(this.messageTextView, GuiUtils.robotoLight);

        this.numberPicker.setMinValue(1);
        this.numberPicker.setMaxValue(30);

        // Integer division drops partial minutes: 90000 ms gives 1 minute.
        final int minute = (int)(JStockApplication.instance.options.getScanSpeed() / 60L / 1000L);
        // The value is clamped to the picker's range: a stored 0 minutes shows 1, and 45 shows 30.
        this.numberPicker.setValue(Math.min(30, Math.max(1, minute)));

        // Blocking descendant focus keeps the picker's child views, such as its text field, from
        // taking focus.
        this.numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        this.numberPicker.setOnValueChangedListener(new NumberPickerFadeListener(this));

        // The starting visibility uses the same 5-minute mark as the listener, because the
        // listener only reacts when the value crosses that mark.
        if (this.numberPicker.getValue() <= 5) {
            this.messageTextView.setVisibility(View.VISIBLE);
        } else {
            this.messageTextView.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    @Override
    public final void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            // The value is clamped again before conversion: 5 minutes is stored as 300000 ms.
            int milliSeconds = 60 * 1000 * Math.min(30, Math.max(1, this.numberPicker.getValue()));
            JStockApplication.instance.options.setScanSpeed(milliSeconds);

            final Preference p = getPreference();

            // The summary is built from the value read back from the options, not from the picker,
            // and is formatted through the min_template string.
            long milliSeconds2 = JStockApplication.instance.options.getScanSpeed();
            MediumDateFormatLocal df1 = GuiUtils.mediumDateFormat;
            final int minutes = (int)(milliSeconds2 / 60L / 1000L);
            p.setSummary(JStockApplication.instance.getString(R.string.min_template, minutes));
        }
    }
}

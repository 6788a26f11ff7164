/*
 * A settings dialog that edits the background stock alert's duration and repeat through two
 * spinners, plus a static summary builder for the preference row. onCreateDialogView inflates the
 * layout and selects each spinner at the stored enum's ordinal. onDialogClosed maps the chosen
 * positions back through the enums' values() arrays, writes them into the shared alert type from
 * JStockOptions, then refreshes the summary with buildSummary. Spinner item order must therefore
 * match enum declaration order.
 */
package app.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Spinner;

import android.content.Context;
import androidx.preference.Preference;
import androidx.preference.PreferenceDialogFragmentCompat;

import org.ixraro.jstock.alert.BackgroundStockAlertType;
import org.ixraro.jstock.alert.Duration;
import org.ixraro.jstock.alert.Repeat;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.R;

public class AlertTypePreferenceDialog extends PreferenceDialogFragmentCompat {
        
    /**
     * Assigned in onCreateDialogView and read in onDialogClosed; they stay null until the dialog
     * view has been created.
     */
    public Spinner durationSpinner;
    public Spinner repeatSpinner;

    public AlertTypePreferenceDialog() {
    }
    
    /**
     * Static so the settings screen can show a summary without opening the dialog.
     * MarketOpeningHour gives the market-opening-hour text and any other duration gives whole day;
     * Everyday gives everyday and any other repeat gives never.
     */
    public static String buildSummary() {
        final BackgroundStockAlertType bakcgroundStockAlertType = JStockOptions.getBakcgroundStockAlertType();
        final Duration duration = bakcgroundStockAlertType.getDuration();
        final Repeat repeat = bakcgroundStockAlertType.getRepeat();
        
        final String durationString = duration == Duration.MarketOpeningHour ?
                JStockApplication.instance.getString(R.string.market_opening_hour) :
                JStockApplication.instance.getString(R.string.whole_day);

        final String repeatString = repeat == Repeat.Everyday ?
                JStockApplication.instance.getString(R.string.everyday) :
                JStockApplication.instance.getString(R.string.never);
        
        return JStockApplication.instance.getString(R.string.background_stock_alert_type_summary_template, durationString, repeatString);
    }

    @Override
    public final View onCreateDialogView(Context context) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(
                R.layout.background_stock_alert_type_preference_dialog_fragment_compat,
                null);

        this.durationSpinner = (Spinner)view.findViewById(R.id.duration_spinner);
        this.repeatSpinner = (Spinner)view.findViewById(R.id.repeat_spinner);
        
        // Ordinal is used as the spinner position, e.g. the enum constant declared second selects
        // row 1.
        this.durationSpinner.setSelection(JStockOptions.getBakcgroundStockAlertType().getDuration().ordinal());
        this.repeatSpinner.setSelection(JStockOptions.getBakcgroundStockAlertType().getRepeat().ordinal());
        
        return view;
    }

    @Override
	public final void onDialogClosed(boolean positiveResult) {
        // Cancel or dismiss leaves the stored alert type and the summary unchanged.
        if (positiveResult == false) {
            return;
        }
		
        // The position indexes values() directly; a spinner with more rows than enum constants
        // would throw ArrayIndexOutOfBoundsException here.
        final Duration duration = Duration.values()[this.durationSpinner.getSelectedItemPosition()];
        final Repeat     repeat = Repeat.values()[this.repeatSpinner.getSelectedItemPosition()];
        
        JStockOptions.getBakcgroundStockAlertType().
                setDuration(duration).
                setRepeat(repeat);
        
        // Summary is rebuilt from the stored options after writing, so it shows the values just
        // saved.
        Preference preference = getPreference();
        preference.setSummary(buildSummary());
	}
}

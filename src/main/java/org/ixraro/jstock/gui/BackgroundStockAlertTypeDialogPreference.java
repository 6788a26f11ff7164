/*
 * Dialog preference that shows two spinners for a background stock alert's duration and repeat,
 * preselected from JStockOptions when the dialog view is built. Callers read the chosen values
 * through getDuration2 and getRepeat2, so those need the dialog view to exist. Confirming the
 * dialog flips a persisted boolean rather than storing the two selections.
 */
package org.ixraro.jstock.gui;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Spinner;

import org.ixraro.jstock.alert.Duration;
import org.ixraro.jstock.alert.Repeat;

public class BackgroundStockAlertTypeDialogPreference  extends DialogPreference {

    private Spinner durationSpinner = null;
    private Spinner repeatSpinner = null;

    public BackgroundStockAlertTypeDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
                
        setDialogLayoutResource(R.layout.background_stock_alert_type_dialog_preference);        
    }
    
    public BackgroundStockAlertTypeDialogPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);        
        
        setDialogLayoutResource(R.layout.background_stock_alert_type_dialog_preference);        
    }
    
    @Override
    protected void onDialogClosed (boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        
        // Each positive close inverts the stored flag, with true as the default, so the first
        // confirmation stores false and the next stores true.
        if (positiveResult) {            
            final boolean previous = this.getPersistedBoolean(true);
            this.persistBoolean(previous ? false : true);            
        }
    }
    
    @Override
    protected View onCreateDialogView() {    
        View v = super.onCreateDialogView();
        
        durationSpinner = (Spinner)v.findViewById(R.id.duration_spinner);
        repeatSpinner = (Spinner)v.findViewById(R.id.repeat_spinner);
        
        // Spinner position equals the enum ordinal, so the spinner items must be listed in the
        // same order as the Duration and Repeat constants.
        durationSpinner.setSelection(JStockOptions.getBakcgroundStockAlertType().getDuration().ordinal());
        repeatSpinner.setSelection(JStockOptions.getBakcgroundStockAlertType().getRepeat().ordinal());
        return v;
    }

    public Duration getDuration2()
    {            
        // Reverses the ordinal mapping used when the dialog was built; durationSpinner is null
        // until onCreateDialogView has run.
        return Duration.values()[durationSpinner.getSelectedItemPosition()];
    }
    
    public Repeat getRepeat2()
    {
        return Repeat.values()[repeatSpinner.getSelectedItemPosition()];                
    }
}

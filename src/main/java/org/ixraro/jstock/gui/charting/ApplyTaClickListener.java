/*
 * Checks the days typed into the moving-average dialog. When the value is valid, it builds a TA of
 * the spinner's selected type and passes it to the hosting activity, then closes the dialog. It
 * reads every widget through the DialogShowListener it was given.
 */
package org.ixraro.jstock.gui.charting;

import android.util.Log;
import android.view.View;

import org.ixraro.jstock.charting.TA;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.R;

public final class ApplyTaClickListener implements View.OnClickListener {
    public final DialogShowListener showListener;

    public ApplyTaClickListener(DialogShowListener showListener) {
        this.showListener = showListener;
    }

    @Override
    public final void onClick(View view) {
        String daysString = this.showListener.text.getText().toString();

        // Starts at 0 so that unparsable text, such as "abc" or an empty field, is rejected by the
        // same check as "0" or "-5".
        int days = 0;
        try {
            days = Integer.parseInt(daysString);
        } catch (NumberFormatException exp) {
            Log.e("y", "", exp);
        }
        // Returning without dismiss keeps the dialog open so the user can correct the value.
        if (days <= 0) {
            GuiUtils.showShortToast(R.string.please_provide_number_of_days);
            this.showListener.text.requestFocus();
            return;
        }

        final String type = this.showListener.spinner.getSelectedItem().toString();
        // valueOf throws IllegalArgumentException unless the spinner item's text exactly matches a
        // TA.Type constant name.
        final TA ta = TA.newInstance(TA.Type.valueOf(type), days);
        // Whatever getActivity() returns must implement TaDialogCallback, or this cast throws
        // ClassCastException.
        final TaDialogCallback callback = (TaDialogCallback)this.showListener.fragment.getActivity();
        callback.setSeriesTa(this.showListener.seriesIndex, ta);
        this.showListener.dialog.dismiss();
    }
}

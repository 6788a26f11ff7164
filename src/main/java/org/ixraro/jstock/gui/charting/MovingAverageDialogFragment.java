/*
 * Builds the dialog for picking a moving-average type and period for one chart series. newInstance
 * stores the series index in the arguments, and onCreateDialog reads it back to preset the days
 * and choose the title. The OK handler given to the builder does nothing. The real validation is
 * installed by DialogShowListener when the dialog shows, so invalid input leaves it open.
 */
package org.ixraro.jstock.gui.charting;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import org.ixraro.jstock.gui.GuiUtils;

public class MovingAverageDialogFragment extends DialogFragment {

    public static final int DEFAULT_SERIES_INDEX = 0;
    
    public static MovingAverageDialogFragment newInstance(int seriesIndex) {
        MovingAverageDialogFragment fragment = new MovingAverageDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("INTENT_EXTRA_SERIES_INDEX", seriesIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle arguments = getArguments();
        // Requires creation through newInstance; otherwise getArguments() returns null.
        final int seriesIndex =
                arguments.getInt("INTENT_EXTRA_SERIES_INDEX");

        View v = getActivity()
                .getLayoutInflater()
                .inflate(
                    org.ixraro.jstock.gui.R.layout.new_moving_average_dialog_fragment,
                    null);
        final Spinner spinner =
                (Spinner)v.findViewById(org.ixraro.jstock.gui.R.id.moving_average_type_spinner);
        final EditText text =
                (EditText)v.findViewById(org.ixraro.jstock.gui.R.id.days_edit_text);

        // Series index 1 gets 14 days; any other index, including DEFAULT_SERIES_INDEX 0, gets 28.
        final int defaultDays = (seriesIndex
                == 1) ? 14 : 28;
        text.setText(Integer.toString(defaultDays));
        // Places the cursor after the prefilled number, e.g. after "28", so the user can edit it
        // directly.
        GuiUtils.moveCursorToEnd(text);

        AlertDialog.Builder builder =
                new AlertDialog.Builder(getActivity());
        // Uses the same split as the default days: index 1 gets the first title and every other
        // index gets the second.
        int title = (seriesIndex
                == 1) ? org.ixraro.jstock.gui.R.string.menu_moving_average_1 : org.ixraro.jstock.gui.R.string.menu_moving_average_2;
        builder.setTitle(title);
        builder.setView(v);     
        // Setting the positive button creates it, so DialogShowListener.onShow can later find it
        // and override this no-op.
        builder.setPositiveButton(android.R.string.ok, new OkClickListener());
        builder.setNegativeButton(android.R.string.cancel, new CancelClickListener());
        final AlertDialog dialog = builder.create();

        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnShowListener(new DialogShowListener(this, dialog, text, spinner, seriesIndex));
        
        return dialog;
    }
}

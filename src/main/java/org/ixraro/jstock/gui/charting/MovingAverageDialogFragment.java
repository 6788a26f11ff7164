package org.ixraro.jstock.gui.charting;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.k_2;
import androidx.fragment.app.l_2;

import org.ixraro.jstock.gui.AppFonts;

/**
 * Lets the user pick a moving-average type and day count for one series. The choice reaches the
 * host through TaDialogCallback.setSeriesTa.
 */
public class MovingAverageDialogFragment extends l_2 {

    public static final int DEFAULT_SERIES_INDEX = 0;
    
    public static MovingAverageDialogFragment newInstance(int seriesIndex) {
        MovingAverageDialogFragment fragment = new MovingAverageDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("INTENT_EXTRA_SERIES_INDEX", seriesIndex);
        fragment.A0(bundle);
        return fragment;
    }

    @Override
    public final Dialog I0(Bundle savedInstanceState) {
        final Bundle arguments = A;
        final int seriesIndex =
                arguments.getInt("INTENT_EXTRA_SERIES_INDEX");

        View v = K()
                .getLayoutInflater()
                .inflate(
                    org.ixraro.jstock.gui.R.layout.new_moving_average_dialog_fragment,
                    null);
        final Spinner spinner =
                (Spinner)v.findViewById(org.ixraro.jstock.gui.R.ViewIds.moving_average_type_spinner);
        final EditText text =
                (EditText)v.findViewById(org.ixraro.jstock.gui.R.ViewIds.days_edit_text);

        // Series 1 starts at 14 days. Every other index starts at 28, including
        // DEFAULT_SERIES_INDEX 0.
        final int defaultDays = (seriesIndex
                == 1) ? 14 : 28;
        text.setText(Integer.toString(defaultDays));
        AppFonts.moveCursorToEnd(text);

        androidx.appcompat.app.k_2.a_2 builder =
                new androidx.appcompat.app.k_2.a_2(K());
        // The title follows the same split: menu_moving_average_1 only for series 1,
        // menu_moving_average_2 otherwise.
        int title = (seriesIndex
                == 1) ? org.ixraro.jstock.gui.R.string.menu_moving_average_1 : org.ixraro.jstock.gui.R.string.menu_moving_average_2;
        builder.f(title);
        builder.a.t = v;     
        // Both handlers are empty. The real OK handling is installed when the dialog is shown by
        // DialogShowListener.
        builder.d(android.R.string.ok, new OkClickListener());
        builder.c(android.R.string.cancel, new CancelClickListener());
        final k_2 dialog = builder.a();

        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnShowListener(new DialogShowListener(this, dialog, text, spinner, seriesIndex));
        
        return dialog;
    }
}

package org.ixraro.jstock.gui.portfolio;

import android.view.View;

import androidx.fragment.app.f0_2;

/**
 * Opens a date picker that starts at the fragment's currently selected date.
 */
public final class DatePickerClickListener implements View.OnClickListener {
    public final NewSellPortfolioFragment2 fragment;

    public DatePickerClickListener(NewSellPortfolioFragment2 fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View v) {
        f0_2 ft = fragment.K().J();
        DatePickerFragment f = DatePickerFragment.newInstance(fragment.selectedDate);
        f.C0(fragment);
        f.J0(ft, "DATE_PICKER_DIALOG_FRAGMENT");
    }
}

/*
 * Opens a date picker dialog when the view is clicked, seeded with the fragment's current
 * selectedDate, and makes that fragment the dialog's target.
 */
package org.ixraro.jstock.gui.portfolio;

import android.view.View;

import androidx.fragment.app.FragmentManager;

public final class DatePickerClickListener implements View.OnClickListener {
    public final NewSellPortfolioFragment2 fragment;

    public DatePickerClickListener(NewSellPortfolioFragment2 fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View v) {
        // The fragment must be attached to an activity here, because getActivity() supplies the
        // fragment manager that shows the dialog.
        FragmentManager ft = fragment.getActivity().getSupportFragmentManager();
        DatePickerFragment f = DatePickerFragment.newInstance(fragment.selectedDate);
        // Registers the owning fragment as the dialog's target with request code 0, so the dialog
        // can reach it through getTargetFragment.
        f.setTargetFragment(fragment, 0);
        f.show(ft, "DATE_PICKER_DIALOG_FRAGMENT");
    }
}

/*
 * Builds the new-portfolio dialog, with a country spinner and a name field prefilled with the
 * default portfolio name. On show, the positive button's handler is replaced so the dialog stays
 * open when input is rejected. A blank name, a name failing HomeMenuFragment.isValidName, or a row
 * equal to an existing portfolio each shows a toast and refocuses the field. An accepted name is
 * added to the target HomeMenuFragment's portfolio rows, sorted, selected and queued for saving
 * before the dialog closes.
 */
package org.ixraro.jstock.gui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.ixraro.jstock.engine.Country;

import app.sync.FileSyncQueue;

public class NewPortfolioDialogFragment extends androidx.fragment.app.DialogFragment {

    /**
     * Both no-op listeners are passed to the builder so that it creates the buttons; the positive
     * button's real handling is attached in the show listener.
     */
    static final class NoOpPositiveClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }

    static final class NoOpCancelClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, since the builder places the view inside the dialog's own
        // container.
        final View view = getActivity().getLayoutInflater().inflate(R.layout.new_watchlist_portfolio_dialog_fragment, null);

        final Spinner countrySpinner = view.findViewById(R.id.country_spinner);
        final EditText nameEditText = view.findViewById(R.id.name_edit_text);

        final CountrySpinnerAdapter adapter =
                new CountrySpinnerAdapter(getActivity());

        countrySpinner.setAdapter(adapter);
        nameEditText.setHint(R.string.new_portfolio_hint);

        nameEditText.setText(JStockApplication.instance.getString(R.string.my_portfolio));
        GuiUtils.moveCursorToEnd(nameEditText);

        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.new_portfolio_title);

        builder.setView(view);

        builder.setPositiveButton(android.R.string.ok, new NoOpPositiveClickListener());

        builder.setNegativeButton(android.R.string.cancel, new NoOpCancelClickListener());

        final androidx.appcompat.app.AlertDialog alertDialog = builder.create();

        alertDialog.setCanceledOnTouchOutside(true);

        // Replace the positive button's click handling so the dialog stays open on invalid input.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {
                // getButton returns null before the dialog is shown, so the replacement listener
                // can be attached only here. A View.OnClickListener set directly on the button
                // does not dismiss the dialog by itself.
                final Button button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        final Country selectedCountry = (Country) countrySpinner.getSelectedItem();
                        final String userInput = nameEditText.getText().toString();
                        // The target fragment must be a HomeMenuFragment, or this cast throws.
                        final HomeMenuFragment callbackFragment = (HomeMenuFragment) getTargetFragment();
                        // The input is trimmed, so a name of only spaces counts as empty.
                        final String name = userInput.trim();

                        if (name.isEmpty()) {
                            GuiUtils.showShortToast(R.string.please_provide_portfolio_name);
                        } else if (HomeMenuFragment.isValidName(name)) {
                            final HomeMenuRowInfo rowInfo = HomeMenuRowInfo.newInstance(
                                    HomeMenuRowInfo.Type.Portfolio, selectedCountry, name, 0);

                            // A duplicate is found by comparing the new row with
                            // HomeMenuRowInfo.equals against each existing portfolio row in turn.
                            boolean alreadyFound = false;
                            for (HomeMenuRowInfo row : callbackFragment.rows.portfolios.items) {
                                if (rowInfo.equals(row)) {
                                    alreadyFound = true;
                                    break;
                                }
                            }

                            if (!alreadyFound) {
                                // The row is added and the whole list sorted, then the portfolio
                                // rows are rebuilt and the new row selected.
                                callbackFragment.rows.portfolios.items.add(rowInfo);
                                HomeMenuFragment.sortRows(callbackFragment.rows.portfolios.items);
                                callbackFragment.addPortfolioRows();
                                callbackFragment.selectRow(rowInfo, false, true);
                                // The refresh is posted to the main looper, so it runs after this
                                // click handler returns.
                                new Handler(Looper.getMainLooper()).post(new HomeMenuRefreshRunnable(callbackFragment));

                                JStockApplication.instance.options.turnOffNewUser();

                                // The collection is marked as loaded before it is handed to the
                                // save queue.
                                callbackFragment.rows.portfolios.loaded = true;
                                FileSyncQueue.INSTANCE.queuePortfolioSave(
                                        callbackFragment.rows.portfolios);
                                alertDialog.dismiss();
                                // Returning here skips the refocus below, which only rejected
                                // input reaches.
                                return;
                            }

                            // Reached only when an equal row exists; the toast names both the
                            // portfolio and the country's humanString.
                            GuiUtils.showShortToast(callbackFragment.getString(
                                    R.string.portfolio_already_found_template, name, selectedCountry.humanString));
                        } else {
                            GuiUtils.showShortToast(R.string.portfolio_name_should_be_simple);
                        }

                        nameEditText.requestFocus();
                    }
                });
            }
        });

        return alertDialog;
    }

}

/*
 * Asks for a country and a name, then adds a new watchlist row to the target HomeMenuFragment. The
 * positive button's click handler is replaced once the dialog is shown, so invalid input keeps the
 * dialog open. A valid name that is not already present is added to the watchlist state, sorted,
 * turned into rows, selected and scrolled to, and then queued for saving.
 */
package org.ixraro.jstock.gui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.Iterator;

import org.ixraro.jstock.engine.Country;

import app.sync.FileSyncQueue;
import watchlist.WatchlistUtils;

public class NewWatchlistDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final LayoutInflater inflater = getActivity().getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.new_watchlist_portfolio_dialog_fragment, null);
        final Spinner countrySpinner = dialogView.findViewById(R.id.country_spinner);
        final EditText nameEditText = dialogView.findViewById(R.id.name_edit_text);

        countrySpinner.setAdapter(new CountrySpinnerAdapter(getActivity()));

        nameEditText.setHint(R.string.new_watchlist_hint);
        // The field is pre-filled with a default name, and the cursor is placed at its end so the
        // user can edit it straight away.
        nameEditText.setText(WatchlistUtils.getMyWatchlistName());
        GuiUtils.moveCursorToEnd(nameEditText);

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.new_watchlist_title);
        builder.setView(dialogView);
        // These builder listeners do nothing. The real OK handling is installed on the button in
        // onShow.
        builder.setPositiveButton(android.R.string.ok, new NewWatchlistOkListener());
        builder.setNegativeButton(android.R.string.cancel, new NewWatchlistCancelListener());

        final AlertDialog dialog = builder.create();

        // Touching outside the dialog cancels it without adding anything.
        dialog.setCanceledOnTouchOutside(true);

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                // The alert dialog will automatically be dismissed upon button clicks.
                // In our case, we do not want this. We will dismiss it only if the watchlist
                // name is valid. So, we modified here.
                Button okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                // getButton returns the button only after the dialog has been created and shown,
                // which is why this setup happens in onShow.
                okButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        final Country selectCountry = (Country) countrySpinner.getSelectedItem();
                        final String name = nameEditText.getText().toString();
                        // The caller must set a HomeMenuFragment as the target fragment; this cast
                        // and the later uses depend on it.
                        final HomeMenuFragment homeMenuFragment = (HomeMenuFragment) getTargetFragment();
                        // Whitespace is trimmed before any check, so "  Tech " is validated and
                        // stored as "Tech", and an input of only spaces counts as empty.
                        final String trimmedName = name.trim();

                        if (trimmedName.isEmpty()) {
                            GuiUtils.showShortToast(R.string.please_provide_watchlist_name);
                        } else if (HomeMenuFragment.isValidName(trimmedName)) {
                            final HomeMenuRowInfo homeMenuRowInfo = HomeMenuRowInfo.newInstance(
                                    HomeMenuRowInfo.Type.Watchlist, selectCountry, trimmedName, 0);

                            // Looks for an existing watchlist equal to the new row, using
                            // HomeMenuRowInfo.equals, which may compare country as well as name.
                            boolean alreadyFound = false;
                            Iterator iterator = homeMenuFragment.rows.watchlists.items.iterator();
                            while (iterator.hasNext()) {
                                if (homeMenuRowInfo.equals((HomeMenuRowInfo) iterator.next())) {
                                    alreadyFound = true;
                                    break;
                                }
                            }

                            if (!alreadyFound) {
                                homeMenuFragment.rows.watchlists.items.add(homeMenuRowInfo);
                                // Sorting comes before addWatchlistRows so the rebuilt rows follow
                                // the sorted order. The new row is then selected.
                                HomeMenuFragment.sortRows(homeMenuFragment.rows.watchlists.items);
                                homeMenuFragment.addWatchlistRows();
                                homeMenuFragment.selectRow(homeMenuRowInfo, false, true);
                                // The scroll is posted to the main looper, so it runs after this
                                // click handler returns and the new rows are in place.
                                new Handler(Looper.getMainLooper()).post(new HomeMenuRefreshRunnable(homeMenuFragment));
                                JStockApplication.instance.options.turnOffNewUser();
                                // The state is marked loaded before it is queued, so the save
                                // queue receives it flagged as loaded.
                                homeMenuFragment.rows.watchlists.loaded = true;
                                FileSyncQueue.INSTANCE.queueWatchlistSave(homeMenuFragment.rows.watchlists);

                                // Only dismiss if a valid watchlist name was entered
                                dialog.dismiss();
                                return;
                            }

                            // On a duplicate, the toast names both the trimmed name and the
                            // country.
                            GuiUtils.showShortToast(homeMenuFragment.getString(
                                    R.string.watchlist_already_found_template, trimmedName, selectCountry.humanString));
                        } else {
                            GuiUtils.showShortToast(R.string.watchlist_name_should_be_simple);
                        }

                        // Every rejected path ends here with the dialog still open and focus back
                        // on the name field. Success returns early.
                        nameEditText.requestFocus();
                    }
                });
            }
        });

        return dialog;
    }

    /**
     * Empty on purpose. Clicks are taken by the listener installed on the button in onShow.
     */
    public static final class NewWatchlistOkListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Clicks are handled by the listener installed in onShow().
        }
    };

    /**
     * Does nothing, so a Cancel click only closes the dialog.
     */
    public static final class NewWatchlistCancelListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    };
}

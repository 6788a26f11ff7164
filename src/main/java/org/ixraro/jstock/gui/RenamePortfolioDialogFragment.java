/*
 * Shows a dialog that renames a home menu portfolio, both on disk and in the target
 * HomeMenuFragment's row list. The row being renamed comes in as a parcelable argument, read in
 * onCreate, which the framework runs before onCreateDialog. Once the dialog is shown, the positive
 * button validates the trimmed name and rejects duplicates. It then clears files under the new
 * name, moves the directory when no sync is pending for either path, rebuilds the portfolio rows
 * and queues a save. On any failure it shows a toast and keeps the dialog open.
 */
package org.ixraro.jstock.gui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.io.File;
import java.util.HashSet;

import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.portfolio.PortfolioUtils;

import app.sync.FileSyncQueue;

public class RenamePortfolioDialogFragment extends DialogFragment {
    /**
     * Set from the fragment arguments in onCreate. It stays null if that argument is absent, and
     * then onCreateDialog throws at rowInfo.name.
     */
    public HomeMenuRowInfo rowInfo = null;

    @NonNull
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        final View view = getActivity().getLayoutInflater().inflate(R.layout.rename_watchlist_portfolio_dialog_fragment, null);
        final EditText editText = view.findViewById(R.id.name_edit_text);
        editText.setHint(R.string.rename_portfolio_hint);
        // The field starts with the current name and the cursor at its end, so the user edits the
        // name rather than retyping it.
        editText.setText(rowInfo.name);
        GuiUtils.moveCursorToEnd(editText);
        final String title = getString(R.string.rename_portfolio_title_template, rowInfo.name);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setIcon(rowInfo.country.icon);
        builder.setView(view);
        // These listeners do nothing, and AlertDialog dismisses itself after a button listener
        // returns. That is why the positive button's listener is replaced once the dialog is
        // shown.
        builder.setPositiveButton(android.R.string.ok, new PortfolioRenameOkListener());
        builder.setNegativeButton(android.R.string.cancel, new PortfolioRenameCancelListener());

        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        // Hook up click listener.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public final void onShow(DialogInterface dialogInterface) {
                // getButton returns the button only after the dialog is shown, so the listener is
                // swapped here. The new listener bypasses the automatic dismissal, so this code
                // alone decides when to close.
                Button b = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        final String text = editText.getText().toString();
                        // Whoever opened this dialog must have set a HomeMenuFragment as its
                        // target fragment; any other type throws ClassCastException.
                        final HomeMenuFragment homeMenuFragment = (HomeMenuFragment)getTargetFragment();
                        final HomeMenuRowInfo oldRowInfo = rowInfo;
                        // Leading and trailing spaces are dropped before every check, so "  Growth
                        // " becomes "Growth". A name of only spaces counts as empty.
                        final String name = text.trim();
                        if (name.isEmpty()) {
                            GuiUtils.showShortToast(R.string.please_provide_portfolio_name);
                        } else if (!HomeMenuFragment.isValidName(name)) {
                            GuiUtils.showShortToast(R.string.portfolio_name_should_be_simple);
                        } else {
                            final Country country = oldRowInfo.country;
                            final HomeMenuRowInfo newRowInfo = HomeMenuRowInfo.newInstance(HomeMenuRowInfo.Type.Portfolio, country, name, oldRowInfo.getSize());
                            // A change of case only, such as "Growth" to "growth", counts as found
                            // at once and is refused. Any other name is compared against each
                            // portfolio row with HomeMenuRowInfo.equals.
                            boolean found = oldRowInfo.name.equalsIgnoreCase(name);
                            if (!found) {
                                for (HomeMenuRowInfo info : homeMenuFragment.rows.portfolios.items) {
                                    if (newRowInfo.equals(info)) {
                                        found = true;
                                        break;
                                    }
                                }
                            }
                            if (found) {
                                GuiUtils.showShortToast(homeMenuFragment.getString(R.string.portfolio_already_found_template, name, country.humanString));
                            } else {
                                // Clear leftovers which already occupy the new name.
                                final String newPath = PortfolioUtils.getPortfolioDirectory(country, name);
                                if (new File(newPath).exists()) {
                                    GuiUtils.deleteRecursively(new File(newPath), true);
                                }
                                // Entries in the country's portfolios folder whose name matches
                                // ignoring case are removed too, which catches leftovers under a
                                // differently cased name. listFiles returns null when the folder
                                // is missing or unreadable, and the loop is then skipped.
                                final File[] files = new File(org.ixraro.jstock.file.UserDataDirectory.Android.get() + country + File.separator + "portfolios" + File.separator).listFiles();
                                if (files != null) {
                                    for (File file : files) {
                                        if (name.equalsIgnoreCase(file.getName())) {
                                            GuiUtils.deleteRecursively(file, true);
                                        }
                                    }
                                }
                                final String oldPath = PortfolioUtils.getPortfolioDirectory(country, oldRowInfo.name);
                                final FileSyncQueue fileSyncQueue = FileSyncQueue.INSTANCE;
                                // Both paths must be free of queued sync work before anything
                                // moves. Otherwise the rename is abandoned and the failure toast
                                // is shown.
                                if (!fileSyncQueue.hasPendingIn(oldPath) && !fileSyncQueue.hasPendingIn(newPath)) {
                                    final File oldFile = new File(oldPath);
                                    // A missing old directory is not an error: the rename then
                                    // only updates the rows in memory. If the directory exists and
                                    // renameTo returns false, control falls through to the failure
                                    // toast.
                                    if (!oldFile.exists() || oldFile.renameTo(new File(newPath))) {
                                        // The old row is swapped for the new one and the list is
                                        // re-sorted, so it keeps the order sortRows defines.
                                        homeMenuFragment.rows.portfolios.items.remove(oldRowInfo);
                                        homeMenuFragment.rows.portfolios.items.add(newRowInfo);
                                        HomeMenuFragment.sortRows(homeMenuFragment.rows.portfolios.items);
                                        // The loop iterates over a copy of the key set, so entries
                                        // can be removed from rowViews without a
                                        // ConcurrentModificationException. Only portfolio views
                                        // are dropped; rows of other types stay cached.
                                        for (HomeMenuRowInfo info : new HashSet<>(homeMenuFragment.rowViews.keySet())) {
                                            if (info.type != HomeMenuRowInfo.Type.Portfolio) {
                                                continue;
                                            }
                                            homeMenuFragment.rowViews.remove(info);
                                        }
                                        // Rebuilds the portfolio row views from the updated list
                                        // now that the stale ones are gone.
                                        homeMenuFragment.addPortfolioRows();
                                        homeMenuFragment.rows.portfolios.loaded = true;
                                        // The list is marked loaded and then handed to the sync
                                        // queue, which saves the new state.
                                        FileSyncQueue.INSTANCE.queuePortfolioSave(homeMenuFragment.rows.portfolios);
                                        // Close the dialog.
                                        dialog.dismiss();
                                        // Returning here skips the focus request that ends every
                                        // failure path.
                                        return;
                                    }
                                }
                                GuiUtils.showShortToast(R.string.unable_to_rename);
                            }
                        }
                        // Reached after any toast; the dialog stays open so the user can correct
                        // the name.
                        editText.requestFocus();
                    }
                });
            }
        });
        // Show the soft keyboard when the dialog appears.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        return dialog;
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key must match the one the caller used when building the arguments. requireArguments
        // throws IllegalStateException when no arguments were set.
        rowInfo = requireArguments().getParcelable("INTENT_EXTRA_HOME_MENU_ROW_INFO");
    }
}

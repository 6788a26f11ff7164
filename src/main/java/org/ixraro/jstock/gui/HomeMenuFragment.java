/*
 * Builds and runs the side menu that lists an indices row, the watchlists and the portfolios, and
 * lets the user select, add, rename or delete them. HomeMenuRowsLoader reads the watchlist and
 * portfolio info files on a background thread, after any queued writes to those files finish. It
 * merges in rows passed from a restored state, makes sure each list has an entry, drops duplicates
 * and sorts the rows into a HomeMenuRows snapshot. onLoadFinished stores that snapshot on this
 * fragment and on the host fragment that onCreate finds or adds, and refreshRows then rebuilds the
 * row views. The rowViews map from each row to its view is shared by selection, scrolling and the
 * context dialog's delete path, and views must exist (onCreateView) before rows are added.
 */
package org.ixraro.jstock.gui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.gui.billing.Feature;
import org.ixraro.jstock.portfolio.PortfolioInfo;
import org.ixraro.jstock.portfolio.PortfolioUtils;
import org.ixraro.jstock.watchlist.WatchlistInfo;

import app.sync.FileSyncQueue;
import app.promo.PremiumPrompt;
import app.promo.ShopFeatures;
import app.promo.WeNoteSectionAdapter;
import watchlist.WatchlistUtils;

public class HomeMenuFragment extends Fragment implements LoaderManager.LoaderCallbacks<HomeMenuFragment.HomeMenuRows> {

    /**
     * Characters that make isValidName reject a name: the path separators, tab, newline, carriage
     * return, form feed, NUL and characters that many file systems reserve. Names become parts of
     * watchlist and portfolio directory paths, so these checks keep a name to a single path
     * segment.
     */
    public static final HashSet<Character> INVALID_FILE_NAME_CHARS = new HashSet<>(
            Arrays.asList('/', '\n', '\r', '\t', '\0', '\f', '`', '?', '*', '\\', '<', '>', '|', '\"', ':')
    );

    /**
     * Immutable pair of the watchlist and portfolio row lists, each with its loaded flag. The
     * constructor copies each argument into a new state object, so later adds or removes on an
     * argument's list do not change this snapshot, though the HomeMenuRowInfo elements themselves
     * are shared. A null argument leaves that list empty, with the new state's default loaded
     * flag.
     */
    public static final class HomeMenuRows {
        public final IndexState portfolios;
        public final WatchlistState watchlists;

        /**
         * The watchlist state comes first and the portfolio state second, which is the reverse of
         * the field order above.
         */
        public HomeMenuRows(WatchlistState watchlistStateArg, IndexState portfolioStateArg) {
            watchlists = new WatchlistState();
            if (watchlistStateArg != null) {
                watchlists.items.addAll(watchlistStateArg.items);
                watchlists.loaded = watchlistStateArg.loaded;
            }

            portfolios = new IndexState();
            if (portfolioStateArg != null) {
                portfolios.items.addAll(portfolioStateArg.items);
                portfolios.loaded = portfolioStateArg.loaded;
            }
        }
    }

    /**
     * Loader that produces HomeMenuRows off the main thread and keeps the last result in
     * cachedRows. When built with restore states, it merges their rows into what it reads from
     * disk.
     */
    public static final class HomeMenuRowsLoader extends AsyncTaskLoader<HomeMenuRows> {

        /**
         * Cancels any running load and drops the cache, so the next start reads the files again
         * instead of redelivering old rows.
         */
        @Override
        protected final void onReset() {
            cancelLoad();
            cachedRows = null;
        }

        /**
         * With a cache, the old rows are delivered at once and a fresh load runs only if content
         * changed. On the first start, the cache is null, so nothing is delivered and forceLoad
         * reads the files.
         */
        @Override
        protected final void onStartLoading() {
            if (cachedRows != null) {
                deliverResult(cachedRows);
            }

            if (takeContentChanged() || cachedRows == null) {
                forceLoad();
            }
        }

        /**
         * Stopping only cancels an in-flight load. cachedRows is kept, so a later start can
         * redeliver it.
         */
        @Override
        protected final void onStopLoading() {
            cancelLoad();
        }

        /**
         * Reads both info lists and appends restored rows not already present. It adds a default
         * entry to any empty list, converts both lists to menu rows while dropping duplicates,
         * sorts each list and caches the result.
         */
        @Override
        public final HomeMenuRows loadInBackground() {
            final String watchlistMetaPath = WatchlistUtils.getWatchlistInfosCsvPath();
            final String portfolioMetaPath = PortfolioUtils.getPortfolioInfosPath();

            // Wait for pending writes of the info files before reading them.
            FileSyncQueue pendingWrites = FileSyncQueue.INSTANCE;
            // Both awaits finish before either list is read, so a save queued just before this
            // load (for example by a delete) is on disk when the files are parsed.
            pendingWrites.awaitFile(watchlistMetaPath);
            pendingWrites.awaitFile(portfolioMetaPath);
            ArrayList<WatchlistInfo> watchlistInfos = WatchlistUtils.loadWatchlistInfos();
            ArrayList<PortfolioInfo> portfolioInfos = PortfolioUtils.loadPortfolioInfos();

            // Becomes true only when a restored row is new to the file contents; restored rows
            // that already appear in the file leave it false.
            boolean hasRestoredWatchlist = false;
            if (watchlistRows != null) {
                final HashSet<WatchlistInfo> infoSet = new HashSet<>(watchlistInfos);
                for (HomeMenuRowInfo rowInfo : watchlistRows.items) {
                    // The row is turned back into an info so the HashSet can compare it with the
                    // file entries. Example: the file holds A and B and the restored rows are A
                    // and C, so only C is appended and the flag becomes true.
                    final WatchlistInfo info = WatchlistInfo.newInstance(rowInfo.country, rowInfo.name, rowInfo.getSize());
                    if (infoSet.contains(info)) {
                        continue;
                    }
                    watchlistInfos.add(info);
                    infoSet.add(info);
                    hasRestoredWatchlist = true;
                }
            }

            boolean hasRestoredPortfolio = false;
            if (portfolioRows != null) {
                final HashSet<PortfolioInfo> infoSet = new HashSet<>(portfolioInfos);
                for (HomeMenuRowInfo rowInfo : portfolioRows.items) {
                    final PortfolioInfo info = PortfolioInfo.newInstance(rowInfo.country, rowInfo.name, rowInfo.getSize());
                    if (infoSet.contains(info)) {
                        continue;
                    }
                    portfolioInfos.add(info);
                    infoSet.add(info);
                    hasRestoredPortfolio = true;
                }
            }

            // An empty list gets one entry with size 0 and a country detected from the SIM. Both
            // lists therefore leave this method non-empty, and refreshRows relies on this when it
            // falls back to the first watchlist.
            if (watchlistInfos.isEmpty()) {
                watchlistInfos.add(WatchlistInfo.newInstance(GuiUtils.detectCountryFromSim(), WatchlistUtils.getMyWatchlistName(), 0));
            }

            if (portfolioInfos.isEmpty()) {
                portfolioInfos.add(PortfolioInfo.newInstance(GuiUtils.detectCountryFromSim(), JStockApplication.instance.getString(R.string.my_portfolio), 0));
            }

            // One set covers both lists, so a row whose HomeMenuRowInfo equals one already added
            // is skipped. Within a list, the first occurrence wins.
            final HashSet<HomeMenuRowInfo> existingRowInfos = new HashSet<>();

            final WatchlistState watchlists = new WatchlistState();
            for (WatchlistInfo info : watchlistInfos) {
                final HomeMenuRowInfo homeMenuRowInfo = HomeMenuRowInfo.newInstance(HomeMenuRowInfo.Type.Watchlist, info.country, info.name, info.size);

                if(existingRowInfos.add(homeMenuRowInfo)) {
                    watchlists.items.add(homeMenuRowInfo);
                }
            }

            final IndexState portfolios = new IndexState();
            for (PortfolioInfo info : portfolioInfos) {
                final HomeMenuRowInfo homeMenuRowInfo = HomeMenuRowInfo.newInstance(HomeMenuRowInfo.Type.Portfolio, info.country, info.name, info.size);

                if(existingRowInfos.add(homeMenuRowInfo)) {
                    portfolios.items.add(homeMenuRowInfo);
                }
            }

            // Sorting happens after duplicates are dropped, so the menu order follows
            // HomeMenuRowInfoComparator rather than file order or the order restored rows were
            // appended.
            HomeMenuFragment.sortRows(watchlists.items);
            HomeMenuFragment.sortRows(portfolios.items);

            // Mark whether rows were merged in from the restored state.
            watchlists.loaded = hasRestoredWatchlist;
            portfolios.loaded = hasRestoredPortfolio;

            // The result is cached so onStartLoading can redeliver it without reading the files
            // again.
            cachedRows = new HomeMenuRows(watchlists, portfolios);
            return cachedRows;
        }

        /**
         * A cancelled result is simply dropped; there is nothing to release.
         */
        @Override
        public final void onCanceled(HomeMenuRows data) {
        }

        /**
         * Plain loader with no restore states, so only the files on disk supply rows.
         */
        public HomeMenuRowsLoader(androidx.fragment.app.FragmentActivity context) {
            super(context);
            this.watchlistRows = null;
            this.portfolioRows = null;
        }
        /**
         * Loader that merges the given restore states into the file contents. Either argument may
         * be null, which skips that merge.
         */
        public HomeMenuRowsLoader(androidx.fragment.app.FragmentActivity context, WatchlistState watchlistRows, IndexState portfolioRows) {
            super(context);
            this.watchlistRows = watchlistRows;
            this.portfolioRows = portfolioRows;
        }

        /**
         * Written by loadInBackground and read by onStartLoading and cleared by onReset.
         */
        public HomeMenuRows cachedRows = null;
        public final WatchlistState watchlistRows;
        public final IndexState portfolioRows;
    }

    /**
     * Long-press dialog for a row, received through the arguments bundle. Item 0 renames and item
     * 1 deletes, and results go back to the HomeMenuFragment set as target by showContextMenu or,
     * after recreation, by onCreate.
     */
    public static class HomeMenuRowContextDialogFragment extends androidx.fragment.app.DialogFragment {

        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            // requireArguments throws if no arguments were set, so the dialog must be shown
            // through showContextMenu or with an equivalent bundle.
            final HomeMenuRowInfo rowInfo = (HomeMenuRowInfo) requireArguments().getParcelable(INTENT_EXTRA_HOME_MENU_ROW_INFO);

            final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
            builder.setTitle(rowInfo.name);
            builder.setIcon(rowInfo.country.icon);
            DialogInterface.OnClickListener dialogOnClickListener = new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int item) {
                    // The cast means the target must be a HomeMenuFragment, and both branches
                    // below dereference it.
                    final HomeMenuFragment target = (HomeMenuFragment)getTargetFragment();
                    if (item == 0) {
                        // Rename.
                        if (rowInfo.equals(JStockApplication.instance.options.getSelectedHomeMenuRowInfo())) {
                            if (rowInfo.type == HomeMenuRowInfo.Type.Watchlist) {
                                GuiUtils.showShortToast(R.string.cannot_rename_active_watchlist);
                            } else {
                                GuiUtils.showShortToast(R.string.cannot_rename_active_portfolio);
                            }
                        } else if (rowInfo.type == HomeMenuRowInfo.Type.Watchlist) {
                            // The rename dialog gets the same target and row so it can report back
                            // to this menu.
                            final androidx.fragment.app.FragmentManager fm = target.getActivity().getSupportFragmentManager();
                            final RenameWatchlistDialogFragment frag = new RenameWatchlistDialogFragment();
                            frag.setTargetFragment(target, 0);

                            final Bundle bundle = new Bundle();
                            bundle.putParcelable(INTENT_EXTRA_HOME_MENU_ROW_INFO, rowInfo);
                            frag.setArguments(bundle);

                            frag.show(fm, "RENAME_WATCHLIST_DIALOG_FRAGMENT");
                        } else {
                            final androidx.fragment.app.FragmentManager fm = target.getActivity().getSupportFragmentManager();
                            final RenamePortfolioDialogFragment frag = new RenamePortfolioDialogFragment();
                            frag.setTargetFragment(target, 0);

                            final Bundle bundle = new Bundle();
                            bundle.putParcelable(INTENT_EXTRA_HOME_MENU_ROW_INFO, rowInfo);
                            frag.setArguments(bundle);

                            frag.show(fm, "RENAME_PORTFOLIO_DIALOG_FRAGMENT");
                        }
                    } else if (item == 1) {
                        // Delete.
                        if (rowInfo.type == HomeMenuRowInfo.Type.Watchlist) {
                            // Deleting the last row of a list is refused before any file is
                            // touched, which keeps at least one watchlist for the get(0) fallback
                            // in refreshRows. Example: one watchlist means a toast and no change.
                            if (target.rows.watchlists.items.size() <= 1) {
                                GuiUtils.showShortToast(R.string.cannot_delete_the_only_remaining_watchlist);
                                return;
                            }
                        } else {
                            if (target.rows.portfolios.items.size() <= 1) {
                                GuiUtils.showShortToast(R.string.cannot_delete_the_only_remaining_portfolio);
                                return;
                            }
                        }

                        final HomeMenuRowInfo selectedHomeMenuRowInfo =
                                JStockApplication.instance.options.getSelectedHomeMenuRowInfo();

                        final boolean isSelectedHomeMenuRowInfoDeleted = rowInfo.equals(selectedHomeMenuRowInfo);
                        // Only when the deleted row is the selected one does a replacement
                        // selection need to be chosen.
                        if (isSelectedHomeMenuRowInfoDeleted) {
                            // Pick the row before the selected one, or the one after it when it is the first.
                            HomeMenuRowInfo nextHomeMenuRowInfo = null;
                            {
                                boolean reachedSelectedHomeMenuRowInfo = false;
                                final ArrayList<HomeMenuRowInfo> rowInfos =
                                        rowInfo.type == HomeMenuRowInfo.Type.Watchlist ?
                                                target.rows.watchlists.items :
                                                target.rows.portfolios.items;
                                // Walks the list once. Example with [A, B, C]: deleting B stops at
                                // B with next = A. Deleting A marks it reached and takes B.
                                // Deleting C passes A and B and stops at C with next = B.
                                for (HomeMenuRowInfo candidate : rowInfos) {
                                    if (candidate.equals(selectedHomeMenuRowInfo)) {
                                        // Current selected
                                        if (nextHomeMenuRowInfo == null) {
                                            reachedSelectedHomeMenuRowInfo = true;
                                            continue;
                                        } else {
                                            break;
                                        }
                                    } else {
                                        if (reachedSelectedHomeMenuRowInfo) {
                                            nextHomeMenuRowInfo = candidate;
                                            break;
                                        } else {
                                            nextHomeMenuRowInfo = candidate;
                                        }
                                    }
                                }
                            }

                            // Posting defers selection until this click handler returns. By then
                            // the row has been removed from the model and the views rebuilt below,
                            // so selectRow finds a view for the replacement.
                            final SelectRowRunnable runnable = new SelectRowRunnable(target, nextHomeMenuRowInfo);
                            new Handler(Looper.getMainLooper()).post(runnable);
                        }

                        if (rowInfo.type == HomeMenuRowInfo.Type.Watchlist) {
                            final String watchlistDirectoryPath = WatchlistUtils.getWatchlistDirectory(rowInfo.country, rowInfo.name);
                            FileSyncQueue repository = FileSyncQueue.INSTANCE;
                            // Still has pending writes in this directory.
                            if (repository.hasPendingIn(watchlistDirectoryPath)) {
                                GuiUtils.showShortToast(R.string.unable_to_delete);
                                return;
                            }

                            // A directory that does not exist counts as already deleted. A failed
                            // recursive delete stops here, before the row list or saved state
                            // change.
                            final File watchlistDirectory = new File(watchlistDirectoryPath);
                            if (watchlistDirectory.exists()) {
                                if (!GuiUtils.deleteRecursively(watchlistDirectory, true)) {
                                    GuiUtils.showShortToast(R.string.unable_to_delete);
                                    return;
                                }
                            }

                            // The model is updated first and then a save of the remaining list is
                            // queued. The loaded flag is set to true before that save is queued.
                            target.rows.watchlists.items.remove(rowInfo);
                            target.rows.watchlists.loaded = true;
                            repository.queueWatchlistSave(target.rows.watchlists);

                            // Keys are copied first because entries are removed while iterating.
                            // Only watchlist views are dropped, and addWatchlistRows puts the
                            // rebuilt ones back.
                            final HashSet<HomeMenuRowInfo> rowInfos = new HashSet<>(target.rowViews.keySet());
                            for(HomeMenuRowInfo info : rowInfos) {
                                if (info.type != HomeMenuRowInfo.Type.Watchlist) {
                                    continue;
                                }
                                target.rowViews.remove(info);
                            }
                            target.addWatchlistRows();
                            GuiUtils.showShortToast(target.getString(R.string.watchlist_deleted_template, rowInfo.name, rowInfo.country.humanString));

                            final androidx.fragment.app.FragmentActivity activity = target.getActivity();
                            // The second argument is false when the deleted watchlist was the
                            // selected one. Activities of other types reset only the price upload
                            // meta value to 0.
                            if (activity instanceof JStockFragmentActivity) {
                                ((JStockFragmentActivity)activity).saveAndSyncNotifications(true, !isSelectedHomeMenuRowInfoDeleted);
                            } else {
                                JStockOptions.setStockPriceUploadNotificationMeta(0L);
                            }

                            // These two meta values are reset to 0 after every watchlist delete,
                            // whatever the activity type.
                            JStockOptions.setUploadNotificationMeta(0L);

                            JStockOptions.setJStockDBCleanupMeta(0L);
                        } else {
                            // Same steps as the watchlist branch for a portfolio directory, except
                            // that no notification or meta values are touched afterwards.
                            final String portfolioDirectoryPath = PortfolioUtils.getPortfolioDirectory(rowInfo.country, rowInfo.name);

                            FileSyncQueue repository = FileSyncQueue.INSTANCE;
                            // Still has pending writes in this directory.
                            if (repository.hasPendingIn(portfolioDirectoryPath)) {
                                GuiUtils.showShortToast(R.string.unable_to_delete);
                                return;
                            }

                            final File portfolioDirectory = new File(portfolioDirectoryPath);
                            if (portfolioDirectory.exists()) {
                                if (!GuiUtils.deleteRecursively(portfolioDirectory, true)) {
                                    GuiUtils.showShortToast(R.string.unable_to_delete);
                                    return;
                                }
                            }

                            target.rows.portfolios.items.remove(rowInfo);
                            target.rows.portfolios.loaded = true;
                            repository.queuePortfolioSave(target.rows.portfolios);

                            final HashSet<HomeMenuRowInfo> rowInfos = new HashSet<>(target.rowViews.keySet());
                            for(HomeMenuRowInfo info : rowInfos) {
                                if (info.type != HomeMenuRowInfo.Type.Portfolio) {
                                    continue;
                                }
                                target.rowViews.remove(info);
                            }
                            target.addPortfolioRows();

                            GuiUtils.showShortToast(target.getString(R.string.portfolio_deleted_template, rowInfo.name, rowInfo.country.humanString));
                        }
                    }
                }
            };

            // The order of this array resource must match the indices handled above: rename at 0
            // and delete at 1.
            builder.setItems(builder.getContext().getResources().getTextArray(R.array.home_menu_context_menu), dialogOnClickListener);

            final Dialog alertDialog = builder.create();
            // Touching outside the list closes the dialog without an action.
            alertDialog.setCanceledOnTouchOutside(true);

            return alertDialog;
        }
    }

    /**
     * Row for the indices entry, built in onCreateView from the size stored in options.
     */
    public HomeMenuRowInfo indicesRowInfo;
    /**
     * Host fragment that keeps the loaded rows in its menuListener field. onResume reuses them
     * from there instead of starting a new load.
     */
    public HomeMenuHostFragment rowInfoFragment = null;
    public FrameLayout indicesFrame;
    /**
     * Null until rows are loaded or reused, and click handlers for the add buttons do nothing
     * while it is null.
     */
    public HomeMenuRows rows = null;
    /**
     * Maps every row shown in the menu, including the indices row, to its view. Selection,
     * scrolling and the delete path look views up here, so it must be rebuilt whenever the row
     * views are recreated.
     */
    public final HashMap<HomeMenuRowInfo, View> rowViews = new HashMap<>();
    public ScrollView scrollView = null;

    /**
     * Bundle key under which every dialog launched from this menu receives its HomeMenuRowInfo.
     */
    private final static String INTENT_EXTRA_HOME_MENU_ROW_INFO = "INTENT_EXTRA_HOME_MENU_ROW_INFO";

    // Whether the name holds none of the characters not allowed in file names.
    public static boolean isValidName(String name) {
        // An empty name passes because the loop never runs. A null name throws a
        // NullPointerException from toCharArray.
        for (char c : name.toCharArray()) {
            if (INVALID_FILE_NAME_CHARS.contains(c)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sorts the given list in place.
     */
    public static void sortRows(ArrayList<HomeMenuRowInfo> rows) {
        Collections.sort(rows, new HomeMenuRowInfoComparator());
    }

    /**
     * Returns null when the selected row has no view in rowViews, for example after it was
     * deleted; refreshRows relies on that to detect a missing selection.
     */
    public final View getSelectedRowView() {
        final HomeMenuRowInfo rowInfo = JStockApplication.instance.options.getSelectedHomeMenuRowInfo();
        return rowViews.get(rowInfo);
    }

    /**
     * Clears the watchlist layout and inflates one row per watchlist, adding each to rowViews.
     * Stale keys are not removed here, so callers in this file clear rowViews of watchlist entries
     * first. It needs getView() and rows to be non-null.
     */
    public final void addWatchlistRows()
    {
        final View fragmentRootView = getView();
        final LayoutInflater layoutInflater;
        layoutInflater = getLayoutInflater();

        final LinearLayout watchlistLinearLayout = fragmentRootView.findViewById(R.id.watchlist_linear_layout);
        watchlistLinearLayout.removeAllViews();

        // Read once for the whole loop. It must not be null, because equals is called on it for
        // each row.
        final HomeMenuRowInfo homeMenuRowInfo = JStockApplication.instance.options.getSelectedHomeMenuRowInfo();

        for (HomeMenuRowInfo rowInfo : rows.watchlists.items) {
            final FrameLayout row = (FrameLayout) layoutInflater.inflate(R.layout.home_menu_row, watchlistLinearLayout, false);
            GuiUtils.setTypefaceRecursive(row, GuiUtils.robotoMedium);

            final TextView flagTextView = row.findViewById(R.id.name);
            final ImageView flagImageView = row.findViewById(R.id.flag_image_view);
            final TextView sizeTextView = row.findViewById(R.id.size);

            flagTextView.setText(rowInfo.name);
            flagImageView.setImageResource(rowInfo.country.icon);
            // Concatenation with an empty string turns the int size into text.
            sizeTextView.setText("" + rowInfo.getSize());

            watchlistLinearLayout.addView(row);
            rowViews.put(rowInfo, row);

            if (homeMenuRowInfo.equals(rowInfo)) {
                row.setSelected(true);
            }

            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Lists of 5000 or more open a warning dialog instead of being selected.
                    // Example: size 4999 selects at once, while size 5000 shows the prompt, which
                    // gets the row and this fragment as target.
                    if (rowInfo.getSize() >= 5000) {
                        final androidx.fragment.app.FragmentManager fm = getActivity().getSupportFragmentManager();
                        final DangerousSizeDialogFragment frag = new DangerousSizeDialogFragment();

                        final Bundle bundle = new Bundle();
                        bundle.putParcelable(INTENT_EXTRA_HOME_MENU_ROW_INFO, rowInfo);
                        frag.setArguments(bundle);

                        frag.setTargetFragment(HomeMenuFragment.this, 0);
                        frag.show(fm, "DANGEROUS_SIZE_PROMPT_DIALOG_FRAGMENT");
                        return;
                    }

                    // Both create-default flags are passed as true.
                    selectRow(rowInfo, true, true);
                }
            });

            row.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public final boolean onLongClick(View v) {
                    // Returning true consumes the long click, so the normal click listener does
                    // not also fire.
                    showContextMenu(HomeMenuFragment.this, rowInfo);
                    return true;
                }
            });
        }
    }

    /**
     * Same rebuild as addWatchlistRows, applied to the portfolio layout and rows.portfolios.
     */
    public final void addPortfolioRows() {
        final View fragmentRootView = getView();
        final LayoutInflater layoutInflater;

        layoutInflater = getLayoutInflater();

        final LinearLayout portfolioLinearLayout = fragmentRootView.findViewById(R.id.portfolio_linear_layout);
        portfolioLinearLayout.removeAllViews();

        final HomeMenuRowInfo homeMenuRowInfo = JStockApplication.instance.options.getSelectedHomeMenuRowInfo();

        for (HomeMenuRowInfo rowInfo : rows.portfolios.items) {
            final FrameLayout row = (FrameLayout)layoutInflater.inflate(R.layout.home_menu_row, portfolioLinearLayout, false);
            GuiUtils.setTypefaceRecursive(row, GuiUtils.robotoMedium);

            final TextView flagTextView = row.findViewById(R.id.name);
            final ImageView flagImageView = row.findViewById(R.id.flag_image_view);
            final TextView sizeTextView = row.findViewById(R.id.size);

            flagTextView.setText(rowInfo.name);
            flagImageView.setImageResource(rowInfo.country.icon);
            sizeTextView.setText("" + rowInfo.getSize());

            portfolioLinearLayout.addView(row);
            rowViews.put(rowInfo, row);

            if (homeMenuRowInfo.equals(rowInfo)) {
                row.setSelected(true);
            }

            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Same 5000-entry threshold as for watchlists before a portfolio is selected.
                    if (rowInfo.getSize() >= 5000) {
                        final androidx.fragment.app.FragmentManager fm = getActivity().getSupportFragmentManager();
                        final DangerousSizeDialogFragment frag = new DangerousSizeDialogFragment();

                        final Bundle bundle = new Bundle();
                        bundle.putParcelable(INTENT_EXTRA_HOME_MENU_ROW_INFO, rowInfo);
                        frag.setArguments(bundle);

                        frag.setTargetFragment(HomeMenuFragment.this, 0);
                        frag.show(fm, "DANGEROUS_SIZE_PROMPT_DIALOG_FRAGMENT");
                        return;
                    }

                    selectRow(rowInfo, true, true);
                }
            });

            row.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public final boolean onLongClick(View v) {
                    showContextMenu(HomeMenuFragment.this, rowInfo);
                    return true;
                }
            });
        }
    }

    /**
     * Rebuilds the whole map. The indices frame is put back first because its view is created once
     * in onCreateView and is not rebuilt here.
     */
    public final void refreshRows() {
        rowViews.clear();
        rowViews.put(indicesRowInfo, indicesFrame);

        final HomeMenuRowInfo homeMenuRowInfo = JStockApplication.instance.options.getSelectedHomeMenuRowInfo();

        // Only the indices frame keeps its old selected state; the rebuilt rows set their own
        // state in the add methods.
        if (!homeMenuRowInfo.equals(indicesRowInfo)) {
            indicesFrame.setSelected(false);
        }

        addWatchlistRows();
        addPortfolioRows();

        // If the selected row no longer exists, selection moves to the first watchlist. This needs
        // the watchlist list to be non-empty and its first row to have a view.
        if (getSelectedRowView() == null) {
            // Deleted? Fall back to the first watchlist.
            final HomeMenuRowInfo nextHomeMenuRowInfo = rows.watchlists.items.get(0);
            JStockApplication.instance.options.setSelectedHomeMenuRowInfo(nextHomeMenuRowInfo);
            getSelectedRowView().setSelected(true);
        }

        // Posted to the main looper, so it runs after refreshRows and the current message finish.
        final NullSafeHomeMenuRefreshRunnable differedNullSafeHomeMenuRefreshRunnable = new NullSafeHomeMenuRefreshRunnable(this);
        new Handler(Looper.getMainLooper()).post(differedNullSafeHomeMenuRefreshRunnable);

        // If no pending selection was applied, the activity is told the current selection with
        // both create-default flags set to false.
        if (!applyPendingSelection()) {
            final androidx.fragment.app.FragmentActivity activity = getActivity();
            if (activity instanceof JStockFragmentActivity) {
                ((JStockFragmentActivity)activity).selectMenuRow(
                        JStockApplication.instance.options.getSelectedHomeMenuRowInfo(),
                        false,
                        false);
            }
        }
    }

    /**
     * Static so callers can pass any menu instance. The dialog's target is that instance, which
     * its rename and delete actions then use.
     */
    public static void showContextMenu(HomeMenuFragment homeMenuFragment, HomeMenuRowInfo rowInfo) {
        final androidx.fragment.app.FragmentManager fm = homeMenuFragment.getActivity().getSupportFragmentManager();
        final HomeMenuRowContextDialogFragment frag = new HomeMenuRowContextDialogFragment();
        frag.setTargetFragment(homeMenuFragment, 0);

        final Bundle bundle = new Bundle();
        bundle.putParcelable(INTENT_EXTRA_HOME_MENU_ROW_INFO, rowInfo);
        frag.setArguments(bundle);

        frag.show(fm, "CONTEXT_MENU_DIALOG_FRAGMENT");
    }

    /**
     * The new selection is stored first so getSelectedRowView can find its view. Then the activity
     * is told, and every other row view is cleared. The row must have a view in rowViews, or the
     * final call throws because selectedRow is null.
     */
    public final void selectRow(final HomeMenuRowInfo rowInfo, boolean instantlyCreateDefaultWatchlistIfNoWatchlistExists, boolean instantlyCreateDefaultPortfolioIfNoPortfolioExists) {
        JStockApplication.instance.options.setSelectedHomeMenuRowInfo(rowInfo);

        final View selectedRow = getSelectedRowView();

        ((JStockFragmentActivity)getActivity()).selectMenuRow(
                JStockApplication.instance.options.getSelectedHomeMenuRowInfo(),
                instantlyCreateDefaultWatchlistIfNoWatchlistExists,
                instantlyCreateDefaultPortfolioIfNoPortfolioExists);

        for (HashMap.Entry<HomeMenuRowInfo, View> entry : rowViews.entrySet()) {
            final View rowView = entry.getValue();
            if (selectedRow == rowView) {
                continue;
            }
            rowView.setSelected(false);
        }

        selectedRow.setSelected(true);
    }

    // Scrolls the menu so that the given row is fully visible at the bottom.
    public final void scrollToView(final View textView) {
        // The list is chosen by the selected row's type, not by the passed view. An Index
        // selection gives null, so the row's rectangle is used as it is.
        final View linearLayout;
        {
            final View fragmentRootView = getView();
            if (fragmentRootView == null) {
                return;
            }

            final HomeMenuRowInfo.Type selectedHomeMenuRowInfoType =
                    JStockApplication.instance.options.getSelectedHomeMenuRowInfo().type;
            if (selectedHomeMenuRowInfoType == HomeMenuRowInfo.Type.Watchlist) {
                linearLayout = fragmentRootView.findViewById(R.id.watchlist_linear_layout);
            } else if (selectedHomeMenuRowInfoType == HomeMenuRowInfo.Type.Portfolio) {
                linearLayout = fragmentRootView.findViewById(R.id.portfolio_linear_layout);
            } else {
                linearLayout = null;
            }
        }

        final Rect rowViewRect = new Rect();
        final Rect scrollViewRect = new Rect();

        // getHitRect gives the row's bounds in its parent's coordinates. The list's top is added
        // below to turn that into scroll content coordinates.
        textView.getHitRect(rowViewRect);
        scrollView.getDrawingRect(scrollViewRect);

        final int differentialY;
        if (linearLayout == null) {
            differentialY = rowViewRect.bottom - scrollViewRect.bottom;
        } else {
            final Rect linearLayoutRect = new Rect();
            linearLayout.getHitRect(linearLayoutRect);

            // Example: the row bottom is 200 inside a list whose top is 300, so the row ends at
            // 500. With a visible bottom of 450, the view scrolls by 50.
            differentialY = rowViewRect.bottom +
                            linearLayoutRect.top -
                            scrollViewRect.bottom;
        }

        // Only scrolls down, and only when the row's bottom is below the visible area; rows that
        // are already visible or above it are left alone.
        if (differentialY > 0) {
            scrollView.scrollBy(0, differentialY);
        }
    }

    // Applies the row selection the activity left pending, once that row exists in this menu.
    // Returns whether it was applied.
    public final boolean applyPendingSelection() {
        final androidx.fragment.app.FragmentActivity activity = getActivity();
        if (!(activity instanceof JStockFragmentActivity)) {
            return false;
        }

        final JStockFragmentActivity jStockActivity = (JStockFragmentActivity)activity;
        // The pending row and the menu both come from the activity, so the menu that gets selected
        // may be a different instance from this one.
        final HomeMenuRowInfo pending = jStockActivity.pendingRowInfo;
        final HomeMenuFragment menu = jStockActivity.homeMenuFragment;
        // Nothing happens until a pending row exists and the activity's menu already has a view
        // for it; the request then stays pending for a later call.
        if (pending == null || menu == null || !menu.rowViews.containsKey(pending)) {
            return false;
        }

        // These three application fields are set to null before the pending row is selected.
        final JStockApplication application = JStockApplication.instance;
        application.priceSourceScope = null;
        application.portfolioManager = null;
        application.newsManager = null;

        menu.selectRow(pending, true, true);
        // Cleared after selecting, so each pending request is applied only once.
        jStockActivity.pendingRowInfo = null;
        return true;
    }

    /**
     * Stores nothing. After recreation, rows come back from the host fragment or from a new load.
     */
    @Override
    public final void onSaveInstanceState(Bundle savedInstanceState) {

    }

    /**
     * Dialogs still present after recreation are found by the tags used when they were shown and
     * pointed back at this instance, so their callbacks reach the live menu. Each tag here must
     * match the one passed to show().
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        final FragmentManager fm = getParentFragmentManager();

        HomeMenuRowContextDialogFragment homeMenuRowContextDialogFragment =
                (HomeMenuRowContextDialogFragment) fm.findFragmentByTag("CONTEXT_MENU_DIALOG_FRAGMENT");

        if (homeMenuRowContextDialogFragment != null) {
            homeMenuRowContextDialogFragment.setTargetFragment(this, 0);
        }

        NewWatchlistDialogFragment newWatchlistDialogFragment =
                (NewWatchlistDialogFragment) fm.findFragmentByTag("NEW_WATCHLIST_DIALOG_FRAGMENT");

        if (newWatchlistDialogFragment != null) {
            newWatchlistDialogFragment.setTargetFragment(this, 0);
        }

        NewPortfolioDialogFragment newPortfolioDialogFragment =
                (NewPortfolioDialogFragment) fm.findFragmentByTag("NEW_PORTFOLIO_DIALOG_FRAGMENT");
        if (newPortfolioDialogFragment != null) {
            newPortfolioDialogFragment.setTargetFragment(this, 0);
        }

        RenameWatchlistDialogFragment renameWatchlistDialogFragment =
                (RenameWatchlistDialogFragment) fm.findFragmentByTag("RENAME_WATCHLIST_DIALOG_FRAGMENT");
        if (renameWatchlistDialogFragment != null) {
            renameWatchlistDialogFragment.setTargetFragment(this, 0);
        }

        RenamePortfolioDialogFragment renamePortfolioDialogFragment =
                (RenamePortfolioDialogFragment) fm.findFragmentByTag("RENAME_PORTFOLIO_DIALOG_FRAGMENT");
        if (renamePortfolioDialogFragment != null) {
            renamePortfolioDialogFragment.setTargetFragment(this, 0);
        }

        DangerousSizeDialogFragment dangerousSizeDialogFragment = (DangerousSizeDialogFragment)fm.findFragmentByTag("DANGEROUS_SIZE_PROMPT_DIALOG_FRAGMENT");
        if (dangerousSizeDialogFragment != null) {
            dangerousSizeDialogFragment.setTargetFragment(this, 0);
        }

        // Reuses the host fragment if it already exists under its tag. Otherwise, one is added
        // without a view.
        rowInfoFragment = (HomeMenuHostFragment) fm.findFragmentByTag("HOME_MENU_ROW_INFO_FRAGMENT");
        if (rowInfoFragment == null) {
            rowInfoFragment = new HomeMenuHostFragment();

            final androidx.fragment.app.FragmentTransaction backStackRecord = fm.beginTransaction();
            backStackRecord.add(rowInfoFragment, "HOME_MENU_ROW_INFO_FRAGMENT");
            // The commit is not immediate, but the field is already assigned, so onResume can read
            // menuListener from it right away.
            backStackRecord.commit();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        // Adds the platform status bar height as top padding, keeping the other paddings. When the
        // reported height is 0 or less, the layout's own padding stays.
        final View fragmentRootView = inflater.inflate(R.layout.home_menu, root, false);
        // Pad the top by the status bar height.
        {
            final Resources resources = getResources();
            final int statusBarHeight = resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height", "dimen", "android"));
            if (statusBarHeight > 0) {
                final View linearLayout = fragmentRootView.findViewById(R.id.linear_layout);
                final int left = linearLayout.getPaddingLeft();
                final int top = statusBarHeight;
                final int right = linearLayout.getPaddingRight();
                final int bottom = linearLayout.getPaddingBottom();
                linearLayout.setPadding(left, top, right, bottom);
            }
        }

        // Kept in a field for scrollToView.
        scrollView = (ScrollView)fragmentRootView.findViewById(R.id.scroll_view);
        scrollView.setVerticalScrollBarEnabled(false);

        {
            final View watchlistSubHeaderTextView = scrollView.findViewById(R.id.watchlist_sub_header_text_view);
            final View portfolioSubHeaderTextView = scrollView.findViewById(R.id.portfolio_sub_header_text_view);

            GuiUtils.setTypefaceRecursive(watchlistSubHeaderTextView, GuiUtils.robotoMedium);
            GuiUtils.setTypefaceRecursive(portfolioSubHeaderTextView, GuiUtils.robotoMedium);
        }


        {
            final FrameLayout addWatchlistFrameLayout = (FrameLayout)fragmentRootView.findViewById(R.id.add_watchlist_frame_layout);
            final FrameLayout addPortfolioFrameLayout = (FrameLayout)fragmentRootView.findViewById(R.id.add_portfolio_frame_layout);

            GuiUtils.setTypefaceRecursive(addWatchlistFrameLayout, GuiUtils.robotoMedium);
            GuiUtils.setTypefaceRecursive(addPortfolioFrameLayout, GuiUtils.robotoMedium);

            addWatchlistFrameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Taps before the rows are loaded are ignored, because the limit check below
                    // needs the current count.
                    if (rows == null) {
                        return;
                    }

                    final Feature feature = Feature.UnlimitedWatchlists;
                    // Without the unlock, three watchlists is the cap. Example: with 2 the
                    // new-watchlist dialog opens, and with 3 the premium prompt shows.
                    if (!ShopFeatures.isFeatureUnlocked(feature) && rows.watchlists.items.size() >= 3) {
                        PremiumPrompt.showPremiumPrompt(getActivity(), feature);
                    } else {
                        final androidx.fragment.app.FragmentManager fm = getActivity().getSupportFragmentManager();
                        final NewWatchlistDialogFragment frag = new NewWatchlistDialogFragment();
                        frag.setTargetFragment(HomeMenuFragment.this, 0);
                        frag.show(fm, "NEW_WATCHLIST_DIALOG_FRAGMENT");
                    }
                }
            });

            addPortfolioFrameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (rows == null) {
                        return;
                    }

                    final Feature feature = Feature.UnlimitedPortfolios;
                    if (!ShopFeatures.isFeatureUnlocked(feature) && rows.portfolios.items.size() >= 3) {
                        PremiumPrompt.showPremiumPrompt(getActivity(), feature);
                    } else {
                        final androidx.fragment.app.FragmentManager fm = getActivity().getSupportFragmentManager();
                        final NewPortfolioDialogFragment frag = new NewPortfolioDialogFragment();
                        frag.setTargetFragment(HomeMenuFragment.this, 0);
                        // Only the portfolio dialog guards show(). An IllegalStateException is
                        // logged and reported as an analytics event, and no dialog appears.
                        try {
                            frag.show(fm, "NEW_PORTFOLIO_DIALOG_FRAGMENT");
                        } catch (IllegalStateException e) {
                            Log.e("HomeMenuFragment", "", e);
                            GuiUtils.logAnalyticsEvent("HomeMenuFragmentFatal", "showNewPortfolioDialogFragment", e.getMessage());
                        }
                    }
                }
            });
        }

        indicesFrame = (FrameLayout)fragmentRootView.findViewById(R.id.indices_frame_layout);
        GuiUtils.setTypefaceRecursive(indicesFrame, GuiUtils.robotoMedium);
        // The indices row has type Index, a null country and an empty name. It is registered in
        // rowViews before any rows load so it can be selected at once.
        indicesRowInfo = HomeMenuRowInfo.newInstance(HomeMenuRowInfo.Type.Index, null, "", JStockApplication.instance.options.getIndicesHomeMenuRowInfoSize());
        rowViews.put(indicesRowInfo, indicesFrame);
        // The count label is filled in only for a size above 0.
        if (indicesRowInfo.getSize() > 0) {
            final TextView sizeTextView = indicesFrame.findViewById(R.id.size);
            sizeTextView.setText("" + indicesRowInfo.getSize());
        }
        indicesFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                selectRow(indicesRowInfo, true, true);
            }
        });

        {
            final FrameLayout adsFrameLayout = fragmentRootView.findViewById(R.id.ads_frame_layout);
            // The promo row and its separator are shown only when the other app is not installed
            // and the ad-free feature is not unlocked; otherwise both are hidden.
            if (!GuiUtils.isWenoteInstalled() && !ShopFeatures.isFeatureUnlocked(Feature.AdFree)) {
                GuiUtils.logAnalyticsEvent("HomeMenuFragment", "wenote_impression", null);

                GuiUtils.setTypefaceRecursive(adsFrameLayout, GuiUtils.robotoMedium);
                adsFrameLayout.setVisibility(View.VISIBLE);

                final View adsSeperator = fragmentRootView.findViewById(R.id.ads_seperator);
                adsSeperator.setVisibility(View.VISIBLE);

                adsFrameLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        final androidx.fragment.app.FragmentActivity activity = getActivity();
                        if (activity == null) {
                            // A click with no attached activity is logged as a failure and does
                            // nothing else.
                            GuiUtils.logAnalyticsEvent("HomeMenuFragment", "wenote_click_fail", null);
                            return;
                        }
                        WeNoteSectionAdapter.openPlayStore(activity, "HomeMenuFragment");
                        GuiUtils.logAnalyticsEvent("HomeMenuFragment", "wenote_click", null);
                    }
                });
            } else {
                adsFrameLayout.setVisibility(View.GONE);

                final View adsSeperator = fragmentRootView.findViewById(R.id.ads_seperator);
                adsSeperator.setVisibility(View.GONE);
            }
        }

        final HomeMenuRowInfo selectedHomeMenuRowInfo = JStockApplication.instance.options.getSelectedHomeMenuRowInfo();

        // Only the indices frame is marked here; watchlist and portfolio rows get their selected
        // state when they are built.
        if (selectedHomeMenuRowInfo.equals(indicesRowInfo)) {
            indicesFrame.setSelected(true);
        }

        return fragmentRootView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Three paths on resume. Rows already held lead only to a pending-selection check. Rows reused
     * from the host fragment lead to a rebuild. With no rows anywhere, the loader starts.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (rows == null) {
            // Reuse rows kept by the retained fragment, else load them.
            rows = rowInfoFragment.menuListener;
            if (rows == null) {
                // No arguments are passed, so onCreateLoader builds the plain loader without
                // restore states.
                LoaderManager.getInstance(this).initLoader(0, null, this);
            } else {
                refreshRows();
            }
        } else {
            applyPendingSelection();
        }
    }

    @Override
    public final Loader<HomeMenuRows> onCreateLoader(int id, Bundle args) {
        // The arguments carry keys into the application's object store, with -1 when a key is
        // absent. Each object is removed after it is read, so a handoff is used only once.
        if (args != null) {
            final long watchlistRowsKey = args.getLong("INTENT_EXTRA_WATCHLIST_HOME_MENU_ROW_INFO_ARRAY_ID", -1L);
            final long portfolioRowsKey = args.getLong("INTENT_EXTRA_PORTFOLIO_HOME_MENU_ROW_INFO_ARRAY_ID", -1L);
            final WatchlistState watchlistRows = (WatchlistState)JStockApplication.instance.getObject(watchlistRowsKey);
            final IndexState portfolioRows = (IndexState)JStockApplication.instance.getObject(portfolioRowsKey);
            JStockApplication.instance.removeObject(watchlistRowsKey);
            JStockApplication.instance.removeObject(portfolioRowsKey);
            return new HomeMenuRowsLoader(getActivity(), watchlistRows, portfolioRows);
        } else {
            return new HomeMenuRowsLoader(getActivity());
        }
    }

    @Override
    public final void onLoadFinished(Loader<HomeMenuRows> loader, HomeMenuRows data) {
        // Stored on the host fragment first, so a recreated menu reuses these rows in onResume
        // instead of loading again.
        final HomeMenuRows rows = data;
        // Rows are kept on the host fragment so that a recreated menu reuses them in onResume instead of
        // loading again.
        rowInfoFragment.menuListener = rows;
        this.rows = rows;

        final WatchlistState watchlists = rows.watchlists;
        final IndexState portfolios = rows.portfolios;

        // The new-user flag is turned off unless the menu has exactly one watchlist and one
        // portfolio, both of size 0. Example: one watchlist of size 3 is enough to turn it off.
        if (watchlists.items.size() != 1 || watchlists.items.get(0).getSize() != 0 || portfolios.items.size() != 1 || portfolios.items.get(0).getSize() != 0) {
            JStockApplication.instance.options.turnOffNewUser();
        }

        // Delete outdated performance chart excluded codes.
        final JStockOptions jStockOptions = JStockApplication.instance.options;
        // Drops performance chart exclusions saved for portfolios that no longer appear in the
        // loaded list. Entries for rows still listed are kept.
        final Map<HomeMenuRowInfo, Set<Code>> performanceChartExcludedCodesMap = jStockOptions.getPerformanceChartExcludedCodesMap();
        final HashSet<HomeMenuRowInfo> portfolioRowInfos = new HashSet<>();

        for (HomeMenuRowInfo rowInfo : rowInfoFragment.menuListener.portfolios.items) {
            portfolioRowInfos.add(rowInfo);
        }

        for (Map.Entry<HomeMenuRowInfo, Set<Code>> entry : performanceChartExcludedCodesMap.entrySet()) {
            final HomeMenuRowInfo rowInfo = entry.getKey();
            if (!portfolioRowInfos.contains(rowInfo)) {
                jStockOptions.removePerformanceChartExcludedCodes(rowInfo);
            }
        }

        // The views are rebuilt only after the rows and options are updated, so the new views
        // reflect the loaded lists.
        refreshRows();
    }

    /**
     * Nothing to release, and the rows already handed to this fragment and the host fragment stay
     * in use.
     */
    @Override
    public final void onLoaderReset(Loader<HomeMenuRows> loader) {

    }
}

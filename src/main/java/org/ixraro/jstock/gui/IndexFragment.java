/*
 * Shows the tracked market indices in a RecyclerView with three header columns that can be sorted
 * or switched, a status line, swipe-to-refresh and multi-select deletion with undo. The index list
 * comes either from the application-wide cache or from IndexLoader. applyIndexList then binds it
 * to the adapter and queues every index on the IndexScanFragment, whose IndexTracker fetches
 * prices. Price results come back through accept, which posts row updates to the UI thread, stamps
 * the list's timestamp and clears the refresh state that refreshIndices set along with a
 * ten-second RefreshTimeoutTask. Row selection drives a support ActionMode, coordinated through
 * keepSelection and the adapter's retainActivation flag.
 */
package org.ixraro.jstock.gui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ads.AdManager;
import indices.AllIndicesRegistry;
import indices.IndexData;
import network.NetworkUtils;
import org.ixraro.jstock.engine.Index;
import org.ixraro.jstock.engine.IndexTracker;
import org.ixraro.jstock.engine.ResultCallback;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.engine.Symbol;
import org.ixraro.jstock.gui.charting.HistoryChartFragmentActivity;
import app.sync.FileSyncQueue;

public class IndexFragment extends Fragment 
    implements LoaderManager.LoaderCallbacks<IndexData>, ResultCallback, WatchlistRowCallbacks {

 public static final int DEFAULT_INDEX = 0;

 /**
  * Holds the most recent snackbar created by showSnackbar.
  */
 public Snackbar snackbar;
 /**
  * Theme colours resolved in onCreate; actionModeStatusBarColor and primaryDarkColor are swapped
  * onto the window's status bar as the action mode starts and ends.
  */
 public int dividerColor;
 public int actionModeStatusBarColor;
 public int primaryDarkColor;
 public int snackbarActionColor;
 public int pullToRefreshColor;
 /**
  * Created together with the adapter in applyIndexList, so it is null until the first list is
  * applied; its two flags gate long-press and swipe on rows.
  */
 public SwipeTouchCallback touchCallback;
 public RecyclerView recyclerView;
 /**
  * The RecyclerView's default animator, saved in onCreateView; the list runs with no animator
  * except while rows are being removed.
  */
 public RecyclerView.ItemAnimator itemAnimator;
 public View emptyView;
 public ProgressBar progressBar;
 public LinearLayout notFoundLayout;
 public SwipeRefreshLayout swipeRefreshLayout;
 public AdView adView = null;
 public LinearLayout adLayout = null;
 /**
  * List currently bound to the adapter; null until applyIndexList runs, which onResume checks to
  * decide whether data still has to be loaded.
  */
 public IndexData indexList = null;
 /**
  * Set once the list has been sorted and saved across recreation, so applyIndexList does not sort
  * it a second time.
  */
 public boolean indexArraySorted = false;
 public IndexScanFragment monitorFragment = null;
 public IndexArrayRecyclerViewAdapter adapter = null;
 /**
  * True from the start of a visible refresh until the first price results or the timeout; saved in
  * the instance state so onResume can restart the refresh.
  */
 public boolean refreshInProgress = false;
 public TextView statusTextView = null;
 public TextView freeTrialTextView = null;
 /**
  * Tells onDestroyActionMode whether to redraw the whole adapter; callers that already changed
  * rows clear it before finishing the mode, and the destroy callback sets it back to true.
  */
 public boolean keepSelection = true;
 public ActionMode actionMode = null;
 /**
  * Orientation captured when a chart is opened; Integer.MIN_VALUE means none was captured, which
  * onCreate checks when restoring.
  */
 public int savedOrientation = Integer.MIN_VALUE;

 @Override
 public final void onSelectionChanged() {
 if (actionMode == null) {
 actionMode = ((androidx.appcompat.app.AppCompatActivity)getActivity()).startSupportActionMode(new ActionModeCallback());
 adapter.retainActivation = true;
 }

 updateActionModeTitle();
 }

 @Override
 public final void clearResults() {
 // Must be cleared before finishing, so that the action mode's destroy callback
 // does not refresh the adapter.
 if (this.actionMode != null) {
 this.keepSelection = false;
 }

 finishActionMode();
 }

 /**
  * Callbacks for the selection action mode: it inflates the delete menu and recolours the status
  * bar, and on destroy it clears the selection and restores the colours and row gestures.
  */
 public final class ActionModeCallback implements ActionMode.Callback {

 @Override
 public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
 mode.getMenuInflater().inflate(org.ixraro.jstock.gui.R.menu.buy_portfolio_list_select_menu, menu);
 final Activity activity = getActivity();
 if (activity != null) {
 activity.getWindow().setStatusBarColor(actionModeStatusBarColor);
 }
 return true;
 }

 @Override
 public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
 return true;
 }

 // Right now, only delete action is supported.
 @Override
 public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
 switch (item.getItemId()) {
 case org.ixraro.jstock.gui.R.id.menu_delete:
 // The animator is re-enabled so the removals animate; positions are copied out first because the
 // selection array is cleared when the mode is destroyed.
 recyclerView.setItemAnimator(itemAnimator);
 final SparseBooleanArray selectedPositions = adapter.selectedPositions;
 final ArrayList<Integer> positions = new ArrayList<>(selectedPositions.size());
 for (int i = 0; i < selectedPositions.size(); i++) {
 positions.add(Integer.valueOf(selectedPositions.keyAt(i)));
 }
 // SparseBooleanArray keys come back in ascending order, which removeIndices relies on when it
 // walks from the last position backwards.
 removeIndices(positions, true, true);
 // Cleared before mode.finish() so the destroy callback skips the adapter refresh. The callback then
 // sets it back to true.
 keepSelection = false;
 mode.finish();
 adapter.retainActivation = false;
 return true;
 default:
 return false;
 }
 }

 @Override
 public final void onDestroyActionMode(ActionMode mode) {
 IndexFragment.this.actionMode = null;
 // The selection is always dropped, but the adapter is redrawn only when the caller has not
 // already changed the rows itself, as a delete does after clearing keepSelection.
 adapter.selectedPositions.clear();

 if (keepSelection) {
 adapter.notifyDataSetChanged();
 }
 else {
 keepSelection = true;
 }

 adapter.retainActivation = false;

 final Activity activity = getActivity();
 if (activity != null) {
 activity.getWindow().setStatusBarColor(primaryDarkColor);
 }

 // Turns back on the gestures that shutdown disables while the mode is open.
 touchCallback.longPressEnabled = true;
 touchCallback.swipeEnabled = true;
 }
 }

 @Override
 public final void onItemClicked(int position) {
 if (actionMode == null) {
 final Index index = (Index) indexList.indices.get(position);

 savedOrientation = GuiUtils.getScreenOrientation(getActivity());

 final StockInfo stockInfo = StockInfo.newInstance(index.code, Symbol.newInstance(index.longName));
 final Intent intent = new Intent(getActivity(), HistoryChartFragmentActivity.class);
 intent.putExtra("INTENT_EXTRA_PARENT_ORIENTATION", savedOrientation);
 intent.putExtra("INTENT_EXTRA_STOCK_INFO", stockInfo);
 intent.putExtra("INTENT_EXTRA_HIDE_CODE_FROM_TITLE", true);

 startActivity(intent);
 }
 else {
 updateActionModeTitle();
 }
 }

 public final void updateActionModeTitle() {
 // The mode ends when nothing is left selected; for example, deselecting the only selected row
 // gives n = 0 and finishes the mode instead of showing a zero count.
 final int n = adapter.selectedPositions.size();
 if (n <= 0) {
 actionMode.finish();
 adapter.retainActivation = false;
 return;
 }
 final String title = getString(org.ixraro.jstock.gui.R.string.selected_template, n);
 actionMode.setTitle(title);
 }

 /**
  * Each step is guarded, so this may be called before any mode has started or before the adapter
  * exists.
  */
 public final void finishActionMode() {
 if (actionMode != null) {
 actionMode.finish();
 }

 if (adapter != null) {
 adapter.retainActivation = false;
 }
 }

 /**
  * Posted by refreshIndices ten seconds after a refresh starts; if no price results cancel it
  * first, it ends the refresh state, updates the status text and stops the spinner.
  */
 public final class RefreshTimeoutTask implements Runnable {
 @Override
 public final void run() {
 IndexFragment.this.refreshInProgress = false;
 refreshStatusText();
 setRefreshing(false);
 }
 }
 public final RefreshTimeoutTask refreshTask = new RefreshTimeoutTask();
 /**
  * Handler bound to the looper of the thread that constructs the fragment; it is used only to post
  * and cancel refreshTask.
  */
 public final Handler handler = new Handler();

 /**
  * Loads the index list from the registry on a background thread and caches the result, so a
  * restarted loader can deliver it at once.
  */
 public static final class IndexLoader extends AsyncTaskLoader<IndexData> {
 public IndexData loadedIndexList;

 public IndexLoader(Context context) {
 super(context);
 }

 @Override
 protected final void onStartLoading() {
 // Deliver any previously loaded data immediately.
 final IndexData loadedIndexList = this.loadedIndexList;
 if (loadedIndexList != null) {
 deliverResult(loadedIndexList);
 }

 if (takeContentChanged() || this.loadedIndexList == null) {
 // If the content has changed (or if the current data is null), we force a new load.
 forceLoad();
 }
 }

 @Override
 protected final void onStopLoading() {
 // The Loader is in a stopped state, so we should attempt to cancel the 
 // current load (if there is one).		
 cancelLoad();
 }

 @Override
 public final void onCanceled(IndexData indexList) {
 }

 @Override
 protected final void onReset() {		
 // Cancel the current load (if there is one).
 cancelLoad();

 // At this point we can release the resources associated with 'loadedIndexList'.
 loadedIndexList = null;			
 }

 @Override
 public final IndexData loadInBackground() {
 // Waits for queued writes to the indices file, such as the save startPriceScan schedules, before
 // the registry reads it.
 final String filePath = AllIndicesRegistry.getIndicesCsvPath();
 // Wait until pending writes to the file are done.
 FileSyncQueue.INSTANCE.awaitFile(filePath);

 final IndexData indexList = AllIndicesRegistry.load();
 // Stored so that onStartLoading can deliver it again without reloading.
 loadedIndexList = indexList;
 return indexList;
 }
 }

 /**
  * Binds a list to the screen. The adapter, swipe helper, sorting and header state are set up only
  * on the first call; later calls replace the field and the shared cache. The monitor part runs on
  * every call.
  */
 public final void applyIndexList(IndexData indexList) {
 this.indexList = indexList;
 // Publishes the list application-wide; updateStatusText and accept read it from there.
 JStockApplication.instance.newsManager = indexList;

 if (adapter == null) {
 adapter = new IndexArrayRecyclerViewAdapter(getActivity(), this.indexList, this.recyclerView, this, itemAnimator, this);

 final SwipeTouchCallback touchCallback = this.touchCallback = new SwipeTouchCallback(adapter);
 final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(touchCallback);
 final RecyclerView recyclerView = this.recyclerView;
 itemTouchHelper.attachToRecyclerView(recyclerView);

 final JStockOptions.SortInfo sortInfo = JStockApplication.instance.options.getIndexSortInfo();
 final IndexArrayRecyclerViewAdapter.ColumnType indexColumnType = IndexArrayRecyclerViewAdapter.ColumnType.Index;

 // Price columns are sorted here only when no fresh prices are expected.
 if (sortInfo.ordinal == indexColumnType.ordinal()
     || (sortInfo.ordinal > indexColumnType.ordinal() && !NetworkUtils.isConnected(JStockApplication.instance))) {
 if (!this.indexArraySorted) {
     adapter.sortByColumn(sortInfo.ordinal, sortInfo.ascending);
        this.indexArraySorted = true;
 }
     updateColumnHeaders();
 }

 // The adapter is attached before updateEmptyState so that the empty check can read its model.
 recyclerView.setAdapter(adapter);

 updateEmptyState();
 refreshStatusText();
 }

 final IndexScanFragment monitorFragment = this.monitorFragment;
 if (monitorFragment != null) {
 final IndexTracker scanner = monitorFragment.scanner;
 final boolean running;
 // The running check is taken under the scanner's lock, the same lock that removeIndices,
 // refreshIndices and onResume hold when they touch the scheduler.
 synchronized (scanner) {
 running = scanner.scheduler.isRunning();
 }
 // The list is queued; a running scan is restarted so it picks up the new list. A stopped scanner
 // stays stopped until refreshIndices starts it.
 for (Index index : (ArrayList<Index>) indexList.indices) {
 monitorFragment.cacheIndex(index);
 }
 if (running) {
 monitorFragment.stopScanning();
 monitorFragment.startScanning();
 }
 }

 // The activity refresh is posted to the main looper, so it runs after the current call returns.
 final Handler handler = new Handler(Looper.getMainLooper());
 handler.post(new ActivityRefreshRunnable(this));
 }

 @Override
 public final Loader<IndexData> onCreateLoader(int id, Bundle args) {
     // create a new loader
     final IndexLoader loader = new IndexLoader(getActivity());
     loader.loadedIndexList = null;
     return loader;
 }

 @Override
 public final void onLoadFinished(Loader<IndexData> loader, IndexData indexList) {
 applyIndexList(indexList);
 }

 @Override
 public final void onLoaderReset(Loader<IndexData> loader) {
 }


 /**
  * Pairs a removed index with the position it had, so the undo listener knows where each entry
  * was.
  */
 public static final class RemovedIndex {
        public final Index index;
        public final int position;

        public RemovedIndex(Index index, int position) {
            this.index = index;
            this.position = position;
        }
    }

 /**
  * A tap on a header either sorts by that column (touch-to-sort mode) or switches the column to
  * its next data type.
  */
 public final class ColumnClickListener implements View.OnClickListener{
 public final int columnIndex;

 public ColumnClickListener(int columnIndex) {
 this.columnIndex = columnIndex;
 }

 @Override
 public final void onClick(View view) {
 if (JStockOptions.isTouchToSort()) {
 finishActionMode();

 if (adapter != null) {
 final int ordinal = JStockApplication.instance.options.getIndexColumnType(this.columnIndex).ordinal();
 // Each tap flips the stored direction, so the first tap on a different column takes the opposite
 // of the direction the previous sort used.
 final boolean ascending = !JStockApplication.instance.options.getIndexSortInfo().ascending;
 adapter.sortByColumn(ordinal, ascending);
 IndexFragment.this.indexArraySorted = true;
 updateColumnHeaders();
 }
 }
 else {
 if (adapter != null) {
 IndexArrayRecyclerViewAdapter.ColumnType columnType = JStockApplication.instance.options.getIndexColumnType(columnIndex);

 // Cycle to the next column type of this column, wrapping around to the first one.
 final int downEndRangeIndex = IndexArrayRecyclerViewAdapter.descendingSortColumns[this.columnIndex];
 int toBeSelectedColumnType;
 if (columnType.ordinal() + 1 <= downEndRangeIndex) {
     toBeSelectedColumnType = columnType.ordinal() + 1;
 } else {
     toBeSelectedColumnType = IndexArrayRecyclerViewAdapter.ascendingSortColumns[this.columnIndex];
 }
 columnType = IndexArrayRecyclerViewAdapter.ColumnType.values()[toBeSelectedColumnType];

 JStockApplication.instance.options.setIndexColumnType(columnIndex, columnType);
 // Rows are redrawn to show the new type's values; only this header is relabelled, through the
 // clicked view.
 adapter.notifyDataSetChanged();

 final TextView textView = (TextView)view;
 textView.setText(getColumnHeaderText(columnIndex));
 }
 }
 }
 }



 /**
  * A long press opens a choice dialog. In touch-to-sort mode it offers the data types the column
  * can show; otherwise it offers descending or ascending sort on the column's current type.
  */
 public final class ColumnLongClickListener implements View.OnLongClickListener {
 public final int columnIndex;
 public final IndexFragment fragment = IndexFragment.this;

 public ColumnLongClickListener(int columnIndex) {
 this.columnIndex = columnIndex;
 }

 @Override
 public final boolean onLongClick(View view) {
 if (JStockOptions.isTouchToSort()) {
 if (adapter == null) {
 return true;
 }

 final String title = getString(org.ixraro.jstock.gui.R.string.choose_column_template, columnIndex + 1);
 final IndexArrayRecyclerViewAdapter.ColumnType[] columnTypes;

 // Choices per column: column 0 shows only the index, column 1 one of four price fields, and
 // column 2 either absolute or percentage change.
 switch(columnIndex) {
 case 0:
 columnTypes = new IndexArrayRecyclerViewAdapter.ColumnType[] {
 IndexArrayRecyclerViewAdapter.ColumnType.Index};
 break;
 case 1:
 columnTypes = new IndexArrayRecyclerViewAdapter.ColumnType[] {
 IndexArrayRecyclerViewAdapter.ColumnType.Last,
 IndexArrayRecyclerViewAdapter.ColumnType.Open,
 IndexArrayRecyclerViewAdapter.ColumnType.High,
 IndexArrayRecyclerViewAdapter.ColumnType.Low};  
 break;
 case 2:
 columnTypes = new IndexArrayRecyclerViewAdapter.ColumnType[] {
 IndexArrayRecyclerViewAdapter.ColumnType.Change,
 IndexArrayRecyclerViewAdapter.ColumnType.ChangePercentage};
 break;
 default:
 columnTypes = null;
 break;
 }

 final IndexArrayRecyclerViewAdapter.ColumnType columnType = JStockApplication.instance.options.getIndexColumnType(columnIndex);

 final String[] columnTypeNames = new String[columnTypes.length];
 // Stays -1 when the current type is not among the choices, which leaves no radio button checked.
 int checkedItem = -1;
 int counter = 0;

 for (IndexArrayRecyclerViewAdapter.ColumnType currentColumnType : columnTypes) {
 columnTypeNames[counter] = currentColumnType.toString();
 if (columnType == currentColumnType) {
 checkedItem = counter;
 }
 counter++;
 }
 
 final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
 builder.setTitle(title);
 builder.setSingleChoiceItems(columnTypeNames, checkedItem, new IndexColumnTypeClickListener(this, adapter, columnTypes, view));
 final androidx.appcompat.app.AlertDialog dialog = builder.create();
 dialog.show();
 }
 else {
 if (adapter == null) {
 return true;
 }

 final String title = getString(org.ixraro.jstock.gui.R.string.sort_template, getColumnTitle(this.columnIndex)); 
 final String[] choices = new String[] {getString(org.ixraro.jstock.gui.R.string.sort_descending), getString(org.ixraro.jstock.gui.R.string.sort_ascending)};
 int checkedItem = -1;

 final JStockOptions options = JStockApplication.instance.options;

 // A direction is pre-checked only if the list is sorted by this column's type; descending is item
 // 0 and ascending item 1, matching the order of choices.
 if (options.getIndexSortInfo().ordinal == options.getIndexColumnType(columnIndex).ordinal()) {
 if (options.getIndexSortInfo().ascending)
     checkedItem = 1;
 else
     checkedItem = 0;
 }

 final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
 builder.setTitle(title);
 builder.setSingleChoiceItems(choices, checkedItem, new IndexColumnClickListener(this, options, adapter));
 final androidx.appcompat.app.AlertDialog dialog = builder.create();
 dialog.show();
 }

 return true;
 }
 }

 /**
  * The header label is the name of the data type the column currently shows.
  */
 public static String getColumnTitle(int columnIndex) {
 return JStockApplication.instance.options.getIndexColumnType(columnIndex).toString();
 }

 /**
  * Prefixes an arrow when the list is sorted by this column's type; ascending gives the upward
  * arrow, a space, then the title.
  */
 public final String getColumnHeaderText(int columnIndex) {
 final JStockOptions options = JStockApplication.instance.options;
 final JStockOptions.SortInfo sortInfo = options.getIndexSortInfo();

 if (sortInfo.ordinal == options.getIndexColumnType(columnIndex).ordinal()) {
 if (sortInfo.ascending) {
 return getString(org.ixraro.jstock.gui.R.string.arrow_upwards) + " " + getColumnTitle(columnIndex);
 }
 else {
 return getString(org.ixraro.jstock.gui.R.string.arrow_downwards) + " " + getColumnTitle(columnIndex);            
 }
 }

 return getColumnTitle(columnIndex);
 }

 /**
  * Does nothing until the view exists, since the header text views live in it.
  */
 public final void updateColumnHeaders() {
 final View view = getView();
 if (view == null) {
 return;
 }

 final TextView column0 = (TextView)view.findViewById(org.ixraro.jstock.gui.R.id.text_view_0);
 final TextView column1 = (TextView)view.findViewById(org.ixraro.jstock.gui.R.id.text_view_1);
 final TextView column2 = (TextView)view.findViewById(org.ixraro.jstock.gui.R.id.text_view_2);

 column0.setText(getColumnHeaderText(0));
 column1.setText(getColumnHeaderText(1));
 column2.setText(getColumnHeaderText(2));
 }

 /**
  * Picks the status text in priority order: a refresh in progress, then the time of the last price
  * update, then the connection state.
  */
 public final void updateStatusText() {
 if (!isAdded()) {
 return;
 }

 if (this.refreshInProgress) {
 final String text = getString(org.ixraro.jstock.gui.R.string.refresh_index_prices);

 this.statusTextView.setText(text);
 return;
 }

 // A timestamp of 0 means no prices have arrived yet; accept sets it to the current time.
 long lastUpdatedTimestamp = 0;
 final IndexData indexList = JStockApplication.instance.newsManager;
 if (indexList != null)
     lastUpdatedTimestamp = indexList.timestamp;

 if (0 != lastUpdatedTimestamp) {
 final Date date = new Date(lastUpdatedTimestamp);
 String timeOrDate;

 // An update from today shows only the time, an older one only the date.
 if (GuiUtils.isSameDay(lastUpdatedTimestamp)) {
 timeOrDate = GuiUtils.getTimeFormat().format(date);
 }
 else {
 timeOrDate = GuiUtils.getDateFormat().format(date);
 }

 final String text = String.format(getString(org.ixraro.jstock.gui.R.string.last_update_template), timeOrDate);

 this.statusTextView.setText(text);
 return;
 }

 String text;
 final boolean connected = NetworkUtils.isConnected(JStockApplication.instance);
 if (connected) {
 // With indices to scan, prices are still on the way.
 if (indexList != null && !indexList.indices.isEmpty()) {
 text = getString(org.ixraro.jstock.gui.R.string.connecting);
 }
 else {
 text = getString(org.ixraro.jstock.gui.R.string.connected);
 }
 }
 else {
 text = getString(org.ixraro.jstock.gui.R.string.no_connection);
 }

 this.statusTextView.setText(text);
 }

 // Saves the index list in the background if it has unsaved changes.
 public final void startPriceScan() {
 final IndexData indexList = this.indexList;
 // removeIndices sets dirty, so deletions lead to a save here.
 if (indexList != null && indexList.dirty) {
 final FileSyncQueue queue = FileSyncQueue.INSTANCE;
 final FileSyncQueue.IndicesSaveTask task = queue.new IndicesSaveTask(this.indexList);
 queue.pendingTasks.add(task);
 queue.executor.execute(task);
 }
 }

 /**
  * Removes the rows at the given adapter positions, keeps the list's position map and the scanner
  * in step, then offers undo. Positions must be ascending, because they are processed from last to
  * first so earlier ones stay valid. For example, removing [1, 3] from five rows deletes 3 and
  * then 1, and rows 0, 2 and 4 end up at 0, 1 and 2.
  */
 public final void removeIndices(List<Integer> indices, boolean storeUndo, boolean showSnackbar) {
 recyclerView.setItemAnimator(itemAnimator);

 final ArrayList<RemovedIndex> removedIndices = new ArrayList<>();
 for (int i = indices.size() - 1; i >= 0; i--) {
 final int position = indices.get(i).intValue();
 final IndexArrayRecyclerViewAdapter adapter = this.adapter;
 final IndexData data = adapter.indexModel;

 final Index aIndex = (Index) data.indices.get(position);
 data.indices.remove(position);
 data.positions.remove(aIndex);
 // Shift the cached positions of the following indices.
 final int size = data.indices.size();
 for (int j = position; j < size; j++) {
 final Index followingIndex = (Index) data.indices.get(j);
 data.positions.put(followingIndex, j);
 }
 // Marked dirty so that startPriceScan saves the shortened list.
 data.dirty = true;
 adapter.notifyItemRemoved(position);

 // The index is also dropped from the scanner under its lock, so later scan rounds no longer
 // request its code.
 final IndexTracker scanner = this.monitorFragment.scanner;
 synchronized (scanner) {
 scanner.indexes.remove(aIndex.code);
 scanner.scheduler.removeCode(aIndex.code);
 }
 removedIndices.add(new RemovedIndex(aIndex, position));
 }
 
 this.updateEmptyState();

 // A single removal names the index in the message and several give the count; both pass the
 // removed entries for undo.
 if (indices.size() == 1) {
 this.showSnackbar(removedIndices, org.ixraro.jstock.gui.R.string.index_deleted_template, removedIndices.get(0).index.name);
 } else {
 this.showSnackbar(removedIndices, org.ixraro.jstock.gui.R.string.indices_deleted_template, indices.size());
 }
 }

 /**
  * Posts EmptyStateRunnable only when the list's emptiness disagrees with the empty view. If the
  * list is empty and the empty view is already shown, it just swaps the spinner for the not-found
  * layout. If the list is non-empty and the empty view is hidden, nothing happens.
  */
 public final void updateEmptyState() {
 if (this.adapter == null)
 return;

 final boolean isEmpty = this.adapter.indexModel.indices.isEmpty();
 final int visibility = this.emptyView.getVisibility();
 if (isEmpty) {
 if (visibility == View.VISIBLE) {
 if (progressBar.getVisibility() != View.GONE) {
 progressBar.setVisibility(View.GONE);
 notFoundLayout.setVisibility(View.VISIBLE);	
 }
 return;
 }
 }
 else {
 if (visibility != View.VISIBLE) {
 return;
 }
 }

 this.recyclerView.post(new EmptyStateRunnable(this));
 }

 /**
  * Returns true only when this call started a scan. Returns false when there is no monitor or a
  * scan round is in progress.
  */
 public final boolean refreshIndices(boolean showProgressIndicator) {
 final IndexScanFragment indexMonitor = this.monitorFragment;
 if (indexMonitor == null) {
    return false;
 }
 final IndexTracker scanner = indexMonitor.scanner;
 final boolean running;
 synchronized (scanner) {
 running = scanner.scheduler.isScanning();
 }
 if (!running) {
 // With the indicator, the refresh state and spinner are set before scanning starts and a
 // ten-second timeout is armed; removing the earlier timeout first leaves only one pending.
 if (showProgressIndicator) {
 this.refreshInProgress = true;
 refreshStatusText();
 setRefreshing(true);
 indexMonitor.startScanning();

 final Handler handler = this.handler;
 final RefreshTimeoutTask refreshTask = this.refreshTask;

 handler.removeCallbacks(refreshTask);
 final int REFRESH_TIMEOUT_TIME = 10000;
 handler.postDelayed(refreshTask, REFRESH_TIMEOUT_TIME);
 }
 else {
 // A silent refresh starts the scan without touching the status text or the spinner.
 indexMonitor.startScanning();
 }

 return true;
 }

 return false;
 }

 @Override
 public final void accept(Object tracker, Object events) {
 final List indexEvents = (List) events;
 final IndexData indexList = JStockApplication.instance.newsManager;
 if (indexList == null) {
 return;
 }

 getActivity().runOnUiThread(new IndexUpdateRunnable(this, indexEvents));

 if (this.refreshInProgress) {
 this.setRefreshing(false);
 this.handler.removeCallbacks(this.refreshTask);
 }
 this.refreshInProgress = false;

 indexList.timestamp = System.currentTimeMillis();
 refreshStatusText();
 }

 /**
  * Shows a long snackbar on the activity's content view with an undo action that receives the
  * removed entries; formatArgs fill the template named by resId.
  */
 public final void showSnackbar(final ArrayList<RemovedIndex> removedIndices, int resId, Object... formatArgs) {
 final String text = getString(resId, formatArgs);
 final View activityView = getActivity().findViewById(org.ixraro.jstock.gui.R.id.content);
 final Snackbar snackbar = Snackbar.make(activityView, text, Snackbar.LENGTH_LONG);
 snackbar.setActionTextColor(this.snackbarActionColor);
 snackbar.setAction(org.ixraro.jstock.gui.R.string.undo, new IndexRemoveClickListener(this, removedIndices));
 snackbar.show();
 this.snackbar = snackbar;
 }

 /**
  * Returns early before the view exists or after detachment; the change is posted with
  * runOnUiThread, so callers on any thread can use it.
  */
 public final void setRefreshing(final boolean refreshing) {
 final SwipeRefreshLayout layout = this.swipeRefreshLayout;
 if (layout == null) {
 return;
 }

 final Activity activity = getActivity();
 if (activity == null) {
 return;
 }

 activity.runOnUiThread(new SetRefreshingRunnable(layout, refreshing));
 }

 public final void refreshStatusText() {
 // Runs the update inline on the main thread and otherwise posts it there, since views may only be
 // changed on the main thread.
 if (Looper.myLooper() == Looper.getMainLooper()) {
 updateStatusText();
 }
 else {
 final Handler handler = new Handler(Looper.getMainLooper());
 handler.post(new Runnable() {
 @Override
 public final void run() {
 updateStatusText();
 }
 });
 }
 }

 @Override
 @SuppressLint("NewApi")
 public final void onActivityCreated(Bundle savedInstanceState) {
 super.onActivityCreated(savedInstanceState);
 refreshStatusText();
 }

 @Override
 public final void onCreate(Bundle savedInstanceState) {
 // Resolves the theme colours and restores the sort and refresh flags. It then finds the monitor
 // fragment by tag, creating it if absent, and points it and any open new-index dialog at this
 // fragment as their target.
 super.onCreate(savedInstanceState);
 final Context context = getActivity();
 final TypedValue typedValue = new TypedValue();
 final Resources.Theme theme = context.getTheme();
 theme.resolveAttribute(org.ixraro.jstock.gui.R.attr.indexDividerColor, typedValue, true);
 dividerColor = typedValue.data;
 theme.resolveAttribute(org.ixraro.jstock.gui.R.attr.actionModeStatusBarColor, typedValue, true);
 actionModeStatusBarColor = typedValue.data;
 theme.resolveAttribute(org.ixraro.jstock.gui.R.attr.colorPrimaryDark, typedValue, true);
 primaryDarkColor = typedValue.data;
 theme.resolveAttribute(org.ixraro.jstock.gui.R.attr.snackbarActionTextColor, typedValue, true);
 snackbarActionColor = typedValue.data;
 theme.resolveAttribute(org.ixraro.jstock.gui.R.attr.pullToRefreshColor, typedValue, true);
 pullToRefreshColor = typedValue.data;

 if (savedInstanceState != null) {
 indexArraySorted = savedInstanceState.getBoolean("INDEX_ARRAY_SORTED_KEY");
 refreshInProgress = savedInstanceState.getBoolean("REFRESH_PRICE_IN_PROGRESS_KEY");
 }

 final FragmentManager fragmentManager = getParentFragmentManager();
 final IndexScanFragment existingMonitor = (IndexScanFragment) fragmentManager.findFragmentByTag("REAL_TIME_INDEX_MONITOR_FRAGMENT");
 monitorFragment = existingMonitor;
 if (existingMonitor == null) {
 (monitorFragment = new IndexScanFragment()).setTargetFragment(this, 0);
 try {
 final androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
 transaction.add(monitorFragment, "REAL_TIME_INDEX_MONITOR_FRAGMENT");
 transaction.commitAllowingStateLoss();
 } catch (IllegalStateException e) {
 GuiUtils.logAnalyticsEvent("IndexFragmentFatal", "onCreate", e.getMessage());
 Log.e("IndexFragment", "", e);
 }
 } else {
 existingMonitor.setTargetFragment(this, 0);
 }

 final Fragment newIndexDialogFragment = (NewIndexDialogFragment) fragmentManager.findFragmentByTag("NEW_INDEX_DIALOG_FRAGMENT");
 if (newIndexDialogFragment != null) {
 newIndexDialogFragment.setTargetFragment(this, 0);
 }

 if (savedInstanceState != null) {
 // A value other than Integer.MIN_VALUE means onItemClicked captured an orientation before the
 // chart was opened.
 final int orientation = savedInstanceState.getInt("ORIENTATION_BEFORE_HISTORY_KEY");
 if (Integer.MIN_VALUE != orientation) {
 final Activity activity = getActivity();
 activity.setRequestedOrientation(orientation);
 activity.setRequestedOrientation(4);
 }
 }
 }

 @Override
 public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
 final View view = inflater.inflate(org.ixraro.jstock.gui.R.layout.index_fragment, container, false);
 emptyView = view.findViewById(android.R.id.empty);
 progressBar = (ProgressBar) view.findViewById(org.ixraro.jstock.gui.R.id.progress_bar);
 notFoundLayout = (LinearLayout) view.findViewById(org.ixraro.jstock.gui.R.id.not_found_linear_layout);
 swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(org.ixraro.jstock.gui.R.id.swipe_refresh_layout);
 this.recyclerView = (RecyclerView) view.findViewById(org.ixraro.jstock.gui.R.id.recycler_view);
 final LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false);
 this.recyclerView.setLayoutManager(layoutManager);
 // A divider of one dp, converted to pixels, in the theme's divider colour.
 this.recyclerView.addItemDecoration(new HorizontalDividerDecoration(dividerColor, GuiUtils.dpToPx(1.0F)));

 final RecyclerView.ItemAnimator animator = this.recyclerView.getItemAnimator();
 itemAnimator = animator;
 // Change animations are turned off on the saved animator, so rows updated in place are redrawn
 // without a cross-fade.
 if (animator instanceof androidx.recyclerview.widget.SimpleItemAnimator) {
 ((androidx.recyclerview.widget.SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
 }
 // The animator is restored only while items are being removed.
 this.recyclerView.setItemAnimator(null);

 final View header = view.findViewById(org.ixraro.jstock.gui.R.id.header);
 final Typeface typeface = GuiUtils.robotoLight;
 GuiUtils.setTypefaceRecursive(header, typeface);
 GuiUtils.setTypefaceRecursive(view.findViewById(org.ixraro.jstock.gui.R.id.status_bar), GuiUtils.robotoRegular);
 GuiUtils.setTypefaceRecursive(view.findViewById(org.ixraro.jstock.gui.R.id.not_found_linear_layout), typeface);

 statusTextView = (TextView) view.findViewById(org.ixraro.jstock.gui.R.id.status_bar);
 freeTrialTextView = (TextView) view.findViewById(org.ixraro.jstock.gui.R.id.free_trial_text_view);
 adLayout = (LinearLayout) view.findViewById(org.ixraro.jstock.gui.R.id.ad_linear_layout);

 final TextView column0 = (TextView) view.findViewById(org.ixraro.jstock.gui.R.id.text_view_0);
 final TextView column1 = (TextView) view.findViewById(org.ixraro.jstock.gui.R.id.text_view_1);
 final TextView column2 = (TextView) view.findViewById(org.ixraro.jstock.gui.R.id.text_view_2);
 // Headers start without sort arrows; updateColumnHeaders adds one once a list is sorted.
 column0.setText(getColumnTitle(0));
 column1.setText(getColumnTitle(1));
 column2.setText(getColumnTitle(2));
 column0.setOnClickListener(new ColumnClickListener(0));
 column1.setOnClickListener(new ColumnClickListener(1));
 column2.setOnClickListener(new ColumnClickListener(2));
 column0.setOnLongClickListener(new ColumnLongClickListener(0));
 column1.setOnLongClickListener(new ColumnLongClickListener(1));
 column2.setOnLongClickListener(new ColumnLongClickListener(2));

 swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
 @Override
 public final void onRefresh() {
 // Pull-to-refresh asks for a refresh with status text, spinner and timeout.
 refreshIndices(true);
 GuiUtils.logAnalyticsEvent("IndexFragment", "onRefresh", null);
 }
 });
 swipeRefreshLayout.setColorSchemeColors(pullToRefreshColor);

 // When ads are off, an ad view kept from an earlier view creation is detached and destroyed; when
 // they are on, an ad is loaded only if none is held yet.
 if (!AdManager.isAdEnabled()) {
 final AdView adView = this.adView;
 if (adView != null) {
 final ViewGroup adLayout = this.adLayout;
 if (adLayout != null) {
 adLayout.removeView(adView);
 }
 this.adView.destroy();
 this.adView = null;
 }
 } else if (adLayout != null && this.adView == null) {
 AdManager.loadAd(getActivity(), loadedAdView -> {
 // The ad arrives asynchronously; one that arrives after the fragment is destroyed is destroyed
 // instead of attached.
 if (getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
 loadedAdView.destroy();
 return;
 }
 this.adView = (AdView) loadedAdView;
 adLayout.addView(loadedAdView);
 });
 }
 return view;
 }

 @Override
 public final void onDestroy() {
 // Releases the ad, then stops the spinner and cancels any pending refresh timeout so it is not
 // run later.
 final BaseAdView adView = this.adView;
 if (adView != null) {
 adView.destroy();
 this.adView = null;
 }
 super.onDestroy();
 setRefreshing(false);
 handler.removeCallbacks(refreshTask);
 }

 @Override
 public final void shutdown() {
 // While an action mode is open, swipe and long-press on rows are turned off; onDestroyActionMode
 // turns them back on.
 if (actionMode != null) {
 final SwipeTouchCallback touchCallback = this.touchCallback;
 touchCallback.longPressEnabled = false;
 touchCallback.swipeEnabled = false;
 }
 }

 @Override
 public final void onDetach() {
 super.onDetach();
 }

 @Override
 public final void onPause() {
 // Pauses the ad and drops the spinner and the pending timeout; refreshInProgress stays set, so
 // onResume restarts the refresh.
 final BaseAdView adView = this.adView;
 if (adView != null) {
 adView.pause();
 }
 super.onPause();
 setRefreshing(false);
 handler.removeCallbacks(refreshTask);
 }

 @Override
 public final void onResume() {
 // Resumes the ad, applies the current scan speed to the scheduler and restarts an interrupted
 // refresh. It then binds data from the application-wide list if one exists, or else from the
 // loader; a screen that already has a list is only redrawn.
 super.onResume();
 final BaseAdView adView = this.adView;
 if (adView != null) {
 adView.resume();
 }

 final IndexScanFragment monitorFragment = this.monitorFragment;
 if (monitorFragment != null) {
 final long scanSpeed = JStockApplication.instance.options.getScanSpeed();
 final IndexTracker scanner = monitorFragment.scanner;
 if (scanner != null) {
 synchronized (scanner) {
 scanner.scheduler.setDelay(scanSpeed);
 }
 }
 }

 if (refreshInProgress) {
 refreshIndices(true);
 }

 if (indexList == null) {
 final IndexData loadedIndexList = JStockApplication.instance.newsManager;
 if (loadedIndexList != null) {
 applyIndexList(loadedIndexList);
 } else {
 LoaderManager.getInstance(this).initLoader(0, null, this);
 }
 } else {
 final IndexArrayRecyclerViewAdapter adapter = this.adapter;
 if (adapter != null) {
 adapter.notifyDataSetChanged();
 }
 final androidx.fragment.app.FragmentActivity activity = getActivity();
 if (activity instanceof JStockFragmentActivity) {
 ((JStockFragmentActivity) activity).refreshMenuRowSize();
 }
 }

 final View freeTrialView = freeTrialTextView;
 if (freeTrialView != null) {
 freeTrialView.setVisibility(View.GONE);
 }
 }

 @Override
 public final void onSaveInstanceState(Bundle outState) {
 outState.putBoolean("INDEX_ARRAY_SORTED_KEY", indexArraySorted);
 outState.putBoolean("REFRESH_PRICE_IN_PROGRESS_KEY", refreshInProgress);
 outState.putInt("ORIENTATION_BEFORE_HISTORY_KEY", savedOrientation);
 }

 @Override
 public final void onStart() {
 super.onStart();
 // Reports this screen to analytics each time the fragment starts.
 GuiUtils.setAnalyticsScreen(getActivity(), "IndexFragment");
 }
}

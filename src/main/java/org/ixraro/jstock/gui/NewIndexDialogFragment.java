/*
 * Lists the indices from AllIndicesRegistry that are not in the caller's excluded list, each row
 * showing its country's icon. Picking one does several things in turn. It appends the index to the
 * target IndexFragment's adapter and re-sorts if the saved sort is the index column. It scrolls to
 * the new row and refreshes it, caches the index and restarts scanning. The arguments must hold
 * the excluded list, and the target fragment must be an IndexFragment.
 */
package org.ixraro.jstock.gui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import indices.AllIndicesRegistry;

import org.ixraro.jstock.engine.Index;
import org.ixraro.jstock.engine.IndexTracker;

public class NewIndexDialogFragment extends androidx.fragment.app.DialogFragment {

    /**
     * Puts the index's country icon at the left of each row's text1 CheckedTextView, so the row
     * layout must contain that view.
     */
    static final class CountryIndexAdapter extends ArrayAdapter<Index> {

        CountryIndexAdapter(Context context, int resource, List<Index> indices) {
            super(context, resource, indices);
        }

        @Override
        public View getView (int position, View convertView, ViewGroup parent) {
            final View row = super.getView(position, convertView, parent);
            final Index index = getItem(position);
            final CheckedTextView textView = row.findViewById(android.R.id.text1);
            final int icon = index.country.icon;
            textView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
            return row;
        }
    }

    static final class DismissClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * Keeps registry order and drops any index present in exclude, using a HashSet so each lookup
     * is quick. For example, registry [A, B, C] with exclude [B] gives [A, C]. A null exclude
     * makes the HashSet constructor throw.
     */
    static ArrayList<Index> filterAvailableIndices(ArrayList<Index> exclude) {
        HashSet<Index> remove = new HashSet<>(exclude);
        ArrayList<Index> includes = new ArrayList<>();

        for (Index index : AllIndicesRegistry.indices) {
            if (!remove.contains(index)) {
                includes.add(index);
            }
        }
        return includes;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The unchecked cast relies on the caller having stored an ArrayList<Index> under this
        // key.
        final ArrayList<Index> excluded =
                (ArrayList<Index>) requireArguments().getSerializable("INTENT_EXTRA_EXCLUDED_INDICES");

        final ArrayList<Index> includes = filterAvailableIndices(excluded);

        final ArrayAdapter<Index> countryAdapter = new CountryIndexAdapter(getActivity(), R.layout.new_index_row_layout, includes);

        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.new_index_title);

        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            final public void onClick(DialogInterface dialog, int which) {
                // The result of getTargetFragment() must be an IndexFragment or the cast throws.
                final IndexFragment callbackFragment = (IndexFragment) getTargetFragment();

                // which is the tapped row's position in includes, the same list that backs the
                // adapter.
                final Index index = includes.get(which);

                // The item animator is cleared before the insert, so the new row appears without
                // animation.
                callbackFragment.recyclerView.setItemAnimator(null);

                // The index is first appended at the end of the model's list, before any sort
                // moves it.
                callbackFragment.adapter.addIndex(
                        index,
                        callbackFragment.adapter.indexModel.indices.size());
                callbackFragment.indexList.dirty = true;

                final JStockOptions options = JStockApplication.instance.options;

                final JStockOptions.SortInfo indexSortInfo = options.getIndexSortInfo();
                // Only a saved sort on the Index column is reapplied here. Any other saved sort is
                // cleared further down.
                if(indexSortInfo.ordinal == IndexArrayRecyclerViewAdapter.ColumnType.Index.ordinal())
                {
                    callbackFragment.adapter.sortByColumn(indexSortInfo.ordinal, indexSortInfo.ascending);
                    callbackFragment.indexArraySorted = true;
                }

                callbackFragment.updateEmptyState();

                // positions gives the row after any sort. If the index is not found there, the
                // target becomes -1.
                final Integer position = callbackFragment.adapter.indexModel.positions.get(index);

                final int targetPosition;

                if (position != null) {
                    targetPosition = position;
                } else {
                    targetPosition = -1;
                }

                final int indexFromTop = 0;

                final LinearLayoutManager lm = (LinearLayoutManager) callbackFragment.recyclerView.getLayoutManager();
                // An offset of 0 places the new row at the top of the visible list.
                lm.scrollToPositionWithOffset(targetPosition, indexFromTop);

                // AdapterNotifyRunnable posts once more when it runs, so the row refresh happens
                // two queue passes after this click.
                callbackFragment.recyclerView.post(new AdapterNotifyRunnable(callbackFragment, targetPosition));

                callbackFragment.monitorFragment.cacheIndex(index);
                final IndexTracker tracker = callbackFragment.monitorFragment.scanner;
                // The scheduler is reset under the tracker's lock, and then scanning is stopped
                // and started again.
                synchronized(tracker)
                {
                    tracker.scheduler.reset();
                }

                callbackFragment.monitorFragment.stopScanning();

                callbackFragment.monitorFragment.startScanning();

                // With a saved sort on another column, the appended row may sit out of that order.
                // So the saved sort is replaced with ordinal -1, descending, and the column
                // headers are redrawn.
                if(indexSortInfo.ordinal != IndexArrayRecyclerViewAdapter.ColumnType.Index.ordinal()) {
                    JStockApplication.instance.options.setIndexSortInfo(JStockOptions.SortInfo.newInstance(-1, false));
                    callbackFragment.updateColumnHeaders();
                }

                dialog.dismiss();
            }
        };

        // With setAdapter, the listener gets the tapped item's position as which.
        builder.setAdapter(countryAdapter, listener);

        builder.setNegativeButton(android.R.string.cancel, new DismissClickListener());

        final Dialog dialog = builder.create();

        // A tap outside the dialog cancels it just like the cancel button.
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }
}

/*
 * Undoes the removal of one or more indices from an IndexFragment. Each removed index is put back
 * at its saved position, the index list is marked dirty and the index is cached with the monitor
 * fragment. Then the tracker's scheduler is reset and scanning is stopped and started again. Last,
 * the empty state is refreshed.
 */
package org.ixraro.jstock.gui;

import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.ixraro.jstock.engine.Index;
import org.ixraro.jstock.engine.IndexTracker;

final class IndexRemoveClickListener implements View.OnClickListener {
    private final IndexFragment fragment;
    private final List<IndexFragment.RemovedIndex> items;

    IndexRemoveClickListener(IndexFragment fragment, ArrayList<IndexFragment.RemovedIndex> items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public void onClick(View v) {
        // Items are reinserted in the reverse of their recorded order, and the caller's list
        // itself is reversed in place.
        Collections.reverse(items);
        fragment.recyclerView.setItemAnimator(fragment.itemAnimator);

        for (final IndexFragment.RemovedIndex item : items) {
            final Index index = item.index;
            fragment.adapter.addIndex(index, item.position);
            fragment.indexList.dirty = true;
            fragment.monitorFragment.cacheIndex(index);
        }

        final IndexTracker tracker = fragment.monitorFragment.scanner;
        // The scheduler is reset while this code holds the tracker's lock.
        synchronized(tracker)
        {
            tracker.scheduler.reset();
        }

        fragment.monitorFragment.stopScanning();

        fragment.monitorFragment.startScanning();

        fragment.updateEmptyState();

        // The view scrolls to the restored row only when exactly one item came back.
        if (items.size() == 1) {
            final IndexFragment.RemovedIndex item = items.get(0);
            GuiUtils.scrollToPosition(fragment.recyclerView, item.position);
        }
    }
}

/*
 * Switches an IndexFragment between its list and its empty-state views, depending on whether the
 * adapter's index model holds any indices.
 */
package org.ixraro.jstock.gui;

import android.view.View;

final class EmptyStateRunnable implements Runnable {
    private final IndexFragment fragment;

    EmptyStateRunnable(IndexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.adapter.indexModel.indices.isEmpty()) {
            fragment.recyclerView.setVisibility(View.INVISIBLE);
            fragment.progressBar.setVisibility(View.GONE);
            fragment.notFoundLayout.setVisibility(View.VISIBLE);
            fragment.emptyView.setVisibility(View.VISIBLE);
        } else {
            fragment.recyclerView.setVisibility(View.VISIBLE);
            fragment.emptyView.setVisibility(View.GONE);
        }
    }
}

/*
 * Sectioned news adapter that clears a row view's running animation whenever the row is detached
 * from the window.
 */
package app.news;

import androidx.recyclerview.widget.RecyclerView;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

public final class NewsAdapter extends SectionedRecyclerViewAdapter {
    @Override
    public final void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        holder.itemView.clearAnimation();
    }
}

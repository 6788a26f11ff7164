package app.news;

import androidx.recyclerview.widget.RecyclerView;

import sections.ChartSectionList;

public final class NewsAdapter extends ChartSectionList {
    @Override
    public final void n(RecyclerView.a0_2 holder) {
        holder.a.clearAnimation();
    }
}

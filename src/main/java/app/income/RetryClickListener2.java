package app.income;

import android.view.View;

public final class RetryClickListener2 implements View.OnClickListener {
    public final DateParser.ChartHolder holder;

    public RetryClickListener2(DateParser.ChartHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // The retry is handled by the fragment, reached through the chart holder's date parser.
        holder.dateParser.fragment.retryLoad();
    }
}

/*
 * Chooses a dividend row's date text from its view's measured width. A sample date's width, drawn
 * with the view's own paint, is compared with the room left inside the padding; the result picks
 * either the adapter's locale date format or a supplied fallback string.
 */
package org.ixraro.jstock.gui.portfolio;

import android.widget.TextView;

import java.text.DateFormat;

import org.ixraro.jstock.portfolio.Dividend;

public final class DateTextRunnable implements Runnable {
    public final DividendSectionedAdapter adapter;
    public final TextView dateView;
    public final Dividend dividend;
    public final String fallbackText;

    public DateTextRunnable(DividendSectionedAdapter adapter, TextView dateView, Dividend dividend, String fallbackText) {
        this.adapter = adapter;
        this.dateView = dateView;
        this.dividend = dividend;
        this.fallbackText = fallbackText;
    }

    @Override
    public final void run() {
        final DividendSectionedAdapter adapter = this.adapter;
        adapter.getClass();

        final TextView textView = this.dateView;
        // Width of a widest-case numeric date.
        final float textWidth = textView.getPaint().measureText("99/99/9999");
        final int allocatedWidth = textView.getMeasuredWidth() - textView.getPaddingRight() - textView.getPaddingLeft();

        // Example: a sample 120px wide against 100px of room shows the formatted date; 80px
        // against 100px shows the fallback.
        if (textWidth >= allocatedWidth) {
            textView.setText(((DateFormat) adapter.dateFormat.get()).format(dividend.date.getTime()));
        } else {
            textView.setText(fallbackText);
        }
    }
}

package org.ixraro.jstock.gui;

import android.content.Context;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

/**
 * Opens the wrapped span's URL through GuiUtils.openCustomTab instead of URLSpan's own click
 * handling.
 */
final class UrlClickableSpan extends ClickableSpan {
    private final Context context;
    private final URLSpan span;

    UrlClickableSpan(Context context, URLSpan span) {
        this.context = context;
        this.span = span;
    }

    @Override
    public void onClick(View widget) {
        final String url = span.getURL();
        GuiUtils.openCustomTab(context, url);
    }
}

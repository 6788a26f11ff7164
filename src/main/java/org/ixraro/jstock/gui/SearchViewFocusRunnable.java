package org.ixraro.jstock.gui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * A Runnable that focuses the input view of a JStockSearchView and shows the soft keyboard.
 */
public final class SearchViewFocusRunnable implements Runnable {
    public final JStockSearchView searchView;

    public SearchViewFocusRunnable(JStockSearchView view) {
        searchView = view;
    }

    @Override
    public void run() {
        final JStockSearchView sv = searchView;
        final Context context = sv.getContext();
        final View view = sv.inputView;
        // Focus must come first, because showSoftInput only acts on the view that currently has
        // input focus. Flag 0 requests no special behaviour.
        view.requestFocus();
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }
}

package org.ixraro.jstock.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * The toolbar's search box: the auto-complete text view, with a small progress bar beside it
 * while a search runs. It forwards the auto-complete settings callers make on the search view.
 */
public class JStockSearchView extends LinearLayout {

    /**
     * Told when back is pressed while the keyboard of the search box is shown, with the current
     * text.
     */
    public interface ImeBackListener {
        void onImeBack(JStockAutoCompleteTextView view, String text);
    }

    public final JStockAutoCompleteTextView autoComplete;
    /**
     * The view that takes focus and keyboard input.
     */
    public final View inputView;
    public final ProgressBar progressBar;

    public JStockSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        autoComplete = new JStockAutoCompleteTextView(context, null);
        autoComplete.setSingleLine(true);
        autoComplete.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        autoComplete.setThreshold(1);
        addView(autoComplete, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        inputView = autoComplete;

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(View.GONE);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * A search query is on its way: the progress bar shows until its results arrive.
     */
    public final void l() {
        setProgressBar(true);
    }

    public final void setProgressBar(boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the keyboard once the box can take focus, or hides it now.
     */
    public final void setImeVisibility(boolean visible) {
        if (visible) {
            post(new SearchViewFocusRunnable(this));
        } else {
            final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            }
        }
    }

    public final void setText(String text) {
        autoComplete.setText(text);
    }

    public final void setShowAddRemoveImageView(boolean showAddRemove) {
        autoComplete.setShowAddRemoveImageView(showAddRemove);
    }

    public final void setTemporaryIgnoreDismissDropDown(boolean ignoreDismiss) {
        autoComplete.setTemporaryIgnoreDismissDropDown(ignoreDismiss);
    }

    public final void setOnEditTextImeBackListener(ImeBackListener listener) {
        autoComplete.setOnEditTextImeBackListener(listener);
    }
}

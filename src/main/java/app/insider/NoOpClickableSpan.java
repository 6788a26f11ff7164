/*
 * A ClickableSpan whose clicks do nothing, keeping link styling without any action.
 */
package app.insider;

import android.text.style.ClickableSpan;
import android.view.View;

public final class NoOpClickableSpan extends ClickableSpan {
    @Override
    public final void onClick(View widget) {
        // Noop
    }
}

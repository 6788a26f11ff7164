/*
 * Click listener that shows a tooltip below the tapped view, with text looked up from a string
 * resource at click time.
 */
package analysis.section;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.StringRes;

public final class TooltipClickListener implements View.OnClickListener {
    public final Context context;
    public final int messageRes;

    public TooltipClickListener(Context context, @StringRes int messageRes) {
        this.context = context;
        this.messageRes = messageRes;
    }

    @Override
    public final void onClick(View view) {
        tooltip.Tooltip.Builder builder = new tooltip.Tooltip.Builder(context);
        builder.anchorView = view;
        // The string is resolved on each click, so it follows the context's current locale and
        // resources.
        builder.text = context.getString(messageRes);
        builder.gravity = Gravity.BOTTOM;
        builder.build().show();
    }
}

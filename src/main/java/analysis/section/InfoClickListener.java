package analysis.section;

import android.content.Context;
import android.view.View;

/**
 * A click listener that shows a string resource in a popup anchored to the clicked view.
 */
public final class InfoClickListener implements View.OnClickListener {

    public final Context context;
    public final int textResId;

    public InfoClickListener(Context context, final int textResId) {
        this.context = context;
        this.textResId = textResId;
    }

    /**
     * Builds a fresh popup on every click, anchored to the clicked view. The text is resolved from
     * the resource at click time.
     */
    @Override
    public final void onClick(View anchorView) {
        tooltip.Tooltip.Builder builder;

        builder = new tooltip.Tooltip.Builder(this.context);

        builder.anchorView = anchorView;
        builder.text = this.context.getString(this.textResId);
        // Gravity.BOTTOM
        builder.gravity = 80;

        builder.build().show();
    }

}

/*
 * Click listener that shows a tooltip below the tapped view, with its text read from a string
 * resource when the click happens.
 */
package analysis.section;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

public final class HelpDialogListener implements View.OnClickListener {
    public final Context context;
    public final int messageResId;

    public HelpDialogListener(Context context, int messageResId) {
        this.context = context;
        this.messageResId = messageResId;
    }

    @Override
    public final void onClick(View anchor) {
        Context context = this.context;
        tooltip.Tooltip.Builder builder = new tooltip.Tooltip.Builder(context);
        // The clicked view itself is the anchor, so one listener class can serve any label it is
        // attached to.
        builder.anchorView = anchor;
        builder.text = context.getString(messageResId);
        builder.gravity = Gravity.BOTTOM;
        builder.build().show();
    }
}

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
        u9.c_2.i_2 builder;

        builder = new u9.c_2.i_2(this.context);

        builder.d = anchorView;
        builder.c = this.context.getString(this.textResId);
        // Gravity.BOTTOM
        builder.f = 80;

        builder.a().a();
    }

}

package analysis.section;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.StringRes;

/**
 * Click listener that shows messageRes as a tooltip with Gravity.BOTTOM, anchored to whichever
 * view was clicked. The text is resolved on each click from the context given at construction.
 */
public final class TooltipClickListener implements View.OnClickListener {
    public final Context context;
    public final int messageRes;

    public TooltipClickListener(Context context, @StringRes int messageRes) {
        this.context = context;
        this.messageRes = messageRes;
    }

    @Override
    public final void onClick(View view) {
        u9.c_2.i_2 builder = new u9.c_2.i_2(context);
        builder.d = view;
        builder.c = context.getString(messageRes);
        builder.f = Gravity.BOTTOM;
        builder.a().a();
    }
}

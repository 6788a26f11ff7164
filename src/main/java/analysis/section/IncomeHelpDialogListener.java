package analysis.section;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

/**
 * Click listener that builds a popup from the held context, the clicked view, the message string
 * and Gravity.BOTTOM.
 */
public final class IncomeHelpDialogListener implements View.OnClickListener {
    public final Context context;
    public final int messageResId;

    public IncomeHelpDialogListener(Context context, int messageResId) {
        this.context = context;
        this.messageResId = messageResId;
    }

    @Override
    public final void onClick(View anchor) {
        Context context = this.context;
        u9.c_2.i_2 builder = new u9.c_2.i_2(context);
        builder.d = anchor;
        builder.c = context.getString(messageResId);
        builder.f = Gravity.BOTTOM;
        builder.a().a();
    }
}

package tooltip;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Stand-in for the tooltip library the app uses (not served by a registry): a small text bubble
 * next to an anchor view, dismissed by a tap outside or on it.
 */
public final class Tooltip {

    public static final class Builder {
        public final Context context;
        public View anchorView;
        public CharSequence text;
        // Gravity.TOP, BOTTOM, START or END: the side of the anchor the bubble opens on.
        public int gravity = Gravity.BOTTOM;

        public Builder(Context context) {
            this.context = context;
        }

        public Tooltip build() {
            return new Tooltip(this);
        }
    }

    public final View anchorView;
    public final PopupWindow popupWindow;

    Tooltip(Builder builder) {
        this.anchorView = builder.anchorView;
        final TextView textView = new TextView(builder.context);
        textView.setText(builder.text);
        final int padding = (int) (8 * builder.context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextColor(0xffffffff);
        textView.setBackgroundColor(0xe0303030);
        popupWindow = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        textView.setOnClickListener(v -> popupWindow.dismiss());
        this.gravity = builder.gravity;
    }

    private final int gravity;

    public void show() {
        final View content = popupWindow.getContentView();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        final int width = content.getMeasuredWidth();
        final int height = content.getMeasuredHeight();
        final int xOff;
        final int yOff;
        switch (gravity) {
            case Gravity.TOP:
                xOff = 0;
                yOff = -anchorView.getHeight() - height;
                break;
            case Gravity.START:
            case Gravity.LEFT:
                xOff = -width;
                yOff = -anchorView.getHeight();
                break;
            case Gravity.END:
            case Gravity.RIGHT:
                xOff = anchorView.getWidth();
                yOff = -anchorView.getHeight();
                break;
            default:
                xOff = 0;
                yOff = 0;
                break;
        }
        popupWindow.showAsDropDown(anchorView, xOff, yOff);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}

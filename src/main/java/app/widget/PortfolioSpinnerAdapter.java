/*
 * Displays HomeMenuRowInfo portfolios in a spinner, each shown as its name with its country's icon
 * at the start. The closed spinner and its drop-down list use separate layouts, each with its own
 * holder class. Every inflated view stores its holder in its tag, so a recycled view skips
 * inflation, the view lookup and typeface setup, and only gets new text and a new icon.
 */
package app.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import org.ixraro.jstock.gui.HomeMenuRowInfo;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.GuiUtils;

public final class PortfolioSpinnerAdapter extends ArrayAdapter<HomeMenuRowInfo> {

    @Override
    public final View getDropDownView(int position, View view, ViewGroup viewGroup) {
        DropDownHolder dropDownHolder;
        // A recycled view must be one this method inflated, since its tag is cast to
        // DropDownHolder. A view from getView would fail that cast.
        if (view == null) {
            view = ((LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.app_widget_buy_portfolio_spinner_dropdown_item, null);
            dropDownHolder = new DropDownHolder();
            dropDownHolder.checkedTextView = (CheckedTextView) view.findViewById(R.id.checked_text_view_0);
            // The typeface is applied once, at inflation; recycled views keep it.
            GuiUtils.setTypefaceRecursive(view, GuiUtils.robotoRegular);
            view.setTag(dropDownHolder);
        } else {
            dropDownHolder = (DropDownHolder) view.getTag();
        }

        final CheckedTextView textView = dropDownHolder.checkedTextView;
        final HomeMenuRowInfo item = (HomeMenuRowInfo) getItem(position);
        textView.setText(item.name);
        // The country icon fills the start slot, and 0 leaves the top, end and bottom slots
        // without a drawable.
        textView.setCompoundDrawablesWithIntrinsicBounds(item.country.icon, 0, 0, 0);
        return view;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        SpinnerItemHolder spinnerItem;
        // Same recycling scheme as the drop-down, but with SpinnerItemHolder. A recycled view's
        // tag must therefore hold that type.
        if (convertView == null) {
            convertView = ((LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.app_widget_buy_portfolio_spinner_item, null);
            spinnerItem = new SpinnerItemHolder();
            spinnerItem.textView = (TextView) convertView.findViewById(R.id.text_view_0);
            GuiUtils.setTypefaceRecursive(convertView, GuiUtils.robotoRegular);
            convertView.setTag(spinnerItem);
        } else {
            spinnerItem = (SpinnerItemHolder) convertView.getTag();
        }

        final TextView textView = spinnerItem.textView;
        final HomeMenuRowInfo item = (HomeMenuRowInfo) getItem(position);
        textView.setText(item.name);
        textView.setCompoundDrawablesWithIntrinsicBounds(item.country.icon, 0, 0, 0);
        return convertView;
    }

    /**
     * resource is passed on to ArrayAdapter, but both views here inflate their own layouts
     * instead.
     */
    public PortfolioSpinnerAdapter(Context context, int resource) {
        super(context, resource);
    }

    public static final class DropDownHolder {

        public CheckedTextView checkedTextView;
    }

    public static final class SpinnerItemHolder {

        public TextView textView;
    }

}

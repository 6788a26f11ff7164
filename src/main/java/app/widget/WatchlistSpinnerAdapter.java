/*
 * Spinner adapter for HomeMenuRowInfo rows that shows each row's name with its country icon on the
 * left, both in the closed spinner and in its drop-down list. The two view methods follow one
 * pattern: inflate a layout only when no view is recycled, keep the found text view in a holder
 * stored as the view's tag, and rebind the text and icon on every call.
 */
package app.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.HomeMenuRowInfo;
import org.ixraro.jstock.gui.R;

public final class WatchlistSpinnerAdapter extends ArrayAdapter<HomeMenuRowInfo> {

    /**
     * Holds the drop-down row's text view so that recycled rows skip the findViewById lookup.
     */
    public static final class DropDownViewHolder {
        public CheckedTextView checkedTextView;
    }

    public static final class ItemViewHolder {
        public TextView textView;
    }

    public WatchlistSpinnerAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.app_widget_watchlist_spinner_dropdown_item, null);

            DropDownViewHolder viewHolder = new DropDownViewHolder();
            viewHolder.checkedTextView = (CheckedTextView)convertView.findViewById(R.id.checked_text_view_0);
            // The typeface is set once at inflation because it stays on the view when that view is
            // recycled.
            GuiUtils.setTypefaceRecursive(convertView, GuiUtils.robotoRegular);

            convertView.setTag(viewHolder);
        }
        // A recycled view is assumed to carry the holder tag set in the branch above.
        DropDownViewHolder viewHolder = (DropDownViewHolder)convertView.getTag();
        viewHolder.checkedTextView.setText(getItem(position).name);
        // The icon is a drawable resource id placed on the left, and the zeros leave the other
        // three sides empty.
        viewHolder.checkedTextView.setCompoundDrawablesWithIntrinsicBounds(getItem(position).country.icon, 0, 0, 0);
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.app_widget_watchlist_spinner_item, null);

            ItemViewHolder viewHolder = new ItemViewHolder();
            viewHolder.textView = (TextView)convertView.findViewById(R.id.text_view_0);
            GuiUtils.setTypefaceRecursive(convertView, GuiUtils.robotoRegular);

            convertView.setTag(viewHolder);
        }
        ItemViewHolder viewHolder = (ItemViewHolder)convertView.getTag();
        viewHolder.textView.setText(getItem(position).name);
        viewHolder.textView.setCompoundDrawablesWithIntrinsicBounds(getItem(position).country.icon, 0, 0, 0);

        return convertView;
    }

}

/*
 * Turns pie chart slices into legend rows showing a colour swatch, a label, a share of the total
 * and a value. The total is summed once in the constructor, so every percentage is taken against
 * that sum. The two show flags, set by callers, choose how the value is formatted.
 */
package org.ixraro.jstock.gui.charting;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.portfolio.DecimalPlace;
import org.ixraro.jstock.portfolio.PortfolioUtils;

public final class PieChartRowAdapter extends ArrayAdapter<PieChart.Slice> {
    /**
     * The three text views of one row, cached in the row's tag.
     */
    public static final class RowViewHolder {
        public TextView nameView;
        public TextView percentView;
        public TextView valueView;
    }    
    public PieChartRowAdapter(FragmentActivity context, List<PieChart.Slice> data) {
        super(context, R.layout.pie_chart_row_layout, data);

        // For example, slices of 30 and 10 give a total of 40, so their rows show 75% and 25%.
        double totalValue = 0.0;
        for (PieChart.Slice slice : data) {
            totalValue += slice.value;
        }
        
        this.totalValue = totalValue;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid unnecessary calls.        
        if (convertView == null || convertView.isActivated()) {
            // An activated view is never reused; a new row is inflated instead.
            convertView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pie_chart_row_layout, null);
            final RowViewHolder viewHolder = new RowViewHolder();
            
            viewHolder.nameView = (TextView)convertView.findViewById(R.id.text_view_0);
            viewHolder.percentView = (TextView)convertView.findViewById(R.id.text_view_1);
            viewHolder.valueView = (TextView)convertView.findViewById(R.id.text_view_2);

            final Typeface typeface = GuiUtils.robotoLight;
            GuiUtils.setTypefaceRecursive(viewHolder.nameView, typeface);
            GuiUtils.setTypefaceRecursive(viewHolder.percentView, typeface);
            GuiUtils.setTypefaceRecursive(viewHolder.valueView, typeface);
            
            convertView.setTag(viewHolder);
        }
        
        final PieChart.Slice slice = getItem(position);      
        final RowViewHolder viewHolder = (RowViewHolder)convertView.getTag();
        
        final TextView nameView = viewHolder.nameView;
        final TextView percentView = viewHolder.percentView;
        final TextView valueView = viewHolder.valueView;
        
        // Colour the left compound drawable of nameView with the slice colour.
        Drawable drawable = nameView.getCompoundDrawables()[0];      
        // The cast needs the layout to give nameView a GradientDrawable on its left. Another
        // drawable type throws ClassCastException, and a missing one throws NullPointerException.
        final GradientDrawable gradientDrawable = (GradientDrawable)drawable;
        // Colours cycle through eight entries, so position 9 gets the same colour as position 1 (9
        // % 8 = 1).
        gradientDrawable.setColor(PieChart.COLORS[position % 8]);

        nameView.setText(slice.label);
        
        final double percent;
        // A total equal to zero by PortfolioUtils.isEqual shows 0% on every row instead of
        // dividing by zero.
        if (PortfolioUtils.isEqual(totalValue, 0.0) == false) {
            percent = 100.0 * (slice.value / totalValue);
        }
        else {
            percent = 0.0;
        }

        percentView.setText(PortfolioUtils.formatPercentage(percent, false, true));        
        
        // showEstimate takes priority over showDetailed. With both false, the amount format is
        // used, and the number and amount formats both use two decimal places.
        if (showEstimate) {
            valueView.setText(PortfolioUtils.formatUnits(slice.value));                
        }
        else if (this.showDetailed) {
            valueView.setText(PortfolioUtils.formatNumber(DecimalPlace.Two, slice.value, false));
        }
        else {        
            valueView.setText(PortfolioUtils.formatAmount(DecimalPlace.Two, slice.value, false));            
        }

        return convertView;
    }

    /**
     * Sum of all slice values at construction; each row's percentage is taken against it.
     */
    public final double totalValue;
    /**
     * Both flags start false and are read on each getView call, so changes show on rows drawn
     * afterwards.
     */
    public boolean showDetailed;
    public boolean showEstimate;
}

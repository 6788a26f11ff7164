/*
 * Fills a list with portfolio summaries, one row each: a checkbox with the instrument symbol and
 * an optional label. checkedSymbols is the set passed in by the caller, and it holds the codes
 * left out of the chart, so a checked box means the instrument is included. Toggling a box adds or
 * removes its code and resets the activity title from the whole set. Rows are reused through a
 * ViewHolder kept in the view tag.
 */
package org.ixraro.jstock.gui.charting;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import app.portfolio.PortfolioSummary;
import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.R;

public final class PerformanceSymbolAdapter extends ArrayAdapter<PortfolioSummary> {
    /**
     * Child views of one row, stored as the row's tag so reused rows skip findViewById.
     */
    public static final class ViewHolder {
        public CheckBox checkBox;
        public TextView highestText;
    }
    
    /**
     * The codes set is kept by reference, so changes made by the checkboxes show up in the
     * caller's set.
     */
    public PerformanceSymbolAdapter(PerformanceChartFragment fragment, ArrayList<PortfolioSummary> summaries, HashSet<Code> codes) {
        super(fragment.requireContext(), R.layout.performance_chart_symbol_list_item, summaries);
        this.performanceFragment = fragment;
        this.checkedSymbols = codes;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PortfolioSummary instrument = getItem(position);

        final int checkBoxId = R.id.check_box;
        
        // A new listener is made on each getView call and captures this row's instrument, so a
        // reused checkbox must have its listener replaced below.
        final CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                final PortfolioSummary i = instrument;
                if (isChecked) {
                    // Selected for display into performance chart. Remove it from black list.                    
                    checkedSymbols.remove(i.stockInfo.code);                    
                }
                else {
                    // Unselected and do not want it to appear in performance chart. Add it into black list.
                    checkedSymbols.add(i.stockInfo.code);
                }            
                
                // The title is rebuilt from the whole exclusion set after each toggle.
                performanceFragment.activity.setTitle(performanceFragment.addButtonLabel(checkedSymbols));
            }
        };
        
        if (convertView == null) {
            final ViewHolder viewHolder = new ViewHolder();
            
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.performance_chart_symbol_list_item, parent, false);

            viewHolder.checkBox = (CheckBox)convertView.findViewById(checkBoxId);
            viewHolder.highestText = (TextView)convertView.findViewById(R.id.highest_text_view);

            final Typeface typeface = GuiUtils.robotoLight;
            GuiUtils.setTypefaceRecursive(viewHolder.checkBox, typeface);
            GuiUtils.setTypefaceRecursive(viewHolder.highestText, typeface);
            
            convertView.setTag(viewHolder);
            viewHolder.checkBox.setOnCheckedChangeListener(checkedListener);            
        }
        
        final ViewHolder viewHolder = (ViewHolder)convertView.getTag();
        viewHolder.checkBox.setText(instrument.stockInfo.symbol.toString());
        
        final Code code = instrument.stockInfo.code;
        // The listener is detached while the state is set; otherwise setChecked would fire the
        // previous row's listener and change that instrument's code. A code in the set gives an
        // unchecked box, and one not in the set gives a checked box.
        if (checkedSymbols.contains(code)) {
            viewHolder.checkBox.setOnCheckedChangeListener(null);            
            viewHolder.checkBox.setChecked(false);
            viewHolder.checkBox.setOnCheckedChangeListener(checkedListener);
        }
        else {
            viewHolder.checkBox.setOnCheckedChangeListener(null);
            viewHolder.checkBox.setChecked(true);
            viewHolder.checkBox.setOnCheckedChangeListener(checkedListener);
        }        
        
        // hasDividends wins: a summary with dividends shows the highest-profit label even when
        // active. An active one without dividends shows the highest-XIRR label; otherwise the
        // label is GONE and takes no space.
        final boolean hasDividends = instrument.hasDividends;
        final boolean isXirr = instrument.isActive;
        
        if (hasDividends) {
            viewHolder.highestText.setVisibility(View.VISIBLE);        
            viewHolder.highestText.setText(R.string.horizontal_bar_chart_highest_profit);                    
        }
        else if (isXirr){
            viewHolder.highestText.setVisibility(View.VISIBLE);        
            viewHolder.highestText.setText(R.string.horizontal_bar_chart_highest_xirr);
        }
        else {            
            viewHolder.highestText.setVisibility(View.GONE);                                   
        }

        return convertView;                
        
    }        
    
    /**
     * Each checkbox toggle uses its activity and addButtonLabel.
     */
    public final PerformanceChartFragment performanceFragment;
    /**
     * Symbols excluded from the performance bar chart.
     */
    public final Set<Code> checkedSymbols;    
}

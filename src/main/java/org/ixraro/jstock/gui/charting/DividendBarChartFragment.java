/*
 * Shows a year bar chart and a month bar chart for a dividend array looked up in the application
 * object store by the id in the fragment arguments. If that lookup returns null, onCreate finishes
 * the activity and onCreateView returns the bare layout. Otherwise each chart view gets a one-shot
 * layout listener. Once the view is laid out, the listener passes this fragment to the view as its
 * data source, then waits the short animation time before animating the current pager page. The
 * month view also gets a year spinner and a selection listener that reloads its data.
 */
package org.ixraro.jstock.gui.charting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.portfolio.DividendArray;

public class DividendBarChartFragment extends Fragment {
        
    public Country country;
    public Code code = null;        
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        final Bundle extras = this.getArguments();
        // A null result here is the only case that stops chart setup; country and code are read as
        // parcelables beside it.
        this.dividendPortfolio = (DividendArray)JStockApplication.instance.getObject(extras.getLong("INTENT_EXTRA_DIVIDEND_ARRAY_ID"));
        this.country = extras.getParcelable("INTENT_EXTRA_COUNTRY");
        this.code = extras.getParcelable("INTENT_EXTRA_CODE");

        // finish() does not stop the view from being created, so onCreateView checks for null again.
        if (this.dividendPortfolio == null) {
            this.getActivity().finish();
        }
        
   }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.dividend_bar_chart_fragment, container, false);
        
        // With no data the charts are not looked up and no listeners are attached, so nothing
        // touches the null array.
        if (dividendPortfolio == null) {
            return v;
        }
        
        yearChart = (BarChartCompositeView)v.findViewById(R.id.bar_chart_composite_view_by_year);
        monthChart = (BarChartCompositeView)v.findViewById(R.id.bar_chart_composite_view_by_month);
                        
        // Data is set only after the first layout pass, once the composite view has its size.
        yearChart.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so later layout passes don't reload the data
                // or restart the animation.
                yearChart.getViewTreeObserver().removeOnGlobalLayoutListener(this);                
                                        
                // The whole fragment is passed, so the view reads dividendPortfolio, country and
                // code from it.
                yearChart.setDividendData(DividendBarChartFragment.this);                                
                
                final int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
                final BarChartCompositeView view = yearChart;
                // The delay is the platform short animation time, which gives the pager page time
                // to build its chart before it is animated.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final BarChartCompositeView v = view;
                        // Only the page the view pager currently shows is animated, and a null
                        // page is skipped.
                        final BarChartFragment fragment = (BarChartFragment)v.getFragmentAt(v.viewPager.getCurrentItem());
                        if (fragment != null) {
                            final BarChart chart = fragment.chart;
                            if (chart != null) {
                                chart.animateBarHeightScale();
                            }
                            else {
                                // When the page has no chart yet, the request is recorded on the
                                // page fragment instead of being dropped.
                                fragment.pendingReset = true;
                            }
                        }
                    }
                }, shortAnimTime);
            }
        });

        monthChart.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                monthChart.getViewTreeObserver().removeOnGlobalLayoutListener(this);                
                
                // The year spinner is filled before the first data load, and its selection
                // listener is attached only at the end of this callback.
                monthChart.populateYearSpinner(DividendBarChartFragment.this);
                monthChart.setDividendData(DividendBarChartFragment.this);                
                            
                final int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
                final BarChartCompositeView view = monthChart;
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final BarChartCompositeView v = view;
                        final BarChartFragment fragment = (BarChartFragment)v.getFragmentAt(v.viewPager.getCurrentItem());
                        if (fragment != null) {
                            // The page fragment may not have created its chart yet.
                            final BarChart chart = fragment.chart;                            
                            if (chart != null) {
                                chart.animateBarHeightScale();
                            }
                            else {
                                fragment.pendingReset = true;
                            }
                        }                        
                    }
                }, shortAnimTime);
                // From here on, each spinner selection reloads the month data through
                // PerformanceItemSelectedListener.
                monthChart.setOnItemSelectedListenerForBarChartCompositeViewByMonth(new PerformanceItemSelectedListener(DividendBarChartFragment.this));
            }
        });                
        
        return v;
    }                
    

    /**
     * Null when the id lookup fails; the chart views are wired only when it is set.
     */
    public DividendArray dividendPortfolio;
    /**
     * Taken from the inflated layout in onCreateView and used by the layout listener above.
     */
    public BarChartCompositeView yearChart;
    /**
     * Also read by PerformanceItemSelectedListener to reload data on a spinner change.
     */
    public BarChartCompositeView monthChart;
}

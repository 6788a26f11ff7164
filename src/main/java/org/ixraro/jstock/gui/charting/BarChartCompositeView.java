/*
 * Builds a vertical widget that shows a title, an animated dividend total and a paged bar chart of
 * dividend amounts per year or per month, with a year spinner in month mode. setDividendData
 * groups the portfolio's dividends into the shared bars list, optionally filtered by a stock code
 * and by selectedYear. It then works out how many bars fit on one page from the pager's width and
 * installs a ChartPagerAdapter whose pages each show a slice of that list. Spinner selections
 * update selectedYear, which only takes effect on the next setDividendData call, and the saved
 * state carries selectedYear across recreation. setDividendData needs the pager already laid out,
 * since a zero width makes it stop before the pages are built.
 */
package org.ixraro.jstock.gui.charting;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.CirclePageIndicator;

import java.lang.ref.WeakReference;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.portfolio.DecimalPlace;
import org.ixraro.jstock.portfolio.Dividend;
import org.ixraro.jstock.portfolio.DividendArray;
import org.ixraro.jstock.gui.portfolio.PriceFormatter;

/**
 * Show a bar chart along with a title bar.
 */
public class BarChartCompositeView extends LinearLayout {
    /**
     * Read from styled attribute index 0 in the constructor.
     */
    private final String title;
    /**
     * Resolved once from the theme and applied to each TextView the total switcher's factory
     * creates.
     */
    private final int valueTextColor;
    
    /**
     * Lower bound in pixels (from 48dp) for the width of one bar's label slot; the slot actually
     * used is the wider of this and the longest bar name.
     */
    private static final float minLabelWidth = org.ixraro.jstock.gui.GuiUtils.dpToPxExact(48f);    
    private static final float barSpacing = org.ixraro.jstock.gui.GuiUtils.dpToPxExact(10);
    private static String selectedYearKey = "SELECTED_YEAR_KEY";    
    /**
     * Month labels for the default locale, indexed by the dividend month; months outside this
     * array's range get no bar.
     */
    private static final String[] shortMonthNames = new DateFormatSymbols().getShortMonths();
    /**
     * -1 means all years; it is set by the spinner listener, by populateYearSpinner and by state
     * restore, and it is read only by the month branches of setDividendData.
     */
    private int selectedYear = -1;
    /**
     * Rebuilt by each setDividendData call and sliced into pages by
     * ChartPagerAdapter.instantiateItem.
     */
    private final List<BarChart.Bar> bars = new ArrayList<BarChart.Bar>();
    
    private DividendBarChartFragment dividendSummary;
    private DividendArray dividendHistory;

    private ViewMode viewMode;
    
    private TextView titleView;
    private TextView totalLabelView;
    private TextSwitcher totalValueSwitcher;
    public ViewPager viewPager;
    private CirclePageIndicator pageIndicator;
    public Spinner yearSpinner;

    /**
     * barsPerPage, pageCount, barWidth and barGap are computed in setDividendData and read by the
     * pager adapter when it builds each page.
     */
    private int barsPerPage;
    private int pageCount;
    private float barWidth;
    private float barGap;
    /**
     * Starts at the lowest double so the first Math.max takes the first amount; with no bars it
     * stays at that value.
     */
    private double maxBarValue = -Double.MAX_VALUE;
    private ChartPagerAdapter pagerAdapter;
    
    /**
     * Created during field initialisation, before the constructor body runs, so the constructor
     * can attach it to the month-mode spinner.
     */
    public final AdapterView.OnItemSelectedListener spinnerListener = getOnItemSelectedListener();
    private AdapterView.OnItemSelectedListener externalItemListener = null;
    
    /**
     * The layout must supply a title, because getText returns null for a missing attribute and
     * toString would then throw.
     */
    public BarChartCompositeView(final Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(LinearLayout.VERTICAL);

        final Resources.Theme theme = context.getTheme();
        
        final TypedArray a = theme.obtainStyledAttributes(attrs, org.ixraro.jstock.gui.
                R.styleable.BarChartCompositeView, 0, 0);
        try {
            title = a.getText(0).toString();
            int overallViewModeInt = a.getInt(1, 0);
            // The integer is an enum ordinal, so 0 (the default) is Year and 1 is Month;
            // reordering ViewMode changes what existing XML values mean.
            viewMode = ViewMode.values()[overallViewModeInt];            
        } finally {
            a.recycle();
        }

        final TypedValue typedValue = new TypedValue();
        // resolveRefs is true, so data holds the final colour value and not a reference to another
        // attribute.
        context.getTheme().resolveAttribute(org.ixraro.jstock.gui.R.attr.barChartCompositeViewDividendValueTextColor, typedValue, true);
        valueTextColor = typedValue.data;
        
        final LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        
        // Only the month layout has a spinner; in year mode yearSpinner is null, so every spinner
        // method must be called only in Month mode.
        if (viewMode == ViewMode.Month) {
            layoutInflater.inflate(org.ixraro.jstock.gui.R.layout.bar_chart_composite_view0, this, true);
            titleView = (TextView)findViewById(org.ixraro.jstock.gui.R.id.label0);
            totalLabelView = (TextView)findViewById(org.ixraro.jstock.gui.R.id.total_dividends_label0);
            totalValueSwitcher = (TextSwitcher)findViewById(org.ixraro.jstock.gui.R.id.total_dividends_value0);
            viewPager = (ViewPager)findViewById(org.ixraro.jstock.gui.R.id.view_pager0);
            pageIndicator = (CirclePageIndicator)findViewById(org.ixraro.jstock.gui.R.id.indicator0);
            yearSpinner = (Spinner)findViewById(org.ixraro.jstock.gui.R.id.spinner);
            yearSpinner.setOnItemSelectedListener(spinnerListener);
        }
        else {
            layoutInflater.inflate(org.ixraro.jstock.gui.R.layout.bar_chart_composite_view1, this);
            titleView = (TextView)findViewById(org.ixraro.jstock.gui.R.id.label1);
            totalLabelView = (TextView)findViewById(org.ixraro.jstock.gui.R.id.total_dividends_label1);
            totalValueSwitcher = (TextSwitcher)findViewById(org.ixraro.jstock.gui.R.id.total_dividends_value1);
            viewPager = (ViewPager)findViewById(org.ixraro.jstock.gui.R.id.view_pager1);
            pageIndicator = (CirclePageIndicator)findViewById(org.ixraro.jstock.gui.R.id.indicator1);
            yearSpinner = null;
        }

        titleView.setText(title);    
        org.ixraro.jstock.gui.GuiUtils.setTypefaceRecursive(titleView, org.ixraro.jstock.gui.GuiUtils.robotoRegular);
        org.ixraro.jstock.gui.GuiUtils.setTypefaceRecursive(totalLabelView, org.ixraro.jstock.gui.GuiUtils.robotoLight);

        // TextSwitcher calls the factory for each of its two child views, so both get the same
        // typeface, colour and 24sp size.
        totalValueSwitcher.setFactory(new android.widget.ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView tv = new TextView(context);
                org.ixraro.jstock.gui.GuiUtils.setTypefaceRecursive(tv, org.ixraro.jstock.gui.GuiUtils.robotoLight);
                tv.setTextColor(valueTextColor);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                return tv;
            }
        });
        
        // These fades apply to TextSwitcher.setText; setDividendData uses setCurrentText, which
        // changes the text without animating.
        Animation in = android.view.animation.AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
        Animation out = android.view.animation.AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
        totalValueSwitcher.setInAnimation(in);
        totalValueSwitcher.setOutAnimation(out);
    }

    /**
     * Finds a page fragment through the child fragment manager, using the tag built from the pager
     * id and the position. It needs dividendSummary to be set by setDividendData. An
     * IllegalStateException from the manager is logged and reported, and null is returned.
     */
    private Fragment findActiveFragment(ViewPager pager, int pos) {
        Fragment fragment = null;
        String tag = GuiUtils.getFragmentTag(pager.getId(), pos);
        try {
            fragment = dividendSummary.getChildFragmentManager().findFragmentByTag(tag);
        } catch (IllegalStateException ex) {
            GuiUtils.logAnalyticsEvent("BarChartCompositeViewFatal", "getActiveFragment", ex.getMessage());
            android.util.Log.e("BarChartCompositeView", "", ex);
        }
        return fragment;
    }
    
    /**
     * The order of the constants is the ordinal that the styled attribute read in the constructor
     * maps to.
     */
    public enum ViewMode {
        Year,
        Month
    };

    /**
     * Adapter for switching between our charts.
     */
    private class ChartPagerAdapter extends FragmentPagerAdapter {
        private final boolean reversed;
        /**
         * Weak references let getFragmentAt reach live pages without keeping destroyed fragments
         * in memory.
         */
        private final SparseArray<WeakReference<Fragment>> fragments = new SparseArray<WeakReference<Fragment>>();
        
        public ChartPagerAdapter(FragmentManager fm, boolean reversed) {
            super(fm);
            this.reversed = reversed;
        }
        
        @Override
        public Fragment getItem(final int position) {
            // Returns an empty chart; the bars are supplied in instantiateItem, which also runs
            // when the fragment manager reuses an existing fragment, so its parameters are
            // refreshed each time.
            return BarChartFragment.newInstance();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final Fragment fragment = (Fragment) super.instantiateItem(container, position);

            final List<BarChart.Bar> bars = new ArrayList<BarChart.Bar>();
            
            final boolean highlightLeftEdge;
            if (reversed) {
                // Example with 7 bars and 3 per page (3 pages): position 2 gives currPage 0 and
                // start 6, so bars 4, 5, 6; position 1 starts at 3 for bars 1, 2, 3; position 0
                // starts at 0 for bar 0 alone. Inserting at index 0 keeps each page in ascending
                // order.
                int currPage = getCount() - 1 - position;
                int startBarPosition = BarChartCompositeView.this.bars.size() - 1 - (currPage * barsPerPage);
                for (int i = startBarPosition; i >= 0 && bars.size() < barsPerPage; i--) {
                    bars.add(0, BarChartCompositeView.this.bars.get(i));
                }
                // Every page except the last (newest) one has its left edge highlighted.
                highlightLeftEdge = getCount() - 1 != position;
            }
            else {
                // Forward slicing fills from the start, so with 7 bars and 3 per page, position 2
                // gets only bar 6.
                int i = position * barsPerPage;
                for (; i < BarChartCompositeView.this.bars.size() && bars.size() < barsPerPage; i++) {
                    bars.add(BarChartCompositeView.this.bars.get(i));
                }
                highlightLeftEdge = false;
            }

            // Every page gets the same maxBarValue, so bar heights can be compared across pages.
            final BarChart.Parameter parameter = BarChart.Parameter.newInstance(
                    dividendSummary.country, bars, barWidth, barGap, maxBarValue, barsPerPage, highlightLeftEdge);
            ((BarChartFragment) fragment).setParameter(parameter);

            fragments.put(position, new WeakReference<Fragment>(fragment));
            
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Dropping the cache entry makes getCachedFragment return null for a destroyed page,
            // and getFragmentAt then falls back to the manager lookup.
            fragments.remove(position);
            
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The pages have no titles; the circle indicator shows the position.
            return "";
        }
        
        /**
         * Returns null if the page was never built, has been destroyed, or its fragment has been
         * garbage collected.
         */
        public Fragment getCachedFragment(int position) {
            final WeakReference<Fragment> ref = fragments.get(position);
            
            if (ref == null) {
                return null;
            }

            return ref.get();
        }
    }

    /**
     * Checks the adapter's weak cache first and falls back to a fragment manager lookup by tag;
     * the result may be null.
     */
    public Fragment getFragmentAt(int position) {
        Fragment fragment = null;
        if (pagerAdapter != null) {
            fragment = pagerAdapter.getCachedFragment(position);
        }
        
        if (fragment == null) {
            fragment = findActiveFragment(viewPager, position);
        }
        return fragment;
    }
    
    /**
     * Both sort helpers sort a new list and leave the source collection untouched.
     */
    private static <T extends Comparable<? super T>> List<T> sortAscending(Collection<T> c) {
        List<T> newCollection = new ArrayList<T>(c);
        Collections.sort(newCollection);
        return newCollection;
    }
    
    private static <T extends Comparable<? super T>> List<T> sortDescending(Collection<T> c) {
        List<T> newCollection = new ArrayList<T>(c);
        Collections.sort(newCollection, Collections.reverseOrder());
        return newCollection;
    }

    /**
     * Stores the chosen year and forwards both callbacks to the listener set through
     * setOnItemSelectedListenerForBarChartCompositeViewByMonth; it does not rebuild the chart
     * itself.
     */
    private AdapterView.OnItemSelectedListener getOnItemSelectedListener() {
        return new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view,
                    int pos, long id) {
                BarChartCompositeView.this.selectedYear = getSpinnerSelectedYear();
                if (externalItemListener != null) {
                    externalItemListener.onItemSelected(parent, view, pos, id);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
                if (externalItemListener != null) {
                    externalItemListener.onNothingSelected(parent);
                }
            }
        };
    }
    
    /**
     * A negative year (all years) or a year that is not in the adapter leaves the current
     * selection as it is.
     */
    private void setSpinnerByValue(int selectedYear) {
        assert(viewMode == ViewMode.Month);        
        assert(yearSpinner != null);
        if (selectedYear < 0) {
            return;
        }
        
        ArrayAdapter<String> arrayAdapter = (ArrayAdapter<String>)yearSpinner.getAdapter();
        int index = arrayAdapter.getPosition(Integer.toString(selectedYear));
        
        if (index < 0) {
            return;
        }
        yearSpinner.setSelection(index);
    }
        
    /**
     * Reattaches the listener through post, so it is set only after the work already queued on the
     * spinner's thread has run; it is the counterpart of clearSpinnerListener.
     */
    public void restoreSpinnerListener() {
        yearSpinner.post(new Runnable() {
                public void run() {
                    yearSpinner.setOnItemSelectedListener(spinnerListener);
                }
            });
    }
    
    /**
     * Fills the spinner with an all-years entry at position 0 followed by years in descending
     * order. With no code, the years come from yearToTotal; with a code, they come from that
     * code's own dividends. It then reselects the previous year if it is still listed; if not, the
     * new adapter stays at position 0 and selectedYear becomes -1.
     */
    public void populateYearSpinner(DividendBarChartFragment dividendSummary) {
        if (viewMode == ViewMode.Year) {
            return;
        }
        assert(yearSpinner != null);
        List<String> spinnerNumbers = new ArrayList<String>();
        spinnerNumbers.add(getContext().getString(R.string.all_years));

        final Code selectedCode = dividendSummary.code;
        final DividendArray dh = dividendSummary.dividendPortfolio;
        if (selectedCode == null) {
            for (int year : sortDescending(dh.yearToTotal.keySet())) {
                spinnerNumbers.add(Integer.toString(year));
            }
        } else {
            final List<Integer> listOfYears = new ArrayList<Integer>();
            for (Dividend dividend : dh.dividends) {
                if (!dividend.stockInfo.code.equals(selectedCode)) {
                    continue;
                }
                listOfYears.add(dividend.date.getYear());
            }
            // Remove duplicated items.
            LinkedHashSet<Integer> listOfYearsAsSet = new LinkedHashSet<Integer>(listOfYears);
            listOfYears.clear();
            listOfYears.addAll(listOfYearsAsSet);            
            
            for (int year : sortDescending(listOfYears)) {
                spinnerNumbers.add(Integer.toString(year));
            }
        }
        
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getContext(),
                R.layout.bar_chart_composite_view_simple_spinner_item,
                spinnerNumbers);
        arrayAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        yearSpinner.setAdapter(arrayAdapter);
        setSpinnerByValue(selectedYear);
        this.selectedYear = getSpinnerSelectedYear();
    }
    
    public void clearSpinnerListener() {
        yearSpinner.setOnItemSelectedListener(null);
    }   

    /**
     * Rebuilds bars, the total text and the pager from dividendSummary. There are four cases, with
     * or without a selected code, in Year or Month mode, and only the month cases filter by
     * selectedYear.
     */
    public void setDividendData(final DividendBarChartFragment dividendSummary) {
        bars.clear();
        this.maxBarValue = -Double.MAX_VALUE;
        final String totalValue;
        this.dividendSummary = dividendSummary;
        this.dividendHistory = dividendSummary.dividendPortfolio;

        final Code selectedCode = dividendSummary.code;
        
        // In overview mode (no code is selected), show a bar for each year, or
        // for each month of the selected year.
        if (selectedCode == null) {
            // Overview per year uses the precomputed yearToTotal map, ascending by year, and shows
            // the portfolio-wide total.
            if (viewMode == ViewMode.Year) {
                final Map<Integer, Double> amountPerYear = dividendHistory.yearToTotal;

                for (int year : sortAscending(amountPerYear.keySet())) {
                    double amount = amountPerYear.get(year);
                    final BarChart.Bar bar = BarChart.Bar.newInstance(Integer.toString(year), amount);
                    maxBarValue = Math.max(amount, maxBarValue);
                    bars.add(bar);
                }
                
                totalValue = PriceFormatter.formatPriceForCountry(
                        dividendSummary.country,
                        DecimalPlace.Three,
                        false, false, dividendHistory.total).toString();
            }
            else {
                assert(viewMode == ViewMode.Month);
                double totalValueDouble = 0;
                final SparseArray<Double> amountPerMonth = new SparseArray<Double>();
                for (Dividend dividend : dividendHistory.dividends) {
                    // With selectedYear at -1, dividends from every year are merged by month:
                    // March 2020 at 2.0 and March 2021 at 3.0 give a single March bar of 5.0.
                    if (selectedYear > 0 && dividend.date.getYear() != selectedYear) {
                        continue;
                    }
                    int month = dividend.date.getMonth();
                    Double oldAmount = amountPerMonth.get(month);
                    Double newAmount = dividend.amount;
                    if (oldAmount != null) {
                        newAmount += oldAmount;
                    }
                    amountPerMonth.put(month, newAmount);
                    // The total is added before the month range check, so a dividend whose month
                    // has no label still counts in the total.
                    totalValueDouble += dividend.amount;
                }
                final List<Integer> sortedAmountPerMonthKeys = new ArrayList<Integer>();
                for (int i = 0, len = amountPerMonth.size(); i < len; i++) {
                    sortedAmountPerMonthKeys.add(amountPerMonth.keyAt(i));
                }
                Collections.sort(sortedAmountPerMonthKeys);
                final Country country = dividendSummary.country;
                for (int month : sortedAmountPerMonthKeys) {
                    if ((month < 0) || (month >= shortMonthNames.length)) {
                        continue;
                    }
                    double amount = amountPerMonth.get(month);
                    final BarChart.Bar bar = BarChart.Bar.newInstance(shortMonthNames[month], amount);
                    maxBarValue = Math.max(amount, maxBarValue);
                    bars.add(bar);
                }
                totalValue = PriceFormatter.formatPriceForCountry(
                        country,
                        DecimalPlace.Three,
                        false, false, totalValueDouble).toString();
            }
        }
        // Show bars for the selected code.
        else {
            double totalValueDouble = 0;
            // Per-year sums for one code are built from the raw dividends, because yearToTotal
            // covers the whole portfolio.
            if (viewMode == ViewMode.Year) {
                final SparseArray<Double> amountPerYear = new SparseArray<Double>();
                for (Dividend dividend : dividendHistory.dividends) {
                    if(dividend.stockInfo.code.equals(selectedCode) == false) {
                        continue;
                    }
                    int year = dividend.date.getYear();
                    Double oldAmount = amountPerYear.get(year);
                    Double newAmount = dividend.amount;
                    if (oldAmount != null) {
                        newAmount += oldAmount;
                    }                
                    amountPerYear.put(year, newAmount);
                    totalValueDouble += dividend.amount;
                }

                final List<Integer> sortedAmountPerYearKeys = new ArrayList<Integer>();
                for (int i = 0, len = amountPerYear.size(); i < len; i++) {
                    sortedAmountPerYearKeys.add(amountPerYear.keyAt(i));
                }
                Collections.sort(sortedAmountPerYearKeys);
                for (int year : sortedAmountPerYearKeys) {
                    double amount = amountPerYear.get(year);
                    final BarChart.Bar bar = BarChart.Bar.newInstance(Integer.toString(year), amount);
                    maxBarValue = Math.max(amount, maxBarValue);
                    bars.add(bar);
                }
            }
            else {
                assert(viewMode == ViewMode.Month);
                final SparseArray<Double> amountPerMonth = new SparseArray<Double>();
                for (Dividend dividend : dividendHistory.dividends) {
                    if (dividend.stockInfo.code.equals(selectedCode) == false) {
                        continue;
                    }
                    if (selectedYear > 0 && dividend.date.getYear() != selectedYear) {
                        continue;
                    }
                    int month = dividend.date.getMonth();
                    Double oldAmount = amountPerMonth.get(month);
                    Double newAmount = dividend.amount;
                    if (oldAmount != null) {
                        newAmount += oldAmount;
                    }
                    amountPerMonth.put(month, newAmount);
                    totalValueDouble += dividend.amount;
                }
                // We have months and amounts. Convert them to bars..
                final List<Integer> sortedAmountPerMonthKeys = new ArrayList<Integer>();
                for (int i = 0, len = amountPerMonth.size(); i < len; i++) {
                    sortedAmountPerMonthKeys.add(amountPerMonth.keyAt(i));
                }
                Collections.sort(sortedAmountPerMonthKeys);
                for (int month : sortedAmountPerMonthKeys) {
                    if ((month < 0) || (month >= shortMonthNames.length)) {
                        continue;
                    }
                    double amount = amountPerMonth.get(month);
                    final BarChart.Bar bar = BarChart.Bar.newInstance(shortMonthNames[month], amount);
                    maxBarValue = Math.max(amount, maxBarValue);
                    bars.add(bar);                    
                }
            }
            // In both code cases the total is the sum of the matching dividends, formatted for the
            // summary's country to three decimal places.
            totalValue = PriceFormatter.formatPriceForCountry(
                    dividendSummary.country,
                    DecimalPlace.Three,
                    false, false, totalValueDouble).toString();
        }
        // The total text is updated before the width check below, so it changes even when the
        // pager is not rebuilt.
        totalValueSwitcher.setCurrentText(totalValue);
        
        // Now we know how many bars we will be showing, define how the pages will be split up.
        final float screenWidth = viewPager.getWidth();
        String longestName = "";
        for (BarChart.Bar bar : bars) {
            if (bar.name.length() > longestName.length()) {
                longestName = bar.name;
            }
        }

        float labelWidth = Math.max(minLabelWidth, BarChart.getBottomTextPaint().measureText(longestName));
        // How  many bars will we display?
        int barsPerPage = (int)(screenWidth / (labelWidth + barSpacing));
        if (barsPerPage == 0) {
            return;
        }
        
        float barWidth = (screenWidth - barsPerPage * barSpacing) / (float)barsPerPage;
        
        this.barsPerPage = barsPerPage;
        // Ceiling division: 7 bars at 3 per page gives 2 + 1 = 3 pages; no bars gives 0 pages.
        pageCount = bars.size() / barsPerPage + (bars.size() % barsPerPage == 0 ? 0 : 1);
        this.barWidth = barWidth;
        barGap = barSpacing;
        // Year mode pages from the end of the list; month mode pages from the start.
        pagerAdapter = new ChartPagerAdapter(dividendSummary.getChildFragmentManager(), viewMode == ViewMode.Year ? true : false);
        viewPager.setAdapter(pagerAdapter);
        // Keeps every page except the current one alive, so cached fragments stay reachable; 1 is
        // the lowest limit ViewPager accepts.
        viewPager.setOffscreenPageLimit(Math.max(1, pagerAdapter.getCount() - 1));
        
        if (viewMode == ViewMode.Year) {
            // The old listener is removed first, so jumping to the last page does not run the
            // previous adapter's page callback.
            pageIndicator.setOnPageChangeListener(null);
            
            // Reset the view to the last page.
            viewPager.setCurrentItem(pagerAdapter.getCount() - 1);
        }

        pageIndicator.setViewPager(viewPager);
        // When the user switches pages, only the newly selected chart restarts its animation.
        pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {}
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            @Override
            public void onPageSelected(int position) {
                final Fragment fragment = getFragmentAt(position);
                if (fragment instanceof BarChartFragment) {
                    ((BarChartFragment)fragment).resumeAnimation();
                }
            }
        });
        
        // Forces the indicator to redraw its dots for the new page count.
        pageIndicator.invalidate();
    }
    
    /**
     * Should be called whenever the fragments are made visible, to allow the 
     * fragment currently being viewed to animate again.
     */
    public void resumeCurrentFragment() {
        // We only need to resume the current page. We will not stop or start anything for those
        // currently offscreen or off-offscreen.
        final BarChartFragment fragment = (BarChartFragment)getFragmentAt(viewPager.getCurrentItem());
        if (fragment != null) {
          fragment.resumeAnimation();
        }
    }
    
    /**
     * Stops the chart currently being viewed from animating.
     */
    public void pauseCurrentFragment() {
        // Uses the same lookup as resumeCurrentFragment; offscreen pages are not touched.
        final BarChartFragment fragment = (BarChartFragment)getFragmentAt(viewPager.getCurrentItem());
        if (fragment != null) {
          fragment.pauseAnimation();
        }
    }
    
    /**
     * Return -1 if no valid year is selected.
     */
    public int getSpinnerSelectedYear() {
        assert(viewMode == ViewMode.Month);
        assert(yearSpinner != null);
        if (yearSpinner.getSelectedItemPosition() == 0) {
            return -1;
        }
        Object o = yearSpinner.getSelectedItem();
        if (o instanceof String) {
            try {
                int selectedYear = Integer.parseInt((String)o);
                if (selectedYear > 0) {
                    return selectedYear;
                }
            } catch (NumberFormatException ex) {
                android.util.Log.e("BarChartCompositeView", "", ex);
            }
            
        }
        return -1;
    }
    
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        SavedState ss = (SavedState)state;
        super.onRestoreInstanceState(ss.getSuperState());
        this.selectedYear = ss.selectedYear;
    }
    
    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);        
        ss.selectedYear = this.selectedYear;
        return ss;
    }
    
    /**
     * Parcels selectedYear after the superclass state; the Parcel constructor must read in the
     * same order that writeToParcel writes.
     */
    static class SavedState extends BaseSavedState {
        int selectedYear;
        
        SavedState(Parcelable superState) {
            super(superState);
        }
        
        private SavedState(Parcel in) {
            super(in);
            this.selectedYear = in.readInt();
        }
        
        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(this.selectedYear);
        }

        /**
         * Android requires a static CREATOR field to rebuild SavedState from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
    
    /**
     * Receives the spinner callbacks after spinnerListener has already updated selectedYear.
     */
    public void setOnItemSelectedListenerForBarChartCompositeViewByMonth(AdapterView.OnItemSelectedListener listener) {
        externalItemListener = listener;
    }
}

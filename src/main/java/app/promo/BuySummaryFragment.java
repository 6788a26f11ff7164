/*
 * Shows a pie chart and a matching row list built from hard-coded sample figures, one set per
 * summary. onCreate builds the eight labels and restores two indices, onCreateView inflates the
 * chart, spinner and empty-text views and hooks the chart's listeners, and onActivityCreated
 * configures the list once it exists. loadChartData alone fills chart and list, and accept turns a
 * chart selection into a list click. Both indices are public so helper classes can update them.
 */
package app.promo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.engine.ResultCallback;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.charting.PieChart;
import org.ixraro.jstock.gui.charting.PieChartRowAdapter;

/**
 * Pie chart of fixed sample holdings. A spinner picks one of eight summaries, and a slice picked
 * on the chart is mirrored to the list through the ResultCallback callback.
 */
public class BuySummaryFragment extends ListFragment implements ResultCallback 
{
    public static final int DEFAULT_INDEX = 0;

    /**
     * Assigned in onCreateView and nulled in onDestroy; loadChartData, DelayedSelectRunnable and
     * onActivityCreated use it without a check, so they must run while the view exists.
     */
    public PieChart pieChart = null;
    public TextView emptyText;
    public Spinner summarySpinner = null;
    /**
     * Raw list of the eight labels in spinner order; that order must match the switch cases in
     * loadChartData, which reads a label by the same index for the empty text.
     */
    public ArrayList summaryLabels = null;
    
    /**
     * Row index of the selected list item, -1 for none; saved and restored together with
     * selectedSummaryIndex.
     */
    public int selectedListIndex = -1;
    public int selectedSummaryIndex = DEFAULT_INDEX;
    
    private static final String SELECTED_LIST_VIEW_INDEX_KEY = "SELECTED_LIST_VIEW_INDEX_KEY";
    private static final String SELECTED_SUMMARY_INDEX_KEY = "SELECTED_SUMMARY_INDEX_KEY";
    
    /**
     * Static, so helper classes call it with the fragment. itemPosition picks the data set, and
     * only 0 to 7 add slices. slicePosition is the slice to select, delayed by the animation time
     * when smoothScroll is true. Needs pieChart, emptyText and summaryLabels set, so it runs only
     * after onCreateView.
     */
    public static void loadChartData(BuySummaryFragment fragment, int itemPosition, int slicePosition, boolean smoothScroll)
    {
        final ArrayList<PieChart.Slice> slices = new ArrayList<>();
        switch (itemPosition)
        {
            case 0:
                slices.add(new PieChart.Slice("Mcdonald's Corp.", 4497));
                slices.add(new PieChart.Slice("Johnson & Johnson", 1261));
                slices.add(new PieChart.Slice("Coca-Cola Company", 1064));
                slices.add(new PieChart.Slice("Procter & Gamble Company", 485));
                break;
            case 1:
                slices.add(new PieChart.Slice("Apple Inc.", 1585.61));
                slices.add(new PieChart.Slice("Zynga Inc.", 990));
                slices.add(new PieChart.Slice("Facebook Inc", 590));
                break;
            case 2:
                slices.add(new PieChart.Slice("Mcdonald's Corp.", 42.07));
                slices.add(new PieChart.Slice("Coca-Cola Company", 23.15));
                slices.add(new PieChart.Slice("Johnson & Johnson", 16.81));
                slices.add(new PieChart.Slice("Procter & Gamble Company", 6.38));
                break;
            case 3:
                slices.add(new PieChart.Slice("Zynga Inc.", 66));
                slices.add(new PieChart.Slice("Apple Inc.", 26.43));
                slices.add(new PieChart.Slice("Facebook Inc", 19.67));
                break;
            case 4:
                slices.add(new PieChart.Slice("Coca-Cola Company", 254));
                slices.add(new PieChart.Slice("Johnson & Johnson", 204));
                slices.add(new PieChart.Slice("Procter & Gamble Company", 140));
                slices.add(new PieChart.Slice("Mcdonald's Corp.", 101));
                break;
            case 5:
                slices.add(new PieChart.Slice("Mcdonald's Corp.", 15186));
                slices.add(new PieChart.Slice("Johnson & Johnson", 8761));
                slices.add(new PieChart.Slice("Procter & Gamble Company", 8086));
                slices.add(new PieChart.Slice("Coca-Cola Company", 5659.15));
                slices.add(new PieChart.Slice("Apple Inc.", 4414.39));
                slices.add(new PieChart.Slice("Facebook Inc", 2410));
                slices.add(new PieChart.Slice("Zynga Inc.", 510));
                break;
            case 6:
                slices.add(new PieChart.Slice("Mcdonald's Corp.", 10689));
                slices.add(new PieChart.Slice("Procter & Gamble Company", 7601));
                slices.add(new PieChart.Slice("Johnson & Johnson", 7500));
                slices.add(new PieChart.Slice("Apple Inc.", 6000));
                slices.add(new PieChart.Slice("Coca-Cola Company", 4595.15));
                slices.add(new PieChart.Slice("Facebook Inc", 3000));
                slices.add(new PieChart.Slice("Zynga Inc.", 1500));
                break;
            case 7:
                slices.add(new PieChart.Slice("Mcdonald's Corp.", 150));
                slices.add(new PieChart.Slice("Zynga Inc.", 150));
                slices.add(new PieChart.Slice("Coca-Cola Company", 133));
                slices.add(new PieChart.Slice("Johnson & Johnson", 100));
                slices.add(new PieChart.Slice("Procter & Gamble Company", 100));
                slices.add(new PieChart.Slice("Facebook Inc", 100));
                slices.add(new PieChart.Slice("Apple Inc.", 10));
                break;
        }
        // Largest value first, so slice 0 holds the biggest share; the sort is stable, so in case
        // 7 the two 150 entries keep their listed order, followed by 133, 100, 100, 100, 10.
        Collections.sort(slices, new PieSliceComparator());

        fragment.pieChart.clearSlices();
        for (PieChart.Slice slice : slices)
        {
            fragment.pieChart.addSlice(slice);
        }
        fragment.pieChart.invalidate();
        // With smoothScroll the selection waits config_mediumAnimTime milliseconds on the chart's
        // queue, and DelayedSelectRunnable checks for slices again when it runs.
        if (smoothScroll)
        {
            final int animTime = fragment.getResources().getInteger(android.R.integer.config_mediumAnimTime);
            fragment.pieChart.postDelayed(new DelayedSelectRunnable(fragment, slicePosition), animTime);
        }
        else if (!fragment.pieChart.slices.isEmpty())
        {
            fragment.pieChart.setSelected(slicePosition);
        }

        // The adapter gets the same sorted list as the chart, so row i and slice i describe the
        // same item; every call installs a new adapter.
        final PieChartRowAdapter adapter = new PieChartRowAdapter(fragment.getActivity(), slices);
        // showEstimate is set only for index 7 (units) and showDetailed only for 2 and 3 (the two
        // percentage summaries).
        adapter.showEstimate = itemPosition == 7;
        adapter.showDetailed = itemPosition == 2 || itemPosition == 3;
        fragment.setListAdapter(adapter);

        if (slices.isEmpty())
        {
            fragment.emptyText.setText(fragment.getString(R.string.no_data_template, ((String)fragment.summaryLabels.get(itemPosition)).toLowerCase()));
        }
    }
    
    /**
     * Mirrors a chart selection into the list. A row view is built from the adapter only to pass
     * to performItemClick, which updates the single-choice check and calls the listener set in
     * onActivityCreated. The scroll is posted so it runs after that click. selectedPosition must
     * be non-null and a valid row.
     */
    public final void selectListItem(Integer selectedPosition)
    {
        final ListView listView = getListView();
        {
            final View v = getListView().getAdapter().getView(selectedPosition, null, null);
            listView.performItemClick(v, selectedPosition, selectedPosition);
            listView.post(new ListScrollRunnable(this, listView, selectedPosition));
        }        
    }
   
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) 
    {
        super.onActivityCreated(savedInstanceState);
        final ListView listView = getListView();
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new ChartListItemClickListener(this, listView));
        
        // Added to the chart's view tree after onCreateView has assigned pieChart, so the listener
        // fires on the chart's layout passes.
        pieChart.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutReadyListener(this));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        Country country = Country.Argentina;
        // Order by resource name: 0 gain, 1 loss, 2 and 3 the percentages, 4 dividend, 5 value, 6
        // cost, 7 units, matching the cases in loadChartData.
        summaryLabels = new ArrayList(Arrays.asList(
                getString(R.string.buy_summary_gain),
                getString(R.string.buy_summary_loss),
                getString(R.string.buy_summary_gain_percentage),
                getString(R.string.buy_summary_loss_percentage),
                getString(R.string.buy_summary_dividend),
                getString(R.string.buy_summary_value),
                getString(R.string.buy_summary_cost),                    
                getString(R.string.buy_summary_units)));
        
        // A fresh start resets both indices. A restore reads back what onSaveInstanceState wrote,
        // and a missing key
        // reads as 0.
        if (savedInstanceState != null)
        {
            selectedListIndex = savedInstanceState.getInt(SELECTED_LIST_VIEW_INDEX_KEY);
            selectedSummaryIndex = savedInstanceState.getInt(SELECTED_SUMMARY_INDEX_KEY);
        }
        else
        {
            selectedListIndex = -1;
            selectedSummaryIndex = DEFAULT_INDEX;
        }
    }
        
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View result = inflater.inflate(R.layout.pie_chart_fragment, container, false);
        pieChart = (PieChart)result.findViewById(R.id.pie_chart);
        // The fragment joins the chart's selection listeners as a ResultCallback; its accept maps
        // the delivered value to a list row.
        pieChart.selectionListeners.attach(this);
        
        pieChart.animationListeners.attach(new PieChartSelectionListener(this));
               
        summarySpinner = (Spinner)result.findViewById(R.id.summary_spinner);
        final ArrayAdapter<String> summaryAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, summaryLabels);
        summaryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        summarySpinner.setAdapter(summaryAdapter);
        summarySpinner.setSelection(selectedSummaryIndex);
        // Attach the spinner listener on the next event loop
        summarySpinner.post(new Runnable() 
        {            
            @Override
            public void run()
            {
                summarySpinner.setOnItemSelectedListener(new SummarySelectionListener(BuySummaryFragment.this));
            }
        });
        
        final LinearLayout notFoundLayout = (LinearLayout)result.findViewById(R.id.not_found_linear_layout);
        emptyText = (TextView)notFoundLayout.findViewById(R.id.not_found_text_view);

        {
            GuiUtils.setTypefaceRecursive(notFoundLayout, GuiUtils.robotoRegular);
        }

        return result;
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        // The check covers a destroy with no view created; the bitmap is released and the
        // selection and animation listeners dropped.
        if (pieChart != null)
        {
            pieChart.recycleBitmap();
            pieChart.selectionListeners.detachAll();
            pieChart.clearAnimationListeners();
            pieChart = null;
        }
    }

    @Override
    public final void accept(Object sender, Object value)
    {
        // value must be an Integer slice index; since rows follow slice order, the same index
        // picks the row.
        selectListItem((Integer)value);
    }

    @Override
    public final void onResume()
    {
        super.onResume();
    }
    
    @Override
    public final void onSaveInstanceState(Bundle outState) 
    {
        // Read back in onCreate under the same keys.
        outState.putInt(SELECTED_LIST_VIEW_INDEX_KEY, selectedListIndex);
        outState.putInt(SELECTED_SUMMARY_INDEX_KEY, selectedSummaryIndex);
    }
}

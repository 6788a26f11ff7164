/*
 * Reads the instrument id and symbol from its arguments in onCreate. After the view exists it
 * starts two independent requests: market data by symbol and daily chart data by instrument id.
 * Each callback stores its result in a volatile field on Retrofit's thread and posts refreshViews
 * to the main thread, so the views show whichever results have arrived, in either order. The
 * hosting activity must be a StockDetailFragmentActivity, since refreshViews casts to it to
 * animate its background colour. reloadData and reloadChart are public and can be called again to
 * refresh.
 */
package org.ixraro.jstock.gui.trading.stock_detail;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.List;

import org.ixraro.jstock.charting.ChartData;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.portfolio.DecimalPlace;
import org.ixraro.jstock.portfolio.DividendFormatter;
import org.ixraro.jstock.trading.Utils;
import org.ixraro.jstock.trading.get_charts.GetChartsResponse;
import org.ixraro.jstock.trading.get_market_data.GetMarketDataResponse;
import org.ixraro.jstock.trading.type.ChartCompression;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The quote and the daily chart of one instrument (arguments INTENT_EXTRA_INSTRUMENT_ID,
 * INTENT_EXTRA_SYMBOL): last price, change against the prior close, and the closes of the last
 * trading days. The activity's toolbar takes the colour of the day's move.
 */
public class StockDetailFragment extends Fragment {

    // Trading days of the chart.
    private static final String TRADING_DAYS = "30";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String instrumentId;
    private String symbol;
    /**
     * These are volatile because callbacks write them off the main thread and refreshViews reads
     * them on it. Each stays null until its first successful answer.
     */
    private volatile GetMarketDataResponse marketDataResponse;
    private volatile List<ChartData> chartDatas;

    private TextView priceTextView;
    private TextView changeTextView;
    private LineChart lineChart;

    public static StockDetailFragment newInstance(String instrumentId, String symbol) {
        final StockDetailFragment fragment = new StockDetailFragment();
        final Bundle args = new Bundle();
        args.putString("INTENT_EXTRA_INSTRUMENT_ID", instrumentId);
        args.putString("INTENT_EXTRA_SYMBOL", symbol);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instrumentId = getArguments().getString("INTENT_EXTRA_INSTRUMENT_ID");
        symbol = getArguments().getString("INTENT_EXTRA_SYMBOL");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.trading_stock_detail_fragment, container, false);
        priceTextView = view.findViewById(R.id.price_text_view);
        changeTextView = view.findViewById(R.id.change_text_view);
        lineChart = view.findViewById(R.id.line_chart);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        reloadData();
        reloadChart();
    }

    /**
     * The market data last read, or null before it arrives.
     */
    public GetMarketDataResponse getMarketDataResponse() {
        return marketDataResponse;
    }

    /**
     * Only the first element of the returned list is used. An empty list, a failed status or a
     * network failure leaves the previous value and the views unchanged.
     */
    public void reloadData() {
        Utils.createApiForCurrentSession().getMarketDataJson(symbol).enqueue(new Callback<List<GetMarketDataResponse>>() {
            @Override
            public void onResponse(Call<List<GetMarketDataResponse>> call, Response<List<GetMarketDataResponse>> response) {
                if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                    marketDataResponse = response.body().get(0);
                    handler.post(() -> refreshViews());
                }
            }

            @Override
            public void onFailure(Call<List<GetMarketDataResponse>> call, Throwable t) {
            }
        });
    }

    /**
     * Requests daily closes for the last TRADING_DAYS trading days; a non-success answer keeps any
     * chart already shown.
     */
    public void reloadChart() {
        Utils.createApiForCurrentSession().getChartsByTradingDays(instrumentId, ChartCompression.Daily.value, TRADING_DAYS).enqueue(new Callback<GetChartsResponse>() {
            @Override
            public void onResponse(Call<GetChartsResponse> call, Response<GetChartsResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    chartDatas = response.body().getChartDatas();
                    handler.post(() -> refreshViews());
                }
            }

            @Override
            public void onFailure(Call<GetChartsResponse> call, Throwable t) {
            }
        });
    }

    public void refreshViews() {
        if (!isAdded()) {
            return;
        }
        // Each field is read once into a local, so a concurrent callback cannot replace it between
        // the null check and its use.
        final GetMarketDataResponse data = marketDataResponse;
        if (data != null) {
            // For example, a last trade of 10.50 against a prior close of 10.00 gives a change of
            // 0.50 and a percent of 5.00. A prior close of 0 gives 0 percent instead of dividing
            // by zero, which for doubles would yield Infinity or NaN.
            final double change = data.getLastTrade() - data.getPriorClose();
            final double percent = data.getPriorClose() == 0.0 ? 0.0 : change / data.getPriorClose() * 100.0;
            priceTextView.setText(Utils.formatDollars(data.getLastTrade()));
            changeTextView.setText(Utils.formatSignedDollars(change, true) + " (" + DividendFormatter.format(DecimalPlace.Two, percent, true) + "%)");
            final TypedValue typedValue = new TypedValue();
            // A change of exactly zero takes the green colour; only a negative change is red.
            requireActivity().getTheme().resolveAttribute(change < 0 ? R.attr.redHistorySummaryChartLineColor : R.attr.greenHistorySummaryChartLineColor, typedValue, true);
            ((StockDetailFragmentActivity) requireActivity()).animateBackgroundColor(typedValue.data);
        }
        final List<ChartData> datas = chartDatas;
        if (datas != null) {
            final List<Entry> entries = new ArrayList<Entry>();
            // The x value is the position in the list, not a date, so points are evenly spaced in
            // the order the server returned them.
            for (int i = 0; i < datas.size(); i++) {
                entries.add(new Entry(i, (float) datas.get(i).close));
            }
            // The symbol labels the data set, and invalidate redraws the chart with the new data.
            lineChart.setData(new LineData(new LineDataSet(entries, symbol)));
            lineChart.invalidate();
        }
    }
}

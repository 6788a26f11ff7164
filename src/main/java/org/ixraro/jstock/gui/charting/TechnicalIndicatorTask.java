/*
 * Computes an exponential or simple moving average of closing prices on a background thread, using
 * the indicator type and period from the fragment's TA setting and the fragment's bars. Each
 * output value is added to a new IndicatorSeries at the time of the bar it ends on, and any other
 * indicator type yields null. onPostExecute hands the series and the fragment's seriesIndex to the
 * activity's TaDialogCallback, clears the fragment's taTask and dismisses its progress dialog.
 */
package org.ixraro.jstock.gui.charting;

import android.os.AsyncTask;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.tictactec.ta.lib.Compatibility;
import com.tictactec.ta.lib.Core;

import java.util.List;

import app.portfolio.PriceBar;
import org.ixraro.jstock.charting.TA;
import chart.ChartSeries;
import chart.IndicatorSeries;

/**
 * Computes a Technical Analysis indicator series off the UI thread.
 *
 */
public final class TechnicalIndicatorTask extends AsyncTask<Void, Void, ChartSeries> {

    public final TaCalculationFragment fragment;

    public TechnicalIndicatorTask(TaCalculationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final ChartSeries doInBackground(Void... params) {
        final TaCalculationFragment fragment = this.fragment;
        final TA ta = fragment.ta;
        final List<PriceBar> chartDatas = fragment.chartDatas;

        final String title;
        if (ta.parameter instanceof Double) {
            // A Double period is truncated for the title, so a parameter of 14.0 with type EMA
            // gives "14d EMA".
            title = ((int)(double)(Double)ta.parameter) + "d " + ta.type.name();
        }
        else {
            title = ta.parameter + "d " + ta.type.name();
        }
        int days;
        if (ta.parameter instanceof Double) {
            days = ((Double)ta.parameter).intValue();
        }
        else {
            // Any parameter that is neither a Double nor an Integer fails this cast with a
            // ClassCastException.
            days = (Integer)ta.parameter;
        }

        final IndicatorSeries series;
        if (ta.type == TA.Type.EMA) {
            if (days <= 0) {
                throw new IllegalArgumentException("period must be greater than 0");
            }
            series = new IndicatorSeries(title);
            final int listSize = chartDatas.size();
            final Core retCode = new Core();

            // realSize is the number of output points left after the library's EMA lookback is
            // removed; with too few bars nothing is computed and the series stays empty.
            final int realSize = listSize - retCode.emaLookback(days);

            if (realSize > 0) {
                final double real[] = new double[listSize];

                for (int i = 0; i < listSize; i++) {
                    final PriceBar priceBar = chartDatas.get(i);
                    real[i] = priceBar.close;
                }
                final double emaResult[] = new double[realSize];

                final int endIdx = listSize - 1;
                int outBegIdx = 0;
                int outNbElement = 0;
                compute: {
                    if (endIdx < 0) {
                        break compute;
                    }
                    if (days == Integer.MIN_VALUE) {
                        days = 30;
                    } else if (days < 2 || days > 100000) {
                        break compute;
                    }
                    // Smoothing factor: a period of 9 gives 2 / 10 = 0.2 weight to each new close.
                    final double k = 2.0 / (days + 1);
                    final int lookback = retCode.emaLookback(days);
                    final int startIdx = lookback > 0 ? lookback : 0;
                    if (startIdx > endIdx) {
                        break compute;
                    }
                    int today;
                    double prevMa;
                    // Under Compatibility.Default the first days prices are averaged. Otherwise the EMA
                    // starts at the first price and is applied from index 1.
                    if (retCode.getCompatibility() == Compatibility.Default) {
                        // Seed with the simple average of the first period.
                        today = startIdx - lookback;
                        // Example with a period of 3 and an emaLookback of 2: closes 1, 2, 3
                        // average to 2, which becomes the output at bar 2. With k = 0.5, a close
                        // of 4 at bar 3 then gives (4 - 2) * 0.5 + 2 = 3.
                        double sum = 0.0;
                        for (int n = days; n > 0; n--) {
                            sum += real[today];
                            today++;
                        }
                        prevMa = sum / days;
                    } else {
                        prevMa = real[0];
                        today = 1;
                    }
                    // Continues the EMA up to startIdx without storing values; in the Default path
                    // today already exceeds startIdx, so nothing runs here.
                    for (; today <= startIdx; today++) {
                        prevMa = (real[today] - prevMa) * k + prevMa;
                    }
                    emaResult[0] = prevMa;
                    outNbElement = 1;
                    for (; today <= endIdx; today++) {
                        prevMa = (real[today] - prevMa) * k + prevMa;
                        emaResult[outNbElement] = prevMa;
                        outNbElement++;
                    }
                    // The first output belongs to bar startIdx, which the loop below uses to pair
                    // each value with its bar's time.
                    outBegIdx = startIdx;
                }
                for (int i = 0; i < outNbElement; i++) {
                    final PriceBar curr = chartDatas.get(i + outBegIdx);
                    final double currTime = curr.time;
                    series.add(currTime, emaResult[i]);
                }
            }
        }
        else if (ta.type == TA.Type.SMA) {
            if (days <= 0) {
                throw new IllegalArgumentException("period must be greater than 0");
            }
            series = new IndicatorSeries(title);
            final int listSize = chartDatas.size();
            new Core();

            // Number of leading values without a result; -1 for an unsupported period.
            final int smaRealBeg;
            if (days == Integer.MIN_VALUE) {
                smaRealBeg = 30 - 1;
            } else if (days < 2 || days > 100000) {
                smaRealBeg = -1;
            } else {
                smaRealBeg = days - 1;
            }

            // A period of 1 gives smaRealBeg = -1 and a positive realSize, but the computation
            // then stops early and adds no points.
            final int realSize = listSize - smaRealBeg;

            if (realSize > 0) {
                final double real[] = new double[listSize];

                for (int i = 0; i < listSize; i++) {
                    final PriceBar priceBar = chartDatas.get(i);
                    real[i] = priceBar.close;
                }
                final double smaResult[] = new double[realSize];

                final int endIdx = listSize - 1;
                int outBegIdx = 0;
                int outNbElement = 0;
                compute: {
                    if (endIdx < 0) {
                        break compute;
                    }
                    if (days == Integer.MIN_VALUE) {
                        days = 30;
                    } else if (days < 2 || days > 100000) {
                        break compute;
                    }
                    final int lookback = days - 1;
                    final int startIdx = lookback > 0 ? lookback : 0;
                    if (startIdx > endIdx) {
                        break compute;
                    }
                    int trailingIdx = startIdx - lookback;
                    int today = trailingIdx;
                    double periodTotal = 0.0;
                    if (days > 1) {
                        // Pre-sums the first days - 1 closes so that each pass of the loop needs
                        // only one addition and one subtraction.
                        for (; today < startIdx; today++) {
                            periodTotal += real[today];
                        }
                    }
                    int outIdx = 0;
                    // Slide the window: add the newest value, drop the oldest.
                    while (true) {
                        // Example with a period of 3 and closes 1, 2, 3, 4: the first pass totals
                        // 3 + 3 = 6 and outputs 2 at bar 2; the next totals 5 + 4 = 9 and outputs
                        // 3 at bar 3.
                        final double total = periodTotal + real[today];
                        today++;
                        periodTotal = total - real[trailingIdx];
                        trailingIdx++;
                        smaResult[outIdx] = total / days;
                        outIdx++;
                        if (today > endIdx) {
                            break;
                        }
                    }
                    outNbElement = outIdx;
                    outBegIdx = startIdx;
                }
                for (int i = 0; i < outNbElement; i++) {
                    final PriceBar curr = chartDatas.get(i + outBegIdx);
                    final double currTime = curr.time;
                    series.add(currTime, smaResult[i]);
                }
            }
        }
        else {
            series = null;
        }
        return series;
    }

    @Override
    public final void onPostExecute(ChartSeries result) {
        final TaCalculationFragment fragment = this.fragment;
        final FragmentActivity activity = fragment.getActivity();
        if (activity instanceof TaDialogCallback) {
            final TaDialogCallback callback = (TaDialogCallback) activity;
            // The callback is told the task finished even if the fragment is no longer added, but
            // the series is replaced only while the fragment is added.
            callback.onTaTaskFinished(fragment.seriesIndex);
            if (fragment.isAdded()) {
                callback.replaceSeriesTa(result, fragment.seriesIndex, fragment.ta);
            }
        }
        fragment.taTask = null;
        final DialogFragment progressDialog = fragment.progressDialog;
        if (progressDialog != null) {
            // Dismissing while allowing state loss avoids an exception if the activity has already
            // saved its state.
            progressDialog.dismissAllowingStateLoss();
        }
    }
}

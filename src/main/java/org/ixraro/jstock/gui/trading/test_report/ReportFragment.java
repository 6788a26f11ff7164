/*
 * Checks for a signed-in session while creating the view; without one it shows the sign-in text
 * and sends no request. Otherwise it asks the report API for the account's positions and resting
 * orders, using the session key and account number. The callback posts the answer to show on the
 * main thread. show writes the positions, then the orders, as plain text lines into the single
 * text view, or the failed text when the answer could not be read.
 */
package org.ixraro.jstock.gui.trading.test_report;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.trading.TradingSession;
import org.ixraro.jstock.portfolio.DividendFormatter;
import org.ixraro.jstock.trading.Utils;
import org.ixraro.jstock.trading.position_resting_order_report.Order;
import org.ixraro.jstock.trading.position_resting_order_report.Position;
import org.ixraro.jstock.trading.position_resting_order_report.PositionRestingOrderReportResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The position and resting order report of the account in use: one line a position (symbol,
 * shares, cost) and one a resting order (symbol, side, shares left).
 */
public class ReportFragment extends Fragment {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView textView;

    public static ReportFragment newInstance() {
        return new ReportFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.trading_text_fragment, container, false);
        textView = view.findViewById(R.id.text_view);
        final TradingSession tradingSession = JStockApplication.instance.getTradingSession();
        if (!tradingSession.isSignedIn()) {
            textView.setText(R.string.trading_sign_in_required);
            return view;
        }
        Utils.createReportApi().positionRestingOrderAsJson(tradingSession.getSessionKey(), tradingSession.getAccount().getAccountNo())
                .enqueue(new Callback<PositionRestingOrderReportResponse>() {
            @Override
            public void onResponse(Call<PositionRestingOrderReportResponse> call, Response<PositionRestingOrderReportResponse> response) {
                // A non-success status is passed on as null, so it shows the same failed text as a
                // network failure.
                handler.post(() -> show(response.isSuccessful() ? response.body() : null));
            }

            @Override
            public void onFailure(Call<PositionRestingOrderReportResponse> call, Throwable t) {
                handler.post(() -> show(null));
            }
        });
        return view;
    }

    // A null report could not be read.
    private void show(PositionRestingOrderReportResponse report) {
        // The answer may come after the fragment left its activity; in that case the view is not
        // updated.
        if (!isAdded()) {
            return;
        }
        if (report == null) {
            textView.setText(R.string.trading_report_failed);
            return;
        }
        final StringBuilder text = new StringBuilder();
        // Either list may be absent, and a missing list adds no lines. A report with neither list
        // leaves the view empty rather than showing the failed text.
        if (report.getPositions() != null) {
            for (Position position : report.getPositions()) {
                text.append(position.getInstrument().getSymbol()).append("  ").append(DividendFormatter.formatShares(position.getOpenQty()))
                        .append("  ").append(Utils.formatDollars(position.getCostBasis())).append('\n');
            }
        }
        if (report.getOrders() != null) {
            for (Order order : report.getOrders()) {
                // The side is appended exactly as the report returns it, not mapped to a localized
                // buy or sell string.
                text.append(order.getInstrument().getSymbol()).append("  ").append(order.getSide()).append("  ")
                        .append(DividendFormatter.formatShares(order.getLeavesQty())).append('\n');
            }
        }
        // trim drops the newline left after the last line.
        textView.setText(text.toString().trim());
    }
}

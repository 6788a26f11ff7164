/*
 * Requests the order transaction report once the view exists, using the signed-in session key and
 * account number and a date window from 90 days ago to now, both formatted as UTC calendar dates.
 * The Retrofit callbacks hand the result to show on the main thread through the handler. show
 * copies the report's transactions into the transactions field and builds one text row per entry,
 * so list positions and that field stay aligned for onListItemClick. Without a session the request
 * is skipped and only the sign-in text is shown.
 */
package org.ixraro.jstock.gui.trading.order_txn;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.trading.TradingSession;
import org.ixraro.jstock.portfolio.DividendFormatter;
import org.ixraro.jstock.trading.Utils;
import org.ixraro.jstock.trading.order_transaction_report.OrderTransactionReportResponse;
import org.ixraro.jstock.trading.order_transaction_report.Transaction;
import org.ixraro.jstock.trading.type.Side;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The order history of the account in use: the order transaction report of the last 90 days,
 * one row an order; a row opens its details.
 */
public class OrderTxnFragment extends ListFragment {

    /**
     * Ninety days in milliseconds is 7,776,000,000. The 90L literal keeps the product in long
     * arithmetic, which an int product would overflow.
     */
    private static final long DAYS_90 = 90L * 24 * 60 * 60 * 1000;

    /**
     * Kept parallel to the adapter's rows: index i of this list is the transaction behind row i.
     */
    private final List<Transaction> transactions = new ArrayList<Transaction>();
    /**
     * Bound to the main looper so that callback results reach the views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static OrderTxnFragment newInstance() {
        return new OrderTxnFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final TradingSession tradingSession = JStockApplication.instance.getTradingSession();
        if (!tradingSession.isSignedIn()) {
            setEmptyText(getString(R.string.trading_sign_in_required));
            return;
        }
        // Locale.US keeps the yyyy-MM-dd strings in ASCII digits whatever the device locale, and
        // UTC makes both dates independent of the device time zone.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        final long now = System.currentTimeMillis();
        Utils.createReportApi().orderTransactionAsJson(tradingSession.getSessionKey(), tradingSession.getAccount().getAccountNo(),
                format.format(new Date(now - DAYS_90)), format.format(new Date(now)), null).enqueue(new Callback<OrderTransactionReportResponse>() {
            @Override
            public void onResponse(Call<OrderTransactionReportResponse> call, Response<OrderTransactionReportResponse> response) {
                // A non-success HTTP status is treated like a failure: show receives null and
                // displays the failed text.
                handler.post(() -> show(response.isSuccessful() ? response.body() : null));
            }

            @Override
            public void onFailure(Call<OrderTransactionReportResponse> call, Throwable t) {
                handler.post(() -> show(null));
            }
        });
    }

    // A null report could not be read.
    private void show(OrderTransactionReportResponse report) {
        // The answer can arrive after the fragment is detached, when getString and requireContext
        // would throw.
        if (!isAdded()) {
            return;
        }
        // The list is cleared first so a repeated call does not append to earlier transactions.
        transactions.clear();
        if (report != null && report.getTransaction() != null) {
            transactions.addAll(report.getTransaction());
        }
        final List<String> rows = new ArrayList<String>();
        for (Transaction transaction : transactions) {
            // Each row gives symbol, side, quantity and status. Any side other than Sell is shown
            // as buy, and an unrecognized status falls back to the raw status string.
            rows.add(transaction.getSymbol() + "  " + getString(transaction.getSideAsEnum() == Side.Sell ? R.string.trading_sell : R.string.trading_buy)
                    + " " + DividendFormatter.formatShares(transaction.getOrderQty())
                    + "  " + (transaction.getOrdStatusAsEnum() == null ? transaction.getOrdStatus() : getString(transaction.getOrdStatusAsEnum().stringId)));
        }
        // The empty text is visible only when there are no rows: a null report reads as a failure,
        // and an empty one as no orders.
        setEmptyText(getString(report == null ? R.string.trading_order_history_failed : R.string.trading_no_orders));
        setListAdapter(new ArrayAdapter<String>(requireContext(), android.R.layout.simple_list_item_1, rows));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        final Intent intent = new Intent(getActivity(), OrderTxnDetailFragmentActivity.class);
        intent.putExtra("INTENT_EXTRA_TXN", transactions.get(position));
        startActivity(intent);
    }
}

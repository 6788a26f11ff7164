/*
 * Creates its view and, when signed in, requests the statements for the account id over a window
 * from 365 days ago to today, formatted as UTC yyyy-MM-dd dates. The callback posts the list to
 * show on the main thread, which writes one display name per line, or the failed text.
 */
package org.ixraro.jstock.gui.trading.test_statement;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.trading.TradingSession;
import org.ixraro.jstock.trading.Utils;
import org.ixraro.jstock.trading.list_statement.ListStatementResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The account statements of the last year of the account in use, one name a line.
 */
public class StatementFragment extends Fragment {

    /**
     * 365 days in milliseconds is 31,536,000,000; the long literal keeps the product from
     * overflowing int. Leap days are not counted, so the window is exactly 365 days rather than a
     * calendar year.
     */
    private static final long DAYS_365 = 365L * 24 * 60 * 60 * 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView textView;

    public static StatementFragment newInstance() {
        return new StatementFragment();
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
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        final long now = System.currentTimeMillis();
        // This request goes through the current-session API with the account id, not the session
        // key and account number the report requests pass.
        Utils.createApiForCurrentSession().listStatement(tradingSession.getAccount().getAccountID(),
                format.format(new Date(now - DAYS_365)), format.format(new Date(now))).enqueue(new Callback<List<ListStatementResponse>>() {
            @Override
            public void onResponse(Call<List<ListStatementResponse>> call, Response<List<ListStatementResponse>> response) {
                // A non-success status, or a success with no body, reaches show as null.
                handler.post(() -> show(response.isSuccessful() ? response.body() : null));
            }

            @Override
            public void onFailure(Call<List<ListStatementResponse>> call, Throwable t) {
                handler.post(() -> show(null));
            }
        });
        return view;
    }

    // A null list could not be read.
    private void show(List<ListStatementResponse> statements) {
        // The answer may come after the fragment left its activity; the view is then left alone.
        if (!isAdded()) {
            return;
        }
        if (statements == null) {
            textView.setText(R.string.trading_report_failed);
            return;
        }
        final StringBuilder text = new StringBuilder();
        // An empty list leaves the view blank rather than showing the failed text.
        for (ListStatementResponse statement : statements) {
            text.append(statement.getDisplayName()).append('\n');
        }
        textView.setText(text.toString().trim());
    }
}

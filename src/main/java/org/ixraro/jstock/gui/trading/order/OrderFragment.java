/*
 * Reads one order's status from the server and shows it. The order id comes from the arguments set
 * by newInstance. Once the view exists, an orderStatus call is enqueued while the host
 * OrderFragmentActivity shows progress, and the answer is posted to the main thread. onStatus then
 * fills the status and detail texts, or shows the server's error message or an unknown-status
 * text. The pending call is cancelled when the fragment is destroyed.
 */
package org.ixraro.jstock.gui.trading.order;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.portfolio.DecimalPlace;
import org.ixraro.jstock.portfolio.DividendFormatter;
import org.ixraro.jstock.trading.ErrorResponse;
import org.ixraro.jstock.trading.Utils;
import org.ixraro.jstock.trading.order_status.OrderStatusResponse;
import org.ixraro.jstock.trading.type.Side;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reads the status of one order from the server and shows it: its status, side, filled quantity
 * of the ordered quantity, price and amount, or the reason of a rejection.
 */
public class OrderFragment extends Fragment {

    private String orderId;
    private TextView statusTextView;
    private TextView detailTextView;
    private Call<OrderStatusResponse> call;
    /**
     * Retrofit callbacks are posted through this main-looper handler, so the views are only
     * touched on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static OrderFragment newInstance(String orderId) {
        final OrderFragment fragment = new OrderFragment();
        final Bundle args = new Bundle();
        args.putString("INTENT_EXTRA_ORDER_ID", orderId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderId = getArguments().getString("INTENT_EXTRA_ORDER_ID");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.trading_order_fragment, container, false);
        statusTextView = view.findViewById(R.id.order_status_text_view);
        detailTextView = view.findViewById(R.id.order_detail_text_view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without an order id nothing is requested and both texts stay as inflated.
        if (orderId == null) {
            return;
        }
        ((OrderFragmentActivity) requireActivity()).showProgress(true);
        call = Utils.createApiForCurrentSession().orderStatus(orderId);
        call.enqueue(new Callback<OrderStatusResponse>() {
            @Override
            public void onResponse(Call<OrderStatusResponse> c, Response<OrderStatusResponse> response) {
                handler.post(() -> onStatus(response));
            }

            @Override
            public void onFailure(Call<OrderStatusResponse> c, Throwable t) {
                handler.post(() -> onStatus(null));
            }
        });
    }

    // A null response means the status could not be read.
    private void onStatus(Response<OrderStatusResponse> response) {
        // The answer can arrive after the fragment left its activity, where requireActivity would
        // throw, so it is dropped.
        if (!isAdded()) {
            return;
        }
        ((OrderFragmentActivity) requireActivity()).showProgress(false);
        if (response != null && response.isSuccessful() && response.body() != null) {
            show(response.body());
        } else {
            // A network failure arrives as null and gets the unknown-status text; an HTTP error
            // shows the parsed server message when there is one.
            final ErrorResponse errorResponse = response == null ? null : Utils.parseErrorResponse(response);
            statusTextView.setText(errorResponse == null ? getString(R.string.trading_order_status_unknown) : errorResponse.getMessage());
        }
    }

    private void show(OrderStatusResponse status) {
        // A status the enum does not know is shown as the raw server text instead of a string
        // resource.
        statusTextView.setText(status.getOrdStatusAsEnum() == null ? status.getOrdStatus() : getString(status.getOrdStatusAsEnum().stringId));
        // Any side other than the Sell value, including null, is shown as a buy.
        final String side = Side.Sell.value.equals(status.getSide()) ? getString(R.string.trading_sell) : getString(R.string.trading_buy);
        String detail = getString(R.string.trading_order_detail_template, side,
                DividendFormatter.formatShares(status.getCumQty()), DividendFormatter.formatShares(status.getOrderQty()),
                Utils.formatDollars(status.getPrice()), DividendFormatter.format(DecimalPlace.Two, status.getGrossTradeAmt(), false));
        // The rejection reason, when there is one, goes on its own line under the detail.
        if (status.getOrdRejReason() != null) {
            detail = detail + "\n" + status.getOrdRejReason();
        }
        detailTextView.setText(detail);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops a pending request; the callback that still follows is dropped by the
        // isAdded check in onStatus.
        if (call != null) {
            call.cancel();
        }
    }
}

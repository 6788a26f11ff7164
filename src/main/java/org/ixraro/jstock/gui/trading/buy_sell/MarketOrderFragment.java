/*
 * Runs one market order through the host activity's states. The button moves Start to Confirm to
 * Submit, and each state comes back through showState, which redraws the form and sends the order
 * on the first Submit. The order call's answer is posted to the main thread, and the returned
 * order id is used to read the order's status. The outcome text goes into message before the
 * activity is moved to Done, OrderStatusUnknown or Failed. orderId, message, input and submitted
 * are kept in the saved state, so a rebuilt screen neither resends the order nor loses its
 * outcome.
 */
package org.ixraro.jstock.gui.trading.buy_sell;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.trading.TradingSession;
import org.ixraro.jstock.gui.trading.order.OrderFragmentActivity;
import org.ixraro.jstock.portfolio.DecimalPlace;
import org.ixraro.jstock.portfolio.DividendFormatter;
import org.ixraro.jstock.trading.DriveWealthApi;
import org.ixraro.jstock.trading.ErrorResponse;
import org.ixraro.jstock.trading.Utils;
import org.ixraro.jstock.trading.create_market_order_by_amount.CreateMarketOrderByAmount;
import org.ixraro.jstock.trading.create_market_order_by_amount.CreateMarketOrderByAmountResponse;
import org.ixraro.jstock.trading.create_market_order_by_qty.CreateMarketOrderByQty;
import org.ixraro.jstock.trading.create_market_order_by_qty.CreateMarketOrderByQtyResponse;
import org.ixraro.jstock.trading.create_session.Account;
import org.ixraro.jstock.trading.order_status.OrderStatusResponse;
import org.ixraro.jstock.trading.type.OrderStatus;
import org.ixraro.jstock.trading.type.OrderType;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The order form of BuyFragment and SellFragment for the symbol and instrument in its arguments
 * (INTENT_EXTRA_SYMBOL, INTENT_EXTRA_INSTRUMENT_ID): a market order of its side by quantity or by
 * cash amount, as the session's order type for that side says. Start takes the input, Confirm
 * shows the order, Submit places it and reads its status back; Done, OrderStatusUnknown or Failed
 * show the outcome. The states are the host activity's State constants, passed by name.
 */
public abstract class MarketOrderFragment extends Fragment {

    /**
     * side is sent in the order request; the two template ids are string resources for the Confirm
     * text, one used by quantity and the other by amount.
     */
    private final String side;
    private final int confirmQuantityTemplate;
    private final int confirmAmountTemplate;

    private String symbol;
    private String instrumentId;
    /**
     * Quantity or dollar amount parsed by validate; Confirm and submit read it, so it holds the
     * last parsed value, or 0 on a fresh screen with no saved state.
     */
    private double input;
    /**
     * Server id of the placed order; it stays null until the order call answers with one, and the
     * Done button opens OrderFragmentActivity with it.
     */
    private String orderId;
    // Set once the order is sent, so a recreated screen never sends it twice.
    private boolean submitted;
    // Set when this instance sent it, so a Submit reapplied on resume waits for the answer.
    private boolean sentHere;
    /**
     * Outcome text shown by Done, OrderStatusUnknown and Failed; saved so it can be redrawn after
     * recreation.
     */
    private String message;

    private EditText inputEditText;
    /**
     * Retrofit callbacks are posted through this handler, so state changes and view updates run on
     * the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView messageTextView;
    private Button button;

    protected MarketOrderFragment(String side, int confirmQuantityTemplate, int confirmAmountTemplate) {
        this.side = side;
        this.confirmQuantityTemplate = confirmQuantityTemplate;
        this.confirmAmountTemplate = confirmAmountTemplate;
    }

    // The session's order type for this side.
    protected abstract boolean isByQuantity();

    protected abstract boolean isMarketOrder();

    // The host activity's state, by its State constant's name.
    protected abstract String getActivityState();

    protected abstract void setActivityState(String state);

    protected abstract void setResultOk();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        symbol = args.getString("INTENT_EXTRA_SYMBOL");
        instrumentId = args.getString("INTENT_EXTRA_INSTRUMENT_ID");
        // On recreation the outcome, the input and the submitted flag are restored, so later
        // showState calls redraw the same texts.
        if (savedInstanceState != null) {
            orderId = savedInstanceState.getString("ORDER_ID_KEY");
            message = savedInstanceState.getString("MESSAGE_KEY");
            input = savedInstanceState.getDouble("INPUT_KEY");
            submitted = savedInstanceState.getBoolean("SUBMITTED_KEY");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.trading_buy_fragment, container, false);
        ((TextView) view.findViewById(R.id.symbol_text_view)).setText(symbol);
        inputEditText = view.findViewById(R.id.input_edit_text);
        messageTextView = view.findViewById(R.id.message_text_view);
        button = view.findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClicked();
            }
        });
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("ORDER_ID_KEY", orderId);
        outState.putString("MESSAGE_KEY", message);
        outState.putDouble("INPUT_KEY", input);
        // sentHere is not saved, so after recreation a Submit with submitted true and no orderId
        // goes to OrderStatusUnknown instead of waiting.
        outState.putBoolean("SUBMITTED_KEY", submitted);
    }

    private void onButtonClicked() {
        // Submit, OrderStatusUnknown, Failed and any unlisted name reach default and close the
        // activity.
        switch (getActivityState()) {
            case "Start":
                setActivityState("Confirm");
                break;
            case "Confirm":
                setActivityState("Submit");
                break;
            case "Done":
                // Shows the order placed.
                final Intent intent = new Intent(getActivity(), OrderFragmentActivity.class);
                // orderId is set here, since Done is only entered from onOrderStatus, which runs
                // only after onOrderPlaced stored the id.
                intent.putExtra("INTENT_EXTRA_ORDER_ID", orderId);
                startActivity(intent);
                break;
            default:
                getActivity().finish();
                break;
        }
    }

    /**
     * A signed-in session and a positive quantity (or amount) are needed; only market orders are
     * placed here. The reason for a refusal is shown.
     */
    protected boolean validate() {
        final TradingSession tradingSession = JStockApplication.instance.getTradingSession();
        // getAccount is null when no account is in use, and that also blocks ordering.
        if (!tradingSession.isSignedIn() || tradingSession.getAccount() == null) {
            messageTextView.setText(R.string.trading_sign_in_required);
            return false;
        }
        if (!isMarketOrder()) {
            messageTextView.setText(R.string.trading_market_orders_only);
            return false;
        }
        // Text that is not a number counts as 0 and is refused below like a zero or negative
        // value; for example, "abc" and "-5" both show the enter-quantity or enter-amount prompt.
        try {
            input = Double.parseDouble(inputEditText.getText().toString().trim());
        } catch (NumberFormatException e) {
            input = 0.0;
        }
        // Written as a negated greater-than so that NaN, which parseDouble accepts, is refused
        // too.
        if (!(input > 0.0)) {
            messageTextView.setText(isByQuantity() ? R.string.trading_enter_quantity : R.string.trading_enter_amount);
            return false;
        }
        return true;
    }

    protected void showState(String state) {
        // The input is editable only in Start, and the hint follows the session's current order
        // type on every redraw.
        inputEditText.setEnabled(state.equals("Start"));
        inputEditText.setHint(isByQuantity() ? R.string.trading_quantity : R.string.trading_amount);
        switch (state) {
            case "Start":
                messageTextView.setText(null);
                button.setText(R.string.trading_review);
                break;
            case "Confirm":
                messageTextView.setText(isByQuantity() ?
                        getString(confirmQuantityTemplate, DividendFormatter.formatShares(input), symbol) :
                        getString(confirmAmountTemplate, Utils.formatDollars(input), symbol));
                button.setText(R.string.trading_submit);
                break;
            case "Submit":
                messageTextView.setText(R.string.trading_submitting);
                button.setEnabled(false);
                // The first Submit on this instance sends the order; a Submit redrawn later on the
                // same instance has sentHere set and keeps waiting.
                if (!submitted) {
                    submitted = true;
                    sentHere = true;
                    submit();
                } else if (orderId == null && !sentHere) {
                    // Sent before the screen was recreated; its answer was lost with it.
                    finish("OrderStatusUnknown", getString(R.string.trading_order_status_unknown));
                }
                break;
            case "Done":
            case "OrderStatusUnknown":
            case "Failed":
                messageTextView.setText(message);
                button.setEnabled(true);
                button.setText(state.equals("Done") ? R.string.trading_view_order : android.R.string.ok);
                break;
        }
    }

    /**
     * Both branches send the same request fields and differ only in whether input is a share count
     * or a cash amount, and which endpoint is called.
     */
    private void submit() {
        final TradingSession tradingSession = JStockApplication.instance.getTradingSession();
        final Account account = tradingSession.getAccount();
        final DriveWealthApi api = Utils.createApiForCurrentSession();
        if (isByQuantity()) {
            final Call<CreateMarketOrderByQtyResponse> call = api.createMarketOrderByQty(new CreateMarketOrderByQty(
                    instrumentId, account.getAccountID(), account.getAccountNo(), tradingSession.getUserID(), account.getAccountType(), OrderType.Market.value, side, input));
            call.enqueue(new Callback<CreateMarketOrderByQtyResponse>() {
                @Override
                public void onResponse(Call<CreateMarketOrderByQtyResponse> c, Response<CreateMarketOrderByQtyResponse> response) {
                    // An HTTP error or a reply without a body passes a null id, which makes
                    // onOrderPlaced report a failure.
                    handler.post(() -> onOrderPlaced(response, response.isSuccessful() && response.body() != null ? response.body().getOrderID() : null));
                }

                @Override
                public void onFailure(Call<CreateMarketOrderByQtyResponse> c, Throwable t) {
                    // On a network failure or a cancelled call, the throwable's message becomes
                    // the Failed text.
                    handler.post(() -> finish("Failed", t.getMessage()));
                }
            });
        } else {
            final Call<CreateMarketOrderByAmountResponse> call = api.createMarketOrderByAmount(new CreateMarketOrderByAmount(
                    instrumentId, account.getAccountID(), account.getAccountNo(), tradingSession.getUserID(), account.getAccountType(), OrderType.Market.value, side, input));
            call.enqueue(new Callback<CreateMarketOrderByAmountResponse>() {
                @Override
                public void onResponse(Call<CreateMarketOrderByAmountResponse> c, Response<CreateMarketOrderByAmountResponse> response) {
                    handler.post(() -> onOrderPlaced(response, response.isSuccessful() && response.body() != null ? response.body().getOrderID() : null));
                }

                @Override
                public void onFailure(Call<CreateMarketOrderByAmountResponse> c, Throwable t) {
                    handler.post(() -> finish("Failed", t.getMessage()));
                }
            });
        }
    }

    private void onOrderPlaced(Response<?> response, String placedOrderId) {
        // The answer can arrive after the fragment was removed; then nothing is touched.
        if (!isAdded()) {
            return;
        }
        if (placedOrderId == null) {
            // A server error body supplies the message; without one, a generic order-failed text
            // is used.
            final ErrorResponse errorResponse = Utils.parseErrorResponse(response);
            finish("Failed", errorResponse == null ? getString(R.string.trading_order_failed) : errorResponse.getMessage());
            return;
        }
        // The id is stored before the status call, so Done can open the order even when the status
        // read fails.
        orderId = placedOrderId;
        // The order is in; its status is read back to tell whether it was filled.
        Utils.createApiForCurrentSession().orderStatus(orderId).enqueue(new Callback<OrderStatusResponse>() {
            @Override
            public void onResponse(Call<OrderStatusResponse> c, Response<OrderStatusResponse> response) {
                handler.post(() -> onOrderStatus(response));
            }

            @Override
            public void onFailure(Call<OrderStatusResponse> c, Throwable t) {
                handler.post(() -> onOrderStatus(null));
            }
        });
    }

    // A null response means the status could not be read.
    private void onOrderStatus(Response<OrderStatusResponse> response) {
        if (!isAdded()) {
            return;
        }
        final OrderStatusResponse status = response == null ? null : response.body();
        // A failed call, an empty body or a status the enum does not know all count as unknown:
        // the order was accepted, but its state cannot be told.
        if (status == null || !response.isSuccessful() || status.getOrdStatusAsEnum() == null) {
            finish("OrderStatusUnknown", getString(R.string.trading_order_status_unknown));
        } else if (status.getOrdStatusAsEnum() == OrderStatus.Rejected) {
            // The shown text is the status string, a colon, then the server's rejection reason.
            finish("Failed", getString(status.getOrdStatusAsEnum().stringId) + ": " + status.getOrdRejReason());
        } else {
            // Every other known status, filled or not, counts as success: the activity result
            // becomes RESULT_OK, then Done reports the status, filled quantity, symbol, price and
            // gross amount.
            setResultOk();
            finish("Done", getString(R.string.trading_order_done_template, getString(status.getOrdStatusAsEnum().stringId),
                    DividendFormatter.formatShares(status.getCumQty()), symbol, Utils.formatDollars(status.getPrice()),
                    DividendFormatter.format(DecimalPlace.Two, status.getGrossTradeAmt(), false)));
        }
    }

    /**
     * message is stored even when the fragment is detached, so it goes out with the saved state;
     * the state change is skipped because there may be no activity.
     */
    private void finish(String state, String message) {
        this.message = message;
        if (isAdded()) {
            setActivityState(state);
        }
    }
}

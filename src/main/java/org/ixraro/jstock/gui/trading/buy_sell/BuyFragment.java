/*
 * Buy side of MarketOrderFragment. It passes the buy side value and the buy confirm templates to
 * the base form. It reads the session's buy order type to choose quantity or cash and to allow
 * only the two market types. It maps the base's state names to and from BuyFragmentActivity.State.
 * validateInputs and setState let the host activity run validation and redraw the form.
 */
package org.ixraro.jstock.gui.trading.buy_sell;

import android.app.Activity;

import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.trading.type.Side;

/**
 * The buy form of BuyFragmentActivity: a market buy by quantity or by cash amount, as the
 * session's buy order type says.
 */
public class BuyFragment extends MarketOrderFragment {

    public BuyFragment() {
        super(Side.Buy.value, R.string.trading_confirm_buy_quantity_template, R.string.trading_confirm_buy_amount_template);
    }

    public static BuyFragment newInstance() {
        return new BuyFragment();
    }

    private BuyFragmentActivity getBuyActivity() {
        return (BuyFragmentActivity) getActivity();
    }

    @Override
    protected boolean isByQuantity() {
        return JStockApplication.instance.getTradingSession().getBuyOrderType() == BuyOrderType.MarketByQuantity;
    }

    @Override
    protected boolean isMarketOrder() {
        final BuyOrderType type = JStockApplication.instance.getTradingSession().getBuyOrderType();
        return type == BuyOrderType.MarketByQuantity || type == BuyOrderType.MarketByCash;
    }

    @Override
    protected String getActivityState() {
        return getBuyActivity().getState().name();
    }

    @Override
    protected void setActivityState(String state) {
        // valueOf throws IllegalArgumentException for a name that is not a State constant, so the
        // state names used by the base must all exist in BuyFragmentActivity.State.
        getBuyActivity().setState(BuyFragmentActivity.State.valueOf(state));
    }

    @Override
    protected void setResultOk() {
        getBuyActivity().setResultCode(Activity.RESULT_OK);
    }

    public boolean validateInputs() {
        return validate();
    }

    public void setState(BuyFragmentActivity.State state) {
        showState(state.name());
    }
}

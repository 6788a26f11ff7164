/*
 * Sell side of MarketOrderFragment. It passes the sell side value and the sell confirm templates
 * to the base form. It reads the session's sell order type to choose quantity or cash and to allow
 * only the two market types. It maps the base's state names to and from
 * SellFragmentActivity.State. validateInput and setState let the host activity run validation and
 * redraw the form.
 */
package org.ixraro.jstock.gui.trading.buy_sell;

import android.app.Activity;

import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.trading.type.Side;

/**
 * The sell form of SellFragmentActivity: a market sell by quantity or by cash amount, as the
 * session's sell order type says.
 */
public class SellFragment extends MarketOrderFragment {

    public SellFragment() {
        super(Side.Sell.value, R.string.trading_confirm_sell_quantity_template, R.string.trading_confirm_sell_amount_template);
    }

    public static SellFragment newInstance() {
        return new SellFragment();
    }

    private SellFragmentActivity getSellActivity() {
        return (SellFragmentActivity) getActivity();
    }

    @Override
    protected boolean isByQuantity() {
        return JStockApplication.instance.getTradingSession().getSellOrderType() == SellOrderType.MarketByQuantity;
    }

    @Override
    protected boolean isMarketOrder() {
        final SellOrderType type = JStockApplication.instance.getTradingSession().getSellOrderType();
        return type == SellOrderType.MarketByQuantity || type == SellOrderType.MarketByCash;
    }

    @Override
    protected String getActivityState() {
        return getSellActivity().getState().name();
    }

    @Override
    protected void setActivityState(String state) {
        // valueOf throws IllegalArgumentException for a name that is not a State constant, so the
        // state names used by the base must all exist in SellFragmentActivity.State.
        getSellActivity().setState(SellFragmentActivity.State.valueOf(state));
    }

    @Override
    protected void setResultOk() {
        getSellActivity().setResultCode(Activity.RESULT_OK);
    }

    public boolean validateInput() {
        return validate();
    }

    public void setState(SellFragmentActivity.State state) {
        showState(state.name());
    }
}

/*
 * Single-choice list of every BuyOrderType, each row titled by the type's itemTitle string, with
 * the session's current buy order type checked. A tap stores the chosen type in the trading
 * session, pops this fragment off the back stack and asks the buy activity to refresh.
 */
package org.ixraro.jstock.gui.trading.buy_sell;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;

import org.ixraro.jstock.gui.JStockApplication;

/**
 * The list of buy order types; picking one makes it the trading session's buy order type and
 * goes back to the buy screen.
 */
public class BuyOrderTypeFragment extends ListFragment {

    public static BuyOrderTypeFragment newInstance() {
        return new BuyOrderTypeFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final BuyOrderType[] types = BuyOrderType.values();
        final String[] titles = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            titles[i] = getString(types[i].itemTitle);
        }
        setListAdapter(new ArrayAdapter<String>(requireContext(), android.R.layout.simple_list_item_single_choice, titles));
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The checked row is found by ordinal, which lines up because the rows were built in
        // values() order.
        getListView().setItemChecked(JStockApplication.instance.getTradingSession().getBuyOrderType().ordinal(), true);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        JStockApplication.instance.getTradingSession().setBuyOrderType(BuyOrderType.values()[position]);
        final FragmentActivity host = getActivity();
        // host is read before the pop, since once this fragment is removed getActivity returns
        // null.
        getParentFragmentManager().popBackStackImmediate();
        if (host instanceof BuyFragmentActivity) {
            ((BuyFragmentActivity) host).refreshUi();
        }
    }
}

/*
 * Single-choice list of every SellOrderType, each row titled by the type's itemTitle string, with
 * the session's current sell order type checked. A tap stores the chosen type in the trading
 * session, pops this fragment off the back stack and asks the sell activity to refresh all of its
 * parts.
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
 * The list of sell order types; picking one makes it the trading session's sell order type and
 * goes back to the sell screen.
 */
public class OrderTypeFragment extends ListFragment {

    public static OrderTypeFragment newInstance() {
        return new OrderTypeFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final SellOrderType[] types = SellOrderType.values();
        final String[] titles = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            titles[i] = getString(types[i].itemTitle);
        }
        setListAdapter(new ArrayAdapter<String>(requireContext(), android.R.layout.simple_list_item_single_choice, titles));
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The checked row is found by ordinal, which lines up because the rows were built in
        // values() order.
        getListView().setItemChecked(JStockApplication.instance.getTradingSession().getSellOrderType().ordinal(), true);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        JStockApplication.instance.getTradingSession().setSellOrderType(SellOrderType.values()[position]);
        final FragmentActivity host = getActivity();
        // host is read before the pop, since once this fragment is removed getActivity returns
        // null.
        getParentFragmentManager().popBackStackImmediate();
        if (host instanceof SellFragmentActivity) {
            ((SellFragmentActivity) host).refreshAll();
        }
    }
}

/*
 * Builds a fragment from one Transaction carried in its arguments bundle and renders it into two
 * text views once the view is created. newInstance must be used so that onCreateView finds the
 * parcelled transaction under the key it reads back. The status line prefers the localized enum
 * string and falls back to the raw status text.
 */
package org.ixraro.jstock.gui.trading.order_txn;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.portfolio.DividendFormatter;
import org.ixraro.jstock.trading.Utils;
import org.ixraro.jstock.trading.order_transaction_report.Transaction;

/**
 * The details of one order transaction: status, time, filled and ordered quantity, price, and
 * the reason of a rejection.
 */
public class OrderTxnDetailFragment extends Fragment {

    /**
     * The transaction is stored as a Parcelable so it survives the fragment being recreated; the
     * key string matches the one read in onCreateView and the intent extra key OrderTxnFragment
     * uses.
     */
    public static OrderTxnDetailFragment newInstance(Transaction transaction) {
        final OrderTxnDetailFragment fragment = new OrderTxnDetailFragment();
        final Bundle args = new Bundle();
        args.putParcelable("INTENT_EXTRA_TXN", transaction);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.trading_order_fragment, container, false);
        final Transaction transaction = getArguments().getParcelable("INTENT_EXTRA_TXN");
        ((TextView) view.findViewById(R.id.order_status_text_view)).setText(
                transaction.getOrdStatusAsEnum() == null ? transaction.getOrdStatus() : getString(transaction.getOrdStatusAsEnum().stringId));
        // The template takes four values in this order: transaction time, filled quantity, ordered
        // quantity and last price. A reject reason, when present, goes on its own line below.
        String detail = getString(R.string.trading_order_txn_detail_template, transaction.getTransactTime(),
                DividendFormatter.formatShares(transaction.getCumQty()), DividendFormatter.formatShares(transaction.getOrderQty()),
                Utils.formatDollars(transaction.getLastPx()));
        if (transaction.getOrdRejReason() != null) {
            detail = detail + "\n" + transaction.getOrdRejReason();
        }
        ((TextView) view.findViewById(R.id.order_detail_text_view)).setText(detail);
        return view;
    }
}

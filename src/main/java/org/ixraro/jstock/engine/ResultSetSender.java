/*
 * Post-processes an autocomplete result set and replies to the requesting client; accept expects
 * replyTo to be a Messenger and resultSet a ResultSetType, and casts both.
 */
package org.ixraro.jstock.engine;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Falls back to a direct stock lookup when the result set is empty.
 * Then sorts results by symbol and sends them to the client.
 */
public final class ResultSetSender implements ResultCallback {

    public ResultSetSender(AutoCompleteService service) {
        this.service = service;
    }

    public final AutoCompleteService service;

    @Override
    public void accept(Object replyTo, Object resultSet) {
        Messenger messenger = (Messenger)replyTo;
        ResultSetType newResultSet = ((ResultSetType)resultSet);

        if (newResultSet.Result.isEmpty()) {
            Code code = null;

            // The fallback uses the whole query text, uppercased, as a stock code.
            code = Code.newInstance((newResultSet.Query).toUpperCase());
            // The typed code is looked up in the form the quote servers know it.
            code = app.stock.StockUtils.normalizeCode(code);

            // Only a found stock replaces the empty set; otherwise the empty set goes on
            // unchanged.
            Stock stock = CodeSplitter.getStock(code);
            
            if (stock != null) {
                StockInfo stockInfo = StockInfo.newInstance(stock.code, stock.symbol);
                List<StockInfo> list = new ArrayList<StockInfo>();
                list.add(stockInfo);
                
                if (list.isEmpty() == false) {
                    stockInfo = list.get(0);
                }
                else stockInfo = null;
                
                if (stockInfo != null)
                {

                    // The single entry carries the found stock's code, uppercased, and its symbol.
                    ResultType type = new ResultType(
                            ((stockInfo.code.toString())).toUpperCase(),
                            stockInfo.symbol.toString(),
                            false);

                    List<ResultType> set = new ArrayList<ResultType>();
                    set.add(type);

                    newResultSet = ResultSetType.newInstance(newResultSet.Query, set);
                }
            }
        }

        // Copies the results so sorting and trimming never touch the incoming list, which may be
        // an unmodifiable view, as AutoCompleteWorker sends it.
        final List<ResultType> set = new ArrayList<ResultType>();
        set.addAll(newResultSet.Result);
        
        final ResultSetType list = ResultSetType.newInstance(newResultSet.Query, set);
        Collections.sort(list.Result, new KeyedComparator(KeyedComparator.key_symbol));
        
        final int before = list.Result.size();
        final int max = 100;
        
        // Keeps at most 100 entries after sorting: with 130 results, indexes 100–129 are cleared
        // and the first 100 by symbol remain.
        if (before > max) {
            list.Result.subList(max, before).clear();
        }        
        
        // The reply uses message code 4 and the RESULT_SET_TYPE_KEY bundle entry, which the client
        // has to read back the same way.
        final Message msg = Message.obtain();
        msg.what = 4;
        msg.getData().putParcelable(
            "RESULT_SET_TYPE_KEY",
            list);
        try {
            messenger.send(msg);
        } catch (RemoteException ex) {
            Log.e(AutoCompleteService.TAG, "", ex);
        }

    }

}

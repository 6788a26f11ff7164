package org.ixraro.jstock.gui.trading;

import java.util.List;

import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.trading.buy_sell.BuyOrderType;
import org.ixraro.jstock.gui.trading.buy_sell.SellOrderType;
import org.ixraro.jstock.trading.create_session.Account;
import org.ixraro.jstock.trading.create_session.CreateSessionResponse;

/**
 * The signed-in brokerage session of the trading screens: its key (kept in the options), its
 * accounts and the account in use, and the order types last chosen for a buy and a sell.
 */
public class TradingSession {
    private volatile CreateSessionResponse session = null;
    private volatile String accountId = null;
    private volatile BuyOrderType buyOrderType = BuyOrderType.MarketByQuantity;
    private volatile SellOrderType sellOrderType = SellOrderType.MarketByQuantity;

    /**
     * Takes over a session the server created; the first account is the one in use.
     */
    public void signIn(CreateSessionResponse session) {
        this.session = session;
        final List<Account> accounts = session.getAccounts();
        this.accountId = (accounts == null || accounts.isEmpty()) ? null : accounts.get(0).getAccountID();
        JStockApplication.instance.options.setSessionKey(session.getSessionKey());
    }

    public void signOut() {
        this.session = null;
        this.accountId = null;
        JStockApplication.instance.options.setSessionKey(null);
    }

    public String getSessionKey() {
        return JStockApplication.instance.options.getSessionKey();
    }

    public boolean isSignedIn() {
        return session != null;
    }

    public boolean isLoggedIn() {
        return isSignedIn();
    }

    public String getUserID() {
        return session.getUserID();
    }

    public List<Account> getAccounts() {
        return session.getAccounts();
    }

    /**
     * The account in use, or null when signed out.
     */
    public Account getAccount() {
        final CreateSessionResponse s = session;
        return (s == null || accountId == null) ? null : s.getAccount(accountId);
    }

    public Account getCurrentAccount() {
        return getAccount();
    }

    public void switchAccount(String accountId) {
        this.accountId = accountId;
    }

    public BuyOrderType getBuyOrderType() {
        return buyOrderType;
    }

    public void setBuyOrderType(BuyOrderType buyOrderType) {
        this.buyOrderType = buyOrderType;
    }

    public SellOrderType getSellOrderType() {
        return sellOrderType;
    }

    public void setSellOrderType(SellOrderType sellOrderType) {
        this.sellOrderType = sellOrderType;
    }
}

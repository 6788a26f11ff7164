/*
 * Hosts the sell screen: it puts a SellFragment in the content frame, or finds the one the
 * fragment manager recreated, and keeps a State (Start, Confirm, Submit, Done, OrderStatusUnknown
 * or Failed). setState applies each State to the toolbar elevation, the content foreground, the
 * title, the order-type menu item, the practice-account label and the Up button, and then passes
 * it on to the fragment. The state, result intent and result code are saved in the instance bundle
 * and restored in onCreate. onResume re-applies the state and registers with the event bus, and
 * onPause unregisters. A session-key-invalid event opens one sign-in dialog, and an account switch
 * is reported to the caller through the result intent.
 */
package org.ixraro.jstock.gui.trading.buy_sell;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.squareup.otto.Subscribe;

import java.util.List;

import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.trading.ColorTransitions;
import org.ixraro.jstock.gui.trading.TradingSession;
import org.ixraro.jstock.gui.trading.sign_in.SignInCallbacks;
import org.ixraro.jstock.gui.trading.sign_in.SignInDialogFragment;
import events.InternetAvailableEvent;
import events.EventBusHolder;
import org.ixraro.jstock.trading.SessionKeyInvalidEvent;
import org.ixraro.jstock.trading.SessionKeyValidator;
import org.ixraro.jstock.trading.create_session.Account;
import org.ixraro.jstock.trading.type.AccountType;

public class SellFragmentActivity extends AppCompatActivity implements SignInCallbacks {

    /**
     * Starts at GuiUtils.defaultResultCode() and then mirrors the last code passed to setResult,
     * so onSaveInstanceState can store it and onCreate can re-apply it.
     */
    private int resultCode = GuiUtils.defaultResultCode();
    /**
     * onCreate creates this intent or restores it before setupToolbar runs, so it already exists
     * when the account switcher writes the switch flag into it.
     */
    private Intent resultIntent;
    private SellFragment sellFragment;
    private OrderTypeFragment orderTypeFragment;
    private MenuItem orderTypeMenuItem;
    private Toolbar toolbar;
    private TextView practiceAccountTextView;
    private FrameLayout contentFrame;
    /**
     * Holds the foreground the content frame had from the layout. Confirm and the later states
     * clear the foreground, and returning to Start puts this one back.
     */
    private Drawable savedForeground;
    /**
     * Elevation in pixels that Start animates the toolbar back to. Every other state flattens the
     * toolbar to zero.
     */
    private final float toolbarElevation = GuiUtils.dpToPx(4.0f);

    /**
     * The menu item is null until onCreateOptionsMenu runs, so an earlier call, such as setState
     * from onResume, does nothing. onCreateOptionsMenu then calls updateMenuVisibility, which
     * applies the right value.
     */
    private void setOrderTypeMenuVisible(boolean visible) {
        if (orderTypeMenuItem != null) {
            orderTypeMenuItem.setVisible(visible);
        }
    }

    /**
     * onCreate applies this theme before super.onCreate, so the layout inflates with the chosen
     * dark or light variant.
     */
    private int getThemeResource() {
        if (JStockOptions.isDarkThemeEnabled()) {
            return R.style.Theme_JStock_Red_Dark;
        } else {
            return R.style.Theme_JStock_Red_Light;
        }
    }

    private void initialize() {
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);        
        practiceAccountTextView = (TextView)toolbar.findViewById(R.id.trading_practice_account_text_view);
        GuiUtils.applyTypeface(practiceAccountTextView, GuiUtils.toolbarTypeface);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        practiceAccountTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The switcher opens only in Start, so the account cannot change while an order is
                // being confirmed or submitted.
                if (state == State.Start) {
                    showAccountSwitcher();
                }
            }
        });
    }

    /**
     * Builds parallel arrays of account IDs and labels in list order and preselects the current
     * account. If no ID matches, item 0 stays checked. Labels only say live or practice, so two
     * accounts of the same type show the same text.
     */
    private void showAccountSwitcher() {
        assert(state == State.Start);
        final TradingSession tradingSession = JStockApplication.instance.getTradingSession();
        final List<Account> accounts = tradingSession.getAccounts();
        final int n = accounts.size();
        final String[] accountIds = new String[n];
        final String[] labels = new String[n];
        int checked = 0;
        final String currentAccountId = tradingSession.getCurrentAccount().getAccountID();

        {
            int i = 0;
            for (Account account : accounts) {
                String accountId = account.getAccountID();
                if (accountId.equals(currentAccountId)) {
                    checked = i;
                }
                String label;
                if (account.getTypeAsEnum() == AccountType.Live) {
                    label = getString(R.string.trading_live_account);
                } else {
                    label = getString(R.string.trading_practice_account);
                }

                accountIds[i] = accountId;
                labels[i] = label;

                i++;
            }
        }

        ContextThemeWrapper style = new ContextThemeWrapper(this, GuiUtils.getDialogTheme());

        new AlertDialog.Builder(style)
        .setSingleChoiceItems(labels, checked, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final TradingSession tradingSession = JStockApplication.instance.getTradingSession();
                final String accountId1 = tradingSession.getCurrentAccount().getAccountID();
                final String accountId2 = accountIds[which];
                // Picking the account that is already current only dismisses the dialog. A real
                // switch sets the flag and RESULT_CANCELED, so the caller learns that no sale was
                // made but the account changed.
                if (!accountId2.equals(accountId1)) {
                    tradingSession.switchAccount(accountId2);
                    updateAccountTextVisibility();
                    // Tell the caller that the account was switched.
                    resultIntent.putExtra("INTENT_EXTRA_SWITCH_ACCOUNT", true);
                    setResultCode(RESULT_CANCELED);
                }

                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * The title depends on the fragment in the content frame. With the sell fragment, Start and
     * Confirm show the current sell order type's toolbar title, and Submit and the outcome states
     * show no title. With any other fragment, such as the order type list, the order-types string
     * is shown.
     */
    private void updateTitle() {
        Fragment fragment  = getSupportFragmentManager().findFragmentById(R.id.content);

        if (fragment instanceof SellFragment) {
            switch (state) {
                case Start:
                case Confirm: {
                    final TradingSession tradingSession = JStockApplication.instance.getTradingSession();
                    setTitle(tradingSession.getSellOrderType().toolbarTitle);
                    break;
                }
                case Submit:
                case Done:
                case OrderStatusUnknown:
                case Failed:
                    setTitle(null);
                    break;
                default:
                    assert false;
                    break;
            }
        } else {
            setTitle(R.string.menu_order_types);
        }
    }

    /**
     * The order-type item is offered only while the sell fragment is shown and the state is Start.
     */
    private void updateMenuVisibility() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);

        if (fragment instanceof SellFragment) {
            if (state == State.Start) {
                setOrderTypeMenuVisible(true);
            } else {
                setOrderTypeMenuVisible(false);
            }
        } else {
            setOrderTypeMenuVisible(false);
        }
    }

    /**
     * The order type list replaces the sell fragment and is added to the back stack. The state
     * stays Start, so back goes to super.onBackPressed, which pops back to the sell fragment.
     */
    private void showOrderTypeFragment() {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(
                R.anim.slide_in_right_fast,
                R.anim.slide_out_left_slow,
                R.anim.slide_in_left_slow,
                R.anim.slide_out_right_fast);
        orderTypeFragment = OrderTypeFragment.newInstance();
        transaction.replace(R.id.content, orderTypeFragment, "SELL_ORDER_TYPE_FRAGMENT");
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * A move to Confirm is refused while an attached sell fragment rejects its input. For example,
     * from Start with invalid input the method returns early: the state stays Start and nothing is
     * refreshed. Every other target state is applied without a check.
     */
    public void setState(State state) {
        if (sellFragment != null && sellFragment.isAdded()) {
            if (state == State.Confirm) {
                if (!sellFragment.validateInput()) {
                    return;
                }
            }
        }

        // The field must be set before refreshAll, because the title, menu and label updates all
        // read it.
        this.state = state;
        switch (state) {
            case Start: {
                // View elevation exists only from Lollipop on. Start animates from the current
                // elevation rather than jumping, so the return from Confirm is smooth.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ColorTransitions.animateElevation(toolbar, toolbar.getElevation(), toolbarElevation);
                }

                contentFrame.setForeground(savedForeground);

                refreshAll();

                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                break;
            }
            case Confirm: {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    toolbar.setElevation(0.0f);
                }

                contentFrame.setForeground(null);
                
                refreshAll();

                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                break;
            }
            case Done:
            case OrderStatusUnknown:
            case Failed:
            case Submit: {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    toolbar.setElevation(0.0f);
                }

                contentFrame.setForeground(null);
                refreshAll();

                // Up is hidden once an order is submitted, and onBackPressed ignores these states,
                // so the user cannot leave until the caller's flow allows it.
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                break;
            }
            default:
                assert false;
                break;
        }

        // The fragment gets the new state last, after the activity's own views are updated, and
        // only while it is attached.
        if (sellFragment != null && sellFragment.isAdded()) {
            sellFragment.setState(state);
        }
    }

    @Override
    public void onSignInSuccess() {
        updateAccountTextVisibility();
    }

    /**
     * setResult is called with the same resultIntent every time, so extras added earlier, such as
     * the account-switch flag, go with each new code.
     */
    public void setResultCode(int resultCode) {
        setResult(resultCode, resultIntent);
        this.resultCode = resultCode;
    }

    @Override
    public void onSignInFailure(String message) {

    }

    @Override
    public void onNetworkError(String message) {

    }

    @Override
    public void onServerError(String message) {

    }

    /**
     * Each State is parcelled as its constant name and read back with valueOf. Renaming a constant
     * therefore makes restoring an older saved bundle throw.
     */
    public static enum State implements Parcelable {
        Start,
        Confirm,
        Submit,
        Done,
        OrderStatusUnknown,
        Failed;

        public static final Creator<State> CREATOR = new Creator<State>() {
            @Override
            public State createFromParcel(Parcel in) {
                return State.valueOf(in.readString());
            }

            @Override
            public State[] newArray(int size) {
                return new State[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(this.name());
        }
    }

    /**
     * Stays Start unless onCreate restores a saved value. onResume then re-applies it through
     * setState.
     */
    private volatile State state = State.Start;

    @Override
    public void finish() {
        super.finish();
        // The pending transition is overridden after super.finish, so the screen closes with this
        // zoom and slide.
        overridePendingTransition(R.anim.zoom_in_very_fast, R.anim.slide_out_right_very_fast);
    }

    /**
     * The label shows only in Start or Confirm, while logged in with a current account of practice
     * type. In every other case it is GONE.
     */
    public void updateAccountTextVisibility() {
        if (practiceAccountTextView == null) {
            // The toolbar may not be set up yet.
            return;
        }

        int visibility = View.GONE;
        if (state == State.Start || state == State.Confirm) {
            final TradingSession tradingSession = JStockApplication.instance.getTradingSession();
            final boolean loggedIn = tradingSession.isLoggedIn();
            if (loggedIn) {
                final Account account = tradingSession.getCurrentAccount();
                if (account != null) {
                    if (account.getTypeAsEnum() == AccountType.Practice) {
                        visibility = View.VISIBLE;
                    }
                }

            }
        }

        practiceAccountTextView.setVisibility(visibility);
    }

    public void refreshAll() {
        updateTitle();
        updateMenuVisibility();
        updateAccountTextVisibility();
    }

    @Override
    public void onBackPressed() {
        // In Start, back leaves normally or pops the order type list. In Confirm, back returns to
        // Start. In Submit and the outcome states, back does nothing.
        switch (state) {
            case Start:
                super.onBackPressed();
                break;
            case Confirm:
                setState(State.Start);
                break;
            case Done:
            case OrderStatusUnknown:
            case Failed:
            case Submit:
                break;
            default:
                assert false;
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(getThemeResource());

        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            this.state = (State)savedInstanceState.getParcelable("STATE_KEY");
            this.resultIntent = savedInstanceState.getParcelable("RESULT_KEY");
            this.resultCode = savedInstanceState.getInt("RESULT_CODE_KEY");
            // The restored code is passed to setResult again only when GuiUtils accepts it as
            // valid.
            if (GuiUtils.isValidResultCode(this.resultCode)) {
                setResultCode(this.resultCode);
            }
        } else {
            this.resultIntent = new Intent();
        }

        initialize();

        setContentView(R.layout.trading_sell_fragment_activity);

        this.contentFrame = (FrameLayout)findViewById(R.id.content);
        // This must be read before anything clears the foreground. setState first runs in
        // onResume, after onCreate.
        this.savedForeground = contentFrame.getForeground();

        setupToolbar();

        updateAccountTextVisibility();

        // On a fresh start the new SellFragment receives the launching intent's extras as its
        // arguments. On a restore the fragment manager has already recreated the fragments. If the
        // order type list is on top, the sell fragment is found by its tag instead.
        if (savedInstanceState == null) {
            this.sellFragment = SellFragment.newInstance();
            final Bundle bundle = getIntent().getExtras();
            this.sellFragment.setArguments(bundle);
            final FragmentManager fragmentManager = getSupportFragmentManager();
            final FragmentTransaction fragmentManagerTransaction = fragmentManager.beginTransaction();
            fragmentManagerTransaction.replace(R.id.content, this.sellFragment, "SELL_FRAGMENT").commit();
        } else {
            final FragmentManager fragmentManager = getSupportFragmentManager();
            final Fragment fragment = fragmentManager.findFragmentById(R.id.content);
            if (fragment instanceof SellFragment) {
                this.sellFragment = (SellFragment)fragment;
            } else if (fragment instanceof OrderTypeFragment) {
                this.orderTypeFragment = (OrderTypeFragment)fragment;
            }

            if (this.sellFragment == null) {
                // Fall back to looking the sell fragment up by its tag.
                final Fragment tmp = fragmentManager.findFragmentByTag("SELL_FRAGMENT");
                if (tmp instanceof SellFragment) {
                    this.sellFragment = (SellFragment)tmp;                    
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.order_type_menu, menu);
        orderTypeMenuItem = menu.findItem(R.id.menu_order_types);
        updateMenuVisibility();
        return true;
    }

    @Subscribe
    public void onInternetAvailable(InternetAvailableEvent e) {
        // Once the connection is back, the session key is checked again. An invalid key arrives as
        // a SessionKeyInvalidEvent.
        SessionKeyValidator.execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Treat the Up button like the back button.
                onBackPressed();
                return true;
            case R.id.menu_order_types:
                showOrderTypeFragment();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // This pairs with the register call in onResume, so bus events reach this activity only
        // while it is resumed.
        EventBusHolder.bus.unregister(this);
    }
    
    @Override
    public void onResume() {
        super.onResume();

        // Re-applying the current state refreshes the views after creation or restore and passes
        // the state to the fragment again.
        setState(state);

        EventBusHolder.bus.register(this);

        // The session key is validated on every resume.
        SessionKeyValidator.execute();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("STATE_KEY", this.state);
        outState.putParcelable("RESULT_KEY", this.resultIntent);
        outState.putInt("RESULT_CODE_KEY", this.resultCode);
    }

    @Subscribe
    public void onSessionKeyInvalid(SessionKeyInvalidEvent e) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        // If a sign-in dialog with this tag already exists, no second one is stacked. The dialog
        // reports through SignInCallbacks, and a successful sign-in refreshes the practice-account
        // label.
        Fragment fragment = fragmentManager.findFragmentByTag("SIGN_IN_FRAGMENT_DIALOG");
        if (fragment != null) {
            return;
        }

        SignInDialogFragment signInDialogFragment = SignInDialogFragment.newInstance((String) null, (String) null);

        signInDialogFragment.show(fragmentManager, "SIGN_IN_FRAGMENT_DIALOG");

        GuiUtils.trackEvent("SellFragmentActivity", "SignInDialogFragment", null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // These start and stop reports let analytics measure the time this screen is visible.
        GoogleAnalytics.getInstance((Context) this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance((Context) this).reportActivityStop(this);
    }

    public State getState() {
        return state;
    }
}

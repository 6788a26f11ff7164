/*
 * Runs the buy-order screen as a state machine: setState applies each State to the toolbar
 * elevation, the content foreground, the Up arrow and the title, menu and practice-label helpers,
 * then passes it to the BuyFragment. The content frame holds either BuyFragment or
 * BuyOrderTypeFragment, which the order-types menu item swaps in through a back-stacked
 * transaction. State, result intent and result code are saved in onSaveInstanceState, restored in
 * onCreate and reapplied in onResume. While resumed, the activity listens on the event bus to
 * revalidate the session key and to show one sign-in dialog. In Start, tapping the practice label
 * lets the user switch accounts, which is recorded in the result.
 */
package org.ixraro.jstock.gui.trading.buy_sell;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import androidx.fragment.app.Fragment;
import androidx.appcompat.widget.Toolbar;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.squareup.otto.Subscribe;

import java.util.List;

import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.trading.TradingSession;
import org.ixraro.jstock.gui.trading.ColorTransitions;
import org.ixraro.jstock.gui.trading.sign_in.SignInCallbacks;
import org.ixraro.jstock.gui.trading.sign_in.SignInDialogFragment;
import events.EventBusHolder;
import events.InternetAvailableEvent;
import org.ixraro.jstock.trading.SessionKeyInvalidEvent;
import org.ixraro.jstock.trading.SessionKeyValidator;
import org.ixraro.jstock.trading.create_session.Account;
import org.ixraro.jstock.trading.type.AccountType;

public class BuyFragmentActivity extends androidx.appcompat.app.AppCompatActivity implements SignInCallbacks {

    /**
     * Made Parcelable by constant name so it can be stored in the saved-instance Bundle;
     * createFromParcel's valueOf throws IllegalArgumentException if the stored string matches no
     * constant.
     */
    public enum State implements Parcelable {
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
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name());
        }
    }

    private Intent resultIntent;
    /**
     * Kept alongside setResult so the code can be written to the Bundle and reapplied after
     * recreation.
     */
    private int resultCode = GuiUtils.defaultResultCode();

    private Toolbar toolbar;
    private FrameLayout contentFrame;
    private TextView practiceAccountTextView;
    /**
     * Captured from the layout in onCreate so that returning to Start can restore the foreground
     * that Confirm and later states clear to null.
     */
    private Drawable defaultForeground;

    private BuyFragment buyFragment;
    private BuyOrderTypeFragment buyOrderTypeFragment;
    private MenuItem orderTypesMenuItem;

    /**
     * Converted from 4dp to pixels once; it is the elevation that Start animates the toolbar back
     * to.
     */
    private final float toolbarElevation = GuiUtils.dpToPx(4.0f);
    /**
     * Starts as Start from the constructor; onCreate replaces it with the saved value when the
     * activity is recreated.
     */
    private volatile State state;

    public BuyFragmentActivity() {
        this.state = State.Start;
    }

    /**
     * The menu item is null until onCreateOptionsMenu runs, so earlier calls do nothing;
     * onCreateOptionsMenu then calls updateOrderTypesMenu to apply the current visibility.
     */
    private void setOrderTypesVisible(boolean isVisible) {
        if (orderTypesMenuItem != null) {
            orderTypesMenuItem.setVisible(isVisible);
        }
    }

    // Returns the activity theme matching the dark theme option.
    public int getThemeResId() {
        if (JStockOptions.isDarkThemeEnabled()) {
            return R.style.Theme_JStock_Green_Dark;
        } else {
            return R.style.Theme_JStock_Green_Light;
        }
    }

    private void initialize() {
    }

    private void setUpToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        practiceAccountTextView = (TextView) (toolbar.findViewById(R.id.trading_practice_account_text_view));
        GuiUtils.applyTypeface(practiceAccountTextView, GuiUtils.toolbarTypeface);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        practiceAccountTextView.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Account switching is offered only in Start; taps in any later state are
                    // ignored.
                    if (state == State.Start) {
                        showAccountPicker();
                    }
                }
            }
        );
    }

    /**
     * Builds two parallel arrays where index i in both refers to the same account. Each label is
     * only "live" or "practice", so two practice accounts appear with identical labels and are
     * told apart only by ACCOUNT_IDS.
     */
    private void showAccountPicker() {
        assert(state == State.Start);
        final TradingSession tradingSession = JStockApplication.instance.getTradingSession();
        final List<Account> accounts = tradingSession.getAccounts();
        final String[] ACCOUNT_IDS = new String[accounts.size()];
        final String[] ITEMS = new String[accounts.size()];
        final String curAccountId = tradingSession.getAccount().getAccountID();

        int index = 0;
        int selectedItem = 0;
        for (Account account : accounts) {
            final String accountId = account.getAccountID();

            // If the current account is not in the list, selectedItem stays 0 and the first entry
            // is preselected.
            if (accountId.equals(curAccountId))
                selectedItem = index;

            final String name = (account.getTypeAsEnum() == AccountType.Live) ? getString(R.string.trading_live_account) : getString(R.string.trading_practice_account);
            ACCOUNT_IDS[index] = accountId;
            ITEMS[index] = name;
            index++;
        }

        new androidx.appcompat.app.AlertDialog.Builder(
            new ContextThemeWrapper(this, GuiUtils.getDialogTheme())
        )
        .setSingleChoiceItems(ITEMS, selectedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Compares against the session's account at click time, so picking the account
                // that is already active only dismisses the dialog.
                final TradingSession tradingSession = JStockApplication.instance.getTradingSession();
                final String curAccountId = tradingSession.getAccount().getAccountID();
                final String newAccountId = ACCOUNT_IDS[item];

                if (!newAccountId.equals(curAccountId)) {
                    tradingSession.switchAccount(newAccountId);
                    updateAccountTextVisibility();

                    // Records the switch in the result intent; setResultCode then calls setResult
                    // again so the returned intent carries this extra with code 0.
                    resultIntent.putExtra("INTENT_EXTRA_SWITCH_ACCOUNT", true);
                    setResultCode(0);
                }

                dialog.dismiss();
            }
        })
        .create()
        .show();
    }

    /**
     * When the content frame shows the order-type list, the title is the order-types label
     * whatever the state. Otherwise Start and Confirm show the selected order type's toolbar
     * title, and the later states clear it.
     */
    private void updateTitle() {
        final androidx.fragment.app.FragmentManager fm = getSupportFragmentManager();

        if (!(fm.findFragmentById(R.id.content) instanceof BuyFragment)) {
            setTitle(R.string.menu_order_types);
            return;
        }

        switch (state) {
            case Start:
            case Confirm:
                setTitle(JStockApplication.instance.getTradingSession().getBuyOrderType().toolbarTitle);
                break;
            case Submit:
            case Done:
            case OrderStatusUnknown:
            case Failed:
                setTitle(null);
                break;
            default:
                assert(false);
                break;
        }
    }

    private void updateOrderTypesMenu() {
        final androidx.fragment.app.FragmentManager fm = getSupportFragmentManager();

        // The menu item shows only when BuyFragment is in the content frame and the state is
        // Start; Confirm or the order-type list both hide it.
        boolean isVisible = (fm.findFragmentById(R.id.content) instanceof BuyFragment);
        if (isVisible) {
            if (state == State.Start) {
              setOrderTypesVisible(true);
            } else {
              setOrderTypesVisible(false);
            }
        } else {
            setOrderTypesVisible(false);
        }
    }

    private void showOrderTypeFragment() {
        final androidx.fragment.app.FragmentManager fm = getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction();
        // The four animations are enter, exit, pop-enter and pop-exit, so going back plays the
        // reverse slide.
        ft.setCustomAnimations(R.anim.slide_in_right_fast, R.anim.slide_out_left_slow, R.anim.slide_in_left_slow, R.anim.slide_out_right_fast);
        buyOrderTypeFragment = BuyOrderTypeFragment.newInstance();
        ft.replace(R.id.content, buyOrderTypeFragment, "BUY_ORDER_TYPE_FRAGMENT");
        // The back-stack entry lets back in Start pop to the BuyFragment instead of finishing.
        ft.addToBackStack((String) null);
        ft.commit();
    }

    /**
     * Moving to Confirm is gated by BuyFragment.validateInputs. When the inputs are invalid the
     * method returns before changing the state, so nothing on screen changes. Every other target
     * state is applied as is, including the current one when called from onResume.
     */
    public void setState(State state) {
        // Ask BuyFragment whether the latest user inputs are valid.
        // Make sure that we do not proceed if user inputs are invalid!
        if (buyFragment != null && buyFragment.isAdded() && state == State.Confirm) {
            if (!buyFragment.validateInputs()) {
                return;
            }
        }

        // Assigned before refreshUi, because the title, menu and label helpers all read this
        // field.
        this.state = state;
        switch (state) {
            case Start:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Start animates from the current elevation back to 4dp, while Confirm and
                    // later states drop it to 0 at once. Elevation exists only from Lollipop
                    // onward.
                    ColorTransitions.animateElevation(toolbar, toolbar.getElevation(), toolbarElevation);
                }
                contentFrame.setForeground(defaultForeground);
                refreshUi();
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                break;
            case Confirm:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    toolbar.setElevation(0);
                }
                contentFrame.setForeground(null);
                refreshUi();
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                break;
            case Submit:
            case Done:
            case OrderStatusUnknown:
            case Failed:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    toolbar.setElevation(0);
                }
                contentFrame.setForeground(null);
                refreshUi();
                // The Up arrow is hidden from Submit onward, and onBackPressed also ignores back
                // in these states, so the user cannot leave through either route.
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                break;
            default:
                assert(false);
                break;
        }

        // Skipped while the BuyFragment is not added, for example when BuyOrderTypeFragment has
        // replaced it in the content frame.
        if (buyFragment != null && buyFragment.isAdded()) {
            buyFragment.setState(state);
        }
    }

    @Override
    public void onSignInCancelled(String message) {
    }

    @Override
    public void onSignInFailed(String message) {
    }

    @Override
    public void onSignInSucceeded(String message) {
    }

    @Override
    public void onSignedIn() {
        // After sign-in the active account may be a practice account, so the label visibility is
        // recomputed.
        updateAccountTextVisibility();
    }

    /**
     * Passes the current resultIntent each time, so extras added before this call are part of the
     * result.
     */
    public void setResultCode(int resultCode) {
        setResult(resultCode, resultIntent);
        this.resultCode = resultCode;
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that the zoom-in and slide-out pair replaces the default
        // exit animation.
        overridePendingTransition(R.anim.zoom_in_very_fast, R.anim.slide_out_right_very_fast);
    }

    /**
     * Shows the label only when all of these hold: the state is Start or Confirm, the session is
     * signed in, the account is non-null and it is a Practice account. Any other case hides it. It
     * returns early if the toolbar has not been set up yet.
     */
    public void updateAccountTextVisibility() {
        if (practiceAccountTextView == null) {
            return;
        }

        if (state == State.Start || state == State.Confirm) {
            TradingSession tradingSession = JStockApplication.instance.getTradingSession();
            if (tradingSession.isSignedIn()) {
                final Account account = tradingSession.getAccount();
                if (account != null) {
                    if (account.getTypeAsEnum() == AccountType.Practice) {
                        practiceAccountTextView.setVisibility(View.VISIBLE);
                        return;
                    }
                }
            }
        }

        practiceAccountTextView.setVisibility(View.GONE);
    }

    public void refreshUi() {
        updateTitle();
        updateOrderTypesMenu();
        updateAccountTextVisibility();
    }

    @Override
    public void onBackPressed() {
        // In Start, back uses the default behaviour, which pops the order-type list or finishes.
        // In Confirm it returns to Start. In every other state it is swallowed.
        switch (state) {
            case Start:
                super.onBackPressed();
                break;
            case Confirm:
                setState(State.Start);
                break;
            case Submit:
            case Done:
                break;
            case OrderStatusUnknown:
                break;
            case Failed:
                break;
            default:
                assert(false);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the chosen theme applies to the views inflated afterwards.
        setTheme(getThemeResId());
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            state = savedInstanceState.getParcelable("STATE_KEY");
            resultIntent = savedInstanceState.getParcelable("RESULT_KEY");

            resultCode = savedInstanceState.getInt("RESULT_CODE_KEY");
            // setResult is reapplied only when GuiUtils accepts the saved code.
            if (GuiUtils.isValidResultCode(resultCode)) {
                setResultCode(resultCode);
            }
        } else {
            resultIntent = new Intent();
        }

        initialize();
        setContentView(R.layout.trading_buy_fragment_activity);
        contentFrame = (FrameLayout) findViewById(R.id.content);
        // Read before any setState call clears the foreground, so it holds the layout's original
        // drawable.
        defaultForeground = contentFrame.getForeground();

        setUpToolbar();
        updateAccountTextVisibility();

        // On first launch a new BuyFragment receives the launching intent's extras as arguments.
        // On recreation the fragment manager restores the fragments itself, so only the references
        // are looked up again.
        if (savedInstanceState == null) {
            buyFragment = BuyFragment.newInstance();
            buyFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content, buyFragment, "BUY_FRAGMENT")
                .commit();
        } else {
            final androidx.fragment.app.FragmentManager fm = getSupportFragmentManager();

            final Fragment f = fm.findFragmentById(R.id.content);

            if (f instanceof BuyFragment) {
                buyFragment = (BuyFragment)f;
            } else if (f instanceof BuyOrderTypeFragment) {
                buyOrderTypeFragment = (BuyOrderTypeFragment)f;
            }

            // When the order-type list is on top, the BuyFragment sits on the back stack and is
            // not in the content frame, so it is found by its tag instead.
            if (buyFragment == null) {
                Fragment tmpFragment = fm.findFragmentByTag("BUY_FRAGMENT");
                if (tmpFragment instanceof BuyFragment) {
                    buyFragment = (BuyFragment)tmpFragment;
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.order_type_menu, menu);
        orderTypesMenuItem = menu.findItem(R.id.menu_order_types);
        // The menu item now exists, so the visibility that earlier calls could not set is applied.
        updateOrderTypesMenu();
        return true;
    }

    @Subscribe
    public void onInternetAvailable(InternetAvailableEvent event) {
        SessionKeyValidator.execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
          case R.id.menu_order_types:
              showOrderTypeFragment();
              return true;

          case android.R.id.home:
              onBackPressed();
              return true;

          default:
              return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the register call in onResume, so bus events reach this activity only while
        // it is resumed.
        EventBusHolder.bus.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the current or restored state to the toolbar, content frame and BuyFragment.
        // When the state is Confirm, this also reruns input validation.
        setState(state);
        EventBusHolder.bus.register(this);
        // Checks the session key on every resume, as well as whenever an InternetAvailableEvent
        // arrives.
        SessionKeyValidator.execute();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys must match the ones onCreate reads when restoring.
        outState.putParcelable("STATE_KEY", state);
        outState.putParcelable("RESULT_KEY", resultIntent);
        outState.putInt("RESULT_CODE_KEY", resultCode);
    }

    @Subscribe
    public void onSessionKeyInvalid(SessionKeyInvalidEvent event) {
        final androidx.fragment.app.FragmentManager fm = getSupportFragmentManager();
        // Only one dialog is allowed.
        Fragment existing = fm.findFragmentByTag("SIGN_IN_FRAGMENT_DIALOG");
        // Repeated invalid-session events while a sign-in dialog is already showing are dropped,
        // so only one dialog is ever shown.
        if (existing != null) {
          return;
        }

        SignInDialogFragment fragment = SignInDialogFragment.newInstance(null, null);
        fragment.show(fm, "SIGN_IN_FRAGMENT_DIALOG");
        GuiUtils.trackEvent("BuyFragmentActivity", "SignInDialogFragment", null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Analytics start and stop reports are paired in onStart and onStop.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    public State getState() {
        return state;
    }
}

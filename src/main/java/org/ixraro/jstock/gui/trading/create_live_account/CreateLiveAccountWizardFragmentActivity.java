/*
 * Hosts the live-account wizard fragment in a toolbar layout with two progress bars, an
 * indeterminate one and a determinate one. The fragment drives them through showProgress and
 * animateProgress, and it is driven back through the setFragment methods and the back key. Between
 * onResume and onPause the activity is on the event bus. The session key is validated on resume
 * and again whenever the internet comes back, and an invalid key opens a single sign-in dialog.
 * Live-account state is cleared only when the activity is finishing.
 */
package org.ixraro.jstock.gui.trading.create_live_account;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ProgressBar;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.squareup.otto.Subscribe;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.trading.sign_in.SignInDialogFragment;
import events.InternetAvailableEvent;
import events.EventBusHolder;
import org.ixraro.jstock.trading.SessionKeyInvalidEvent;
import org.ixraro.jstock.trading.SessionKeyValidator;

/**
 * Hosting {@link CreateLiveAccountFragment}.
 */
public class CreateLiveAccountWizardFragmentActivity extends AppCompatActivity {
    // Fragment.
    private CreateLiveAccountFragment fragment;

    private SmoothProgressBar smoothProgressBar;
    private ProgressBar progressBar;
    private int animationDuration;

    /**
     * Both showProgress and animateProgress synchronize on this object, so swapping bars and
     * starting a progress animation never interleave.
     */
    private final Object lock = new Object();

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
    }

    private void refreshSession() {
        JStockApplication.instance.getTradeDataGuide().update(
                JStockApplication.instance.getLatestTradingAccessResult());
    }

    /**
     * Keeps exactly one bar visible: true shows the indeterminate bar and hides the determinate
     * one, and false does the reverse.
     */
    public void showProgress(boolean flag) {
        synchronized (lock) {
            if (flag) {
                smoothProgressBar.a();
                smoothProgressBar.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            } else {
                smoothProgressBar.b();
                smoothProgressBar.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    public void animateProgress(int progress) {
        synchronized (lock) {
            // Scales the step by 100 and animates the bar's progress property from its current
            // value, so a step of 3 animates to 300 over the system short animation time.
            final ObjectAnimator animator = ObjectAnimator.ofInt(progressBar, "progress", 100 * progress);
            animator.setDuration(animationDuration);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.start();
        }
    }

    /**
     * Forwards to the fragment, which is assigned in onCreate, so this must not be called earlier.
     */
    public void setFragmentLoading(boolean loading) {
        fragment.setLoading(loading);
    }

    public void setFragmentEnabled(boolean enabled) {
        fragment.setEnabled(enabled);
    }

    // Let the fragment consume the back press first.
    @Override
    public void onBackPressed() {
        if (fragment.handleBackPressed())
            return;

        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        GuiUtils.initActivity(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.trading_create_live_account_wizard_fragment_activity);
        setupToolbar();

        smoothProgressBar = (SmoothProgressBar)findViewById(R.id.smooth_progress_bar);
        progressBar = (ProgressBar)findViewById(R.id.progress_bar);

        // Used as the duration in animateProgress.
        animationDuration = this.getResources().getInteger(android.R.integer.config_shortAnimTime);

        boolean isNew = savedInstanceState == null;
        // On a fresh start the fragment is created and added. On recreation the restored fragment
        // is looked up by container id instead, which avoids adding a second copy.
        if (isNew) {
            fragment = CreateLiveAccountFragment.newInstance();
            h().a().a(R.id.content, fragment).d();
        } else {
            fragment = (CreateLiveAccountFragment)h().a(R.id.content);
        }
    }

    @Subscribe
    public void onInternetAvailable(InternetAvailableEvent evt) {
        // Delivered only while registered, that is between onResume and onPause.
        SessionKeyValidator.execute();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pushes the latest trading access result into the trade data guide before the activity
        // stops listening for events.
        refreshSession();
        EventBusHolder.bus.unregister(this);

        // Skipped on rotation or backgrounding, so wizard state survives those and is cleared only
        // when the user leaves for good.
        if (this.isFinishing()) {
            LiveAccountCleanup.clear();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering before validating lets an invalid-session event raised by the validation
        // reach onSessionKeyInvalid.
        EventBusHolder.bus.register(this);
        SessionKeyValidator.execute();
    }
    
    @Subscribe
    public void onSessionKeyInvalid(SessionKeyInvalidEvent evt) {
        final FragmentManager fm = h();
        // The tag lookup stops repeated invalid-session events from stacking several sign-in
        // dialogs.
        if (fm.a("SIGN_IN_FRAGMENT_DIALOG") != null)
            return;
        SignInDialogFragment.newInstance((String) null, (String) null).show(fm, "SIGN_IN_FRAGMENT_DIALOG");
        GuiUtils.trackEvent("CreateLiveAccountWizardFragmentActivity", "SignInDialogFragment", null);
    }

    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).a(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).c(this);
    }
}

/*
 * Hosts the upload wizard. It shows a toolbar and a smooth progress bar, adds an
 * AddDocumentWizardFragment built from the intent's INTENT_EXTRA_TYPE extra, and forwards button
 * updates, step resets and back presses to that fragment, which calls showProgress back through
 * setBusy.
 */
package org.ixraro.jstock.gui.trading.add_document;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.e_2;
import android.support.v7.widget.Toolbar;

import com.google.android.gms.analytics.d_2;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.R;

public class AddDocumentWizardFragmentActivity extends e_2 {
    private SmoothProgressBar progressBar;
    private AddDocumentWizardFragment wizardFragment;

    private void setupToolbar() {
        a((Toolbar) findViewById(R.id.toolbar));
    }

    public void onCreate(Bundle savedInstanceState) {
        GuiUtils.setupActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trading_add_document_wizard_fragment_activity);
        setupToolbar();
        this.progressBar = (SmoothProgressBar) findViewById(R.id.smooth_progress_bar);
        // Only a first creation adds a new fragment. After recreation the existing one is found in
        // R.id.content, which keeps its saved step and busy state and avoids a duplicate.
        if (savedInstanceState == null) {
            this.wizardFragment = AddDocumentWizardFragment.newInstance((AddDocumentWizardFragment.Type) getIntent().getExtras().get("INTENT_EXTRA_TYPE"));
            h().a().a((int) R.id.content, this.wizardFragment).d();
            return;
        }
        this.wizardFragment = (AddDocumentWizardFragment) h().a((int) R.id.content);
    }

    /**
     * This and the other delegates rely on onCreate having assigned wizardFragment.
     */
    public void updateNextButton(boolean enable) {
        this.wizardFragment.updateNextButton(enable);
    }

    public void updateCompleteButton(boolean enable) {
        this.wizardFragment.updateCompleteButton(enable);
    }

    public void resetSteps(boolean enableReverseButton) {
        this.wizardFragment.resetSteps(enableReverseButton);
    }

    public void showProgress(boolean show) {
        if (show) {
            this.progressBar.a();
            // 0 and 8 are View.VISIBLE and View.GONE, so the bar takes no space while idle.
            this.progressBar.setVisibility(0);
            return;
        }
        this.progressBar.b();
        this.progressBar.setVisibility(8);
    }

    public void onBackPressed() {
        // Default back handling runs only when the fragment reports that it did not consume the
        // press.
        if (!this.wizardFragment.handleBackPress()) {
            super.onBackPressed();
        }
    }

    public void onStart() {
        super.onStart();
        d_2.a((Context) this).a(this);
    }

    public void onStop() {
        super.onStop();
        d_2.a((Context) this).c(this);
    }
}

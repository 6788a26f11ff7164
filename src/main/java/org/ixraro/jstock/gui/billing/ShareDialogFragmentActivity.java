/*
 * Shows a ShareDialogFragment on first creation, giving it the affiliate message string, a null
 * shop list and position 0 as arguments. After recreation, the fragment manager restores the
 * dialog itself, so nothing new is shown.
 */
package org.ixraro.jstock.gui.billing;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import org.ixraro.jstock.gui.R;

import app.promo.ShareDialogFragment;

public class ShareDialogFragmentActivity extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final int TAG = R.string.share_app_affiliate_message;
        if (savedInstanceState == null) {
            final String message = getString(TAG);
            final int defaultFlags = ShareDialogFragment.DEFAULT_FLAGS;
            final Bundle arguments = new Bundle();
            arguments.putString("INTENT_EXTRA_AFFILIATE_MESSAGE", message);
            // The key is stored with a null value, so the dialog reads null for the shop list
            // rather than finding the key missing.
            arguments.putParcelableArrayList("INTENT_EXTRA_SHOPS", null);
            arguments.putInt("INTENT_EXTRA_POSITION", 0);
            final ShareDialogFragment shareDialogFragment = new ShareDialogFragment();
            shareDialogFragment.setArguments(arguments);
            shareDialogFragment.show(this.getSupportFragmentManager(), "SHARE_DIALOG_FRAGMENT");
        }
    }
}

/*
 * Shows a UserProfileFragment for the profile string from the launching intent. A new fragment is
 * added on first creation, and after recreation the restored one is found by its container id
 * instead.
 */
package org.ixraro.jstock.gui.trading.test_user_profile;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

import org.ixraro.jstock.gui.R;

public class UserProfileFragmentActivity extends AppCompatActivity {

    private UserProfileFragment userProfileFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.trading_user_profile_fragment_activity);

        // The extra is read on every creation but is passed on only when a new fragment is built,
        // and a missing extra is passed as null.
        String userProfile = getIntent().getStringExtra("INTENT_EXTRA_USER_PROFILE");

        // Adding a fragment again when saved state exists would put a duplicate on top of the one
        // the manager restores.
        if (savedInstanceState == null) {
            this.userProfileFragment = UserProfileFragment.newInstance(userProfile);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.content, this.userProfileFragment)
                    .commit();
        } else {
            this.userProfileFragment = (UserProfileFragment)getSupportFragmentManager().findFragmentById(R.id.content);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}

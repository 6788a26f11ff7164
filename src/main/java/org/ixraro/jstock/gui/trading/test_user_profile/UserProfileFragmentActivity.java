package org.ixraro.jstock.gui.trading.test_user_profile;

import android.os.Bundle;
import android.support.v7.app.e_2;

import org.ixraro.jstock.gui.R;

public class UserProfileFragmentActivity extends e_2 {

    private UserProfileFragment userProfileFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.trading_user_profile_fragment_activity);

        // The profile string is used only on first creation. After recreation the restored
        // fragment is looked up instead of a new one being added.
        String userProfile = getIntent().getStringExtra("INTENT_EXTRA_USER_PROFILE");

        if (savedInstanceState == null) {
            this.userProfileFragment = UserProfileFragment.newInstance(userProfile);
            h()
                    .a()
                    .a(R.id.content, this.userProfileFragment)
                    .d();
        } else {
            this.userProfileFragment = (UserProfileFragment)h().a(R.id.content);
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

/*
 * Carries a profile string in its arguments from newInstance to onCreateView, which puts it into
 * the layout's single text view.
 */
package org.ixraro.jstock.gui.trading.test_user_profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.ixraro.jstock.gui.R;

/**
 * Shows the user profile text it was given.
 */
public class UserProfileFragment extends Fragment {

    /**
     * The text lives in the arguments bundle, so it is restored when the fragment is recreated.
     */
    public static UserProfileFragment newInstance(String userProfile) {
        final UserProfileFragment fragment = new UserProfileFragment();
        final Bundle args = new Bundle();
        args.putString("INTENT_EXTRA_USER_PROFILE", userProfile);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.trading_text_fragment, container, false);
        ((TextView) view.findViewById(R.id.text_view)).setText(getArguments().getString("INTENT_EXTRA_USER_PROFILE"));
        return view;
    }
}

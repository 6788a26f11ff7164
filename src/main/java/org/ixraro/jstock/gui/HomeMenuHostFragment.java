/*
 * Retained fragment holding a menuListener reference that starts null; retaining keeps the
 * instance and this field through configuration changes.
 */
package org.ixraro.jstock.gui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class HomeMenuHostFragment extends Fragment {
    public HomeMenuFragment.HomeMenuRows menuListener = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRetainInstance(true);
    }
}

package org.ixraro.jstock.gui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import watchlist.WatchlistData;

/**
 * d0 is final here: it always calls super first, then B0.
 */
public class BaseFragment extends Fragment {

    public WatchlistData dataSource;

    @Override
    public final void d0(Bundle savedInstanceState) {
        super.d0(savedInstanceState);
        B0();
    }
}

package org.ixraro.jstock.gui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import watchlist.WatchlistData;

/**
 * onCreate is final here: it always calls super first, then retains the instance.
 */
public class BaseFragment extends Fragment {

    public WatchlistData dataSource;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }
}

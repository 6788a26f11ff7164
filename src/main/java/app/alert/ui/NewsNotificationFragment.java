/*
 * Hosts the news alert list. onCreateView builds a sectioned adapter with an optional banner
 * section above the alert section, and onResume starts the loader whose callbacks fill the alert
 * section. The banner is added only while the ad-free feature is locked.
 */
package app.alert.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.promo.ShopFeatures;

import androidx.loader.app.LoaderManager;

import org.ixraro.jstock.gui.AdView2;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.billing.Feature;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

public class NewsNotificationFragment extends Fragment {
    public RecyclerView recyclerView;
    public NewsAlertAdapter alertAdapter;
    public SectionedRecyclerViewAdapter adapter;
    public AdView2 bannerAdapter;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.news_notification_fragment, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        adapter = new SectionedRecyclerViewAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));
        
        if (!ShopFeatures.isFeatureUnlocked(Feature.AdFree)) {
            // Kept across view recreation, so a returning fragment reuses its existing banner
            // instead of creating another.
            if (bannerAdapter == null) {
                bannerAdapter = new AdView2(getActivity(), GuiUtils.dpToPx(24), GuiUtils.dpToPx(0f));
            }
            adapter.addSection(bannerAdapter);
            // The banner arrives later; the list then shows its row.
            final SectionedRecyclerViewAdapter sectionedAdapter = adapter;
            bannerAdapter.setListener(() -> sectionedAdapter.notifyDataSetChanged());
        }
        
        // Added after any banner section, so the alerts always sit below it.
        alertAdapter = new NewsAlertAdapter(this);
        adapter.addSection(alertAdapter);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        
        // initLoader with id 0 reuses an existing loader on later resumes, so the cached list is
        // delivered again rather than loaded from scratch.
        LoaderManager.getInstance(this).initLoader(0, null, new NewsAlertLoaderCallbacks(this));
    }
}

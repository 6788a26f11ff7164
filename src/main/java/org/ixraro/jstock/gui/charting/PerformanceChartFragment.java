/*
 * Hosts a performance chart as a RecyclerView with a header section and a content section, fed by
 * a loader started in onResume. items holds the full loaded list, while contentSection.items holds
 * the visible copy. The sort and exclude dialogs rewrite that copy before calling
 * notifyDataSetChanged on adapter. Country and code come from the arguments bundle, and the
 * portfolio manager comes from the application.
 */
package org.ixraro.jstock.gui.charting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Set;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.portfolio.PortfolioFragmentBase;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

public class PerformanceChartFragment extends Fragment {
    public final ArrayList items = new ArrayList();
    public androidx.appcompat.app.AlertDialog activity;

    public Country country;
    public Code code;
    public PortfolioFragmentBase portfolio;
    public SectionedRecyclerViewAdapter adapter;
    public PerformanceChartSection headerSection;
    public PerformanceChartSection contentSection;
    public static final int LOADER_ID = 0;

    public RecyclerView recyclerView;

    /**
     * Builds the add-button caption: with 2 hidden codes it appends the hidden template filled
     * with 2 after the menu_add text, and with none it is just the add text.
     */
    public final String addButtonLabel(Set<Code> excludedCodes) {
        final int size = excludedCodes.size();
        if (size > 0) {
            return getString(R.string.menu_add) + " " + getString(R.string.horizontal_bar_chart_hidden_template, size);
        } else {
            return getString(R.string.add);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments must be set before creation, since both parcelables are read from them without
        // a null check.
        Bundle args = getArguments();
        country = args.getParcelable("INTENT_EXTRA_COUNTRY");
        code = args.getParcelable("INTENT_EXTRA_SHOPS");
        portfolio = JStockApplication.instance.portfolioManager;
        // Without a portfolio manager the host activity is closed and no further setup happens
        // here.
        if (portfolio == null) {
            getActivity().finish();
            return;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.performance_chart_fragment, container, false);

        recyclerView = v.findViewById(R.id.recycler_view);

        adapter = new SectionedRecyclerViewAdapter();

        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));

        headerSection = new PerformanceChartSection();
        headerSection.setHasFooter(false);
        contentSection = new PerformanceChartSection();
        contentSection.setHasFooter(false);

        adapter.addSection(headerSection);
        adapter.addSection(contentSection);

        recyclerView.setAdapter(adapter);

        return v;
    }

    @Override
    public final void onResume() {
        super.onResume();

        // initLoader reuses an existing loader with this ID instead of creating one, so each
        // resume reattaches fresh callbacks to the same loader.
        LoaderManager.getInstance(this).initLoader(LOADER_ID, null, new PerformanceChartLoaderCallbacks(this));
    }
}

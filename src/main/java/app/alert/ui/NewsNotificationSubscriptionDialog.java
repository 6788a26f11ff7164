/*
 * Builds a dialog listing stock codes, each with a toggle for news notification subscription. The
 * codes come from the fragment arguments. The list uses a one-section sectioned adapter whose rows
 * do the subscribing. The dialog is themed to match the app's dark or light setting.
 */
package app.alert.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.R;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

public class NewsNotificationSubscriptionDialog extends DialogFragment {
    public RecyclerView recyclerView;
    public SectionedRecyclerViewAdapter adapter;
    public SubscriptionAdapter subscriptionAdapter;
        
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();        
        org.ixraro.jstock.gui.MediumDateFormatLocal mediumDateFormat = GuiUtils.mediumDateFormat;
        int themeId;
        if (JStockOptions.isDarkThemeEnabled()) {
            themeId = R.style.Theme_JStock_Dark;
        } else {
            themeId = R.style.Theme_JStock_Light;
        }
        // Wrapping the activity in the chosen theme makes the inflated layout and the dialog
        // builder use that theme whatever the activity's own theme is.
        Context context = new ContextThemeWrapper(activity, themeId);

        // Inflated without a parent because the dialog builder supplies the window it is placed
        // in.
        final View view = LayoutInflater.from(context).inflate(R.layout.news_notification_subscription_fragment, null, false);
        
        recyclerView = view.findViewById(R.id.recycler_view);
        adapter = new SectionedRecyclerViewAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));
        
        subscriptionAdapter = new SubscriptionAdapter(this);
        adapter.addSection(subscriptionAdapter);
        recyclerView.setAdapter(adapter);        

        // Callers must set arguments holding a parcelable Code list under this key; the codes
        // become rows in the order given.
        ArrayList<Code> codes = getArguments().getParcelableArrayList("INTENT_EXTRA_CODES");
        subscriptionAdapter.codes.addAll(codes);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        
        builder.setView(view);

        Dialog dialog = builder.create();
        // Tapping outside the dialog dismisses it.
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

}

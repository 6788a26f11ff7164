package app.promo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;

import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.R;

/**
 * A list section with one card for our other app, WeNote; a tap opens its store page.
 */
public final class WeNoteSectionAdapter extends Section {
    public static final String WENOTE_PACKAGE_NAME = "com.yocto.wenote";

    public final Context context;

    public WeNoteSectionAdapter(Context context) {
        super(SectionParameters.builder().itemResourceId(R.layout.h_wenote_section).build());
        this.context = context;
    }

    /**
     * Opens WeNote's store page; source names the screen in the analytics events. Without a store
     * app a toast says so.
     */
    public static void openPlayStore(Context context, String source) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + WENOTE_PACKAGE_NAME));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            GuiUtils.logAnalyticsEvent(source, "wenote_play_store", null);
        } catch (ActivityNotFoundException exp) {
            GuiUtils.showLongToast(context.getString(R.string.h_failed_to_open_play_store_template, exp.getMessage()));
        }
    }

    /** Shows the WeNote card inside itemView and makes it open the store page. */
    public static void bindItemViews(final Context context, final String source, View itemView) {
        final View card = itemView.findViewById(R.id.wenote_card_view);
        card.setVisibility(View.VISIBLE);
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlayStore(context, source);
                GuiUtils.logAnalyticsEvent(source, "wenote_click", null);
            }
        });
    }

    @Override
    public int getContentItemsTotal() {
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViews(context, "WeNoteSection", holder.itemView);
    }
}

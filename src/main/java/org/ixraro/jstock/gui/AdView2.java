package org.ixraro.jstock.gui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import ads.AdManager;
import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;

/**
 * A list section holding one ad banner. The banner is requested when the section is made; the
 * section has no row until it arrives, and then the listener runs so the list can show it.
 */
public class AdView2 extends Section {
    public final Context context;
    /** Padding above and below the banner in pixels; -1 keeps the row's own. */
    public final int paddingTop;
    public final int paddingBottom;
    public AdView banner;
    public Runnable listener;
    private boolean destroyed;

    public AdView2(Context context, int paddingTop, int paddingBottom) {
        super(SectionParameters.builder().itemResourceId(R.layout.h_ad_section).build());
        this.context = context;
        this.paddingTop = paddingTop;
        this.paddingBottom = paddingBottom;
        AdManager.loadAd(context, adView -> {
            if (destroyed) {
                adView.destroy();
                return;
            }
            banner = adView;
            if (listener != null) {
                listener.run();
            }
        });
    }

    /** Runs when the banner arrives, or at once if it already has. */
    public void setListener(Runnable listener) {
        this.listener = listener;
        if (banner != null && listener != null) {
            listener.run();
        }
    }

    /** Requests a fresh ad for the banner, once it exists. */
    public void loadAd() {
        if (banner != null) {
            banner.loadAd(new AdRequest.Builder().build());
        }
    }

    public void pause() {
        if (banner != null) {
            banner.pause();
        }
    }

    public void resume() {
        if (banner != null) {
            banner.resume();
        }
    }

    /** The section's screen is no longer visible: the banner stops as when paused. */
    public void stop() {
        pause();
    }

    public void destroy() {
        destroyed = true;
        if (banner != null) {
            banner.destroy();
            banner = null;
        }
    }

    @Override
    public int getContentItemsTotal() {
        return banner == null ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final FrameLayout frame = holder.itemView.findViewById(R.id.ad_section_frame_layout);
        frame.setPadding(frame.getPaddingLeft(), paddingTop >= 0 ? paddingTop : frame.getPaddingTop(),
                frame.getPaddingRight(), paddingBottom >= 0 ? paddingBottom : frame.getPaddingBottom());
        if (banner.getParent() != frame) {
            if (banner.getParent() != null) {
                ((ViewGroup) banner.getParent()).removeView(banner);
            }
            frame.removeAllViews();
            frame.addView(banner);
        }
    }
}

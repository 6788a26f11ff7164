/*
 * Checks the ad gate under Robolectric: AdManager hands a banner to a callback, an AdView2 section
 * turns that banner into one row of a SectionedRecyclerViewAdapter, and shop flags in the
 * application's options decide whether ads are enabled. Banners reach their consumers only after
 * queued main-thread work runs, so the tests drain the main looper before asserting.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.ads.AdView;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.ixraro.jstock.gui.AdView2;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.billing.Shop;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    /** While not ad-free, a banner is handed out and its place shows a placeholder. */
    @Test
    public void bannerPlaceShowsWhileNotAdFree() {
        assertTrue(AdManager.isAdEnabled());
        final List<AdView> banners = new ArrayList<>();

        // The method reference collects each banner the callback receives, so the size check below
        // shows exactly one arrived.
        AdManager.loadAd(JStockApplication.instance, banners::add);
        // Delivery is posted to the main looper; without idling it the list stays empty.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, banners.size());
        final AdView banner = banners.get(0);
        assertNotNull(banner.getAdSize());
        assertEquals(1, banner.getChildCount());
        // A positive height means the placeholder holds room in the banner's place before any ad
        // fills it.
        assertTrue(banner.getChildAt(0).getLayoutParams().height > 0);
    }

    /** An ad section gets its banner row once the banner arrives, and the list hears of it. */
    @Test
    public void adSectionShowsBannerRow() {
        final SectionedRecyclerViewAdapter adapter = new SectionedRecyclerViewAdapter();
        // 24 is the top padding checked on the frame below.
        final AdView2 section = new AdView2(JStockApplication.instance, 24, 0);
        adapter.addSection(section);
        final boolean[] notified = {false};
        section.setListener(() -> notified[0] = true);
        // Until the looper runs the section holds no banner and contributes no rows.
        assertEquals(0, adapter.getItemCount());

        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(notified[0]);
        assertEquals(1, adapter.getItemCount());
        final FrameLayout parent = new FrameLayout(JStockApplication.instance);
        // Creating and binding the holder directly runs the section's binding without laying out a
        // RecyclerView.
        final RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        final ViewGroup frame = holder.itemView.findViewById(R.id.ad_section_frame_layout);
        assertSame(section.banner, frame.getChildAt(0));
        assertEquals(24, frame.getPaddingTop());
    }

    /** Ad-free (bought or subscribed) turns ads off; PremiumLite still shows them. */
    @Test
    public void adFreeTurnsAdsOff() {
        JStockApplication.instance.options.bought(Shop.PremiumLite);
        // PremiumLite alone leaves ads on; the ad-free subscription turns them off.
        assertTrue(AdManager.isAdEnabled());
        JStockApplication.instance.options.bought(Shop.AdFreeSubscription);
        assertFalse(AdManager.isAdEnabled());
    }
}

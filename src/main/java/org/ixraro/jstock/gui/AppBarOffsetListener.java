/*
 * Tracks, for each view-pager page of the detail activity, whether the app bar has scrolled more
 * than half the toolbar height, and stores that flag in the activity's tabFlags under the current
 * page index.
 */
package org.ixraro.jstock.gui;

import com.google.android.material.appbar.AppBarLayout;

public final class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {

    public final DetailedStockFragmentActivity activity;

    public AppBarOffsetListener(DetailedStockFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        int height = GuiUtils.getToolbarHeight(JStockApplication.instance);
        final int currentItem = this.activity.viewPager.getCurrentItem();

        // Remember the pages whose app bar is more than half collapsed.
        if (Math.abs(offset) > (height >> 1)) {
            this.activity.tabFlags.put(currentItem, true);
        } else {
            this.activity.tabFlags.delete(currentItem);
        }
    }
}

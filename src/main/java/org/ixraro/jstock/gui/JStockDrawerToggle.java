package org.ixraro.jstock.gui;

import android.app.Activity;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

public final class JStockDrawerToggle extends JStockFragmentActivity.DrawerToggle {

    public final JStockFragmentActivity activity;

    public JStockDrawerToggle(JStockFragmentActivity activity, Activity activityRef, DrawerLayout drawerLayout, Toolbar toolbar)  {
        super(activityRef, drawerLayout, toolbar);
        this.activity = activity;
    }

    @Override
    // Opened: the icon goes to its open position, the menu scroll bar comes back, the menu row
    // size is refreshed and any open search is closed.
    public void onDrawerOpened(android.view.View drawerView) {
        super.onDrawerOpened(drawerView);

        activity.updateMenuItemVisibility();
        this.activity.homeMenuFragment.scrollView.setVerticalScrollBarEnabled(true);
        this.activity.refreshMenuRowSize();

        activity.closeSearch();
    }

    @Override
    public void onDrawerClosed(android.view.View drawerView) {
        super.onDrawerClosed(drawerView);

        activity.updateMenuItemVisibility();
        this.activity.homeMenuFragment.scrollView.setVerticalScrollBarEnabled(false);
    }
};

package org.ixraro.jstock.gui;

import android.app.Activity;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

public final class JStockDrawerToggle extends JStockFragmentActivity.DrawerToggle {

    public final JStockFragmentActivity activity;

    public JStockDrawerToggle(JStockFragmentActivity activity, Activity activityRef, DrawerLayout drawerLayout, Toolbar toolbar)  {
        super(activityRef, drawerLayout, toolbar);
        this.activity = activity;
        // Calls e(1f) and re-enables the menu scroll bar. It also refreshes the menu row size and
        // closes any open search.
        i = true;
    }

    @Override
    public void a() {
        e(1f);
        if (e) {
            a.d(g);
        }

        activity.updateMenuItemVisibility();
        this.activity.homeMenuFragment.menuView.setVerticalScrollBarEnabled(true);
        this.activity.refreshMenuRowSize();

        activity.closeSearch();
    }

    @Override
    public void d() {
        e(0f);
        if (e) {
            a.d(f);
        }

        activity.updateMenuItemVisibility();
        this.activity.homeMenuFragment.menuView.setVerticalScrollBarEnabled(false);
    }
};

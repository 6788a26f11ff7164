package org.ixraro.jstock.gui;

import android.view.View;

import androidx.annotation.NonNull;

import app.promo.ShopDialogFragment;

/**
 * Selector 0 casts target to an Activity (JStockFragmentActivity) and opens app settings. Any other value casts
 * it to ShopDialogFragment and calls finish on getActivity(). A mismatched target throws ClassCastException.
 */
public final class DelegatingClickListener implements View.OnClickListener {
    public final int selector;
    public final Object target;

    public DelegatingClickListener(int selector, @NonNull Object target) {
        this.selector = selector;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        if (this.selector == 0) {
            final android.app.Activity activity = (android.app.Activity)target;

            GuiUtils.openAppSettings(activity);
        } else {
            final ShopDialogFragment shopFragment = (ShopDialogFragment)target;
            shopFragment.getActivity().finish();
        }
    }
}

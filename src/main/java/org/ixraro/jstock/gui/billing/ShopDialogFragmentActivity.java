/*
 * Hosts the shop dialog. startShopDialog packs a list of products and a start position into the
 * intent, and onCreate copies them under the same keys into a ShopDialogFragment's arguments and
 * shows it. finish drops the exit animation. The static shopHelper is released only when the
 * activity is truly finishing.
 */
package org.ixraro.jstock.gui.billing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.promo.ShopDialogFragment;

import app.billing.BillingManager;

import java.util.ArrayList;

/**
 * Activity to be displayed for In app purchase Dialog.
 */
public class ShopDialogFragmentActivity extends AppCompatActivity {

  /**
   * Shared by every instance; whatever is assigned here is owned by this activity from then on,
   * since onDestroy destroys and clears it.
   */
  public static BillingManager shopHelper;

  public static void startShopDialog(final Context context,
                                     final ArrayList<Shop> shops,
                                     final int position) {
    final Intent intent = new Intent(context, ShopDialogFragmentActivity.class);
    intent.putParcelableArrayListExtra("INTENT_EXTRA_SHOPS", shops);
    intent.putExtra("INTENT_EXTRA_POSITION", position);
    context.startActivity(intent);
  }

  @Override
  public void finish() {
    super.finish();
    // Passing zero for both animations removes the close transition.
    overridePendingTransition(0, 0);
  }

  @Override
  public void onDestroy() {
    // A configuration change leaves isFinishing false, so the billing helper survives recreation
    // and is only torn down on a real exit.
    if (isFinishing()) {
      if (shopHelper != null) {
        shopHelper.destroy();
        shopHelper = null;
      }
    }
    super.onDestroy();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    final Bundle bundle = this.getIntent().getExtras();
    final ArrayList<Shop> shops = bundle.getParcelableArrayList("INTENT_EXTRA_SHOPS");
    // The activity expects to be started through startShopDialog, which supplies both extras; a
    // missing position reads as 0.
    final int position = bundle.getInt("INTENT_EXTRA_POSITION");

    // Only show the dialog once; on recreation the fragment manager restores it.
    if (savedInstanceState == null) {
      final Bundle args = new Bundle();
      args.putParcelableArrayList("INTENT_EXTRA_SHOPS", shops);
      args.putInt("INTENT_EXTRA_POSITION", position);
      final ShopDialogFragment shopDialogFragment = new ShopDialogFragment();
      shopDialogFragment.setArguments(args);
      shopDialogFragment.show(getSupportFragmentManager(), "SHOP_DIALOG_FRAGMENT");
    }
  }
}

/*
 * Lists stock price alert notifications in a single fragment and clears them once the user leaves.
 * Pending stock price notifications are cancelled on first creation. When the activity finishes,
 * onPause also empties the stock_price_alert table and cancels the notifications again, so the
 * alerts shown here are not kept after leaving.
 */
package org.ixraro.jstock.gui.notification;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import org.ixraro.jstock.engine.StockDatabase;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.notification.NotificationHelper;

import app.alert.ui.StockPriceNotificationFragment;

public class StockPriceNotificationFragmentActivity extends AppCompatActivity
{
    public StockPriceNotificationFragment stockPriceFragment = null;
    
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        GuiUtils.applyTheme(this);
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null)
        {
            NotificationHelper.cancelStockPriceNotifications();
        }
        
        setContentView(R.layout.notification_fragment_activity);
        
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.notification_title);
        setSupportActionBar(toolbar);
        
        if (savedInstanceState == null)
        {
            stockPriceFragment = new StockPriceNotificationFragment();

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.content, this.stockPriceFragment);
            ft.commitAllowingStateLoss();
        }
        else
        {
            // After recreation the restored fragment is looked up by its container instead of
            // adding a second copy.
            stockPriceFragment = (StockPriceNotificationFragment)this.getSupportFragmentManager().findFragmentById(R.id.content);
        }
    }
    
    @Override
    public final void onPause()
    {
        super.onPause();
        
        final boolean finishing = isFinishing();
        if (finishing)
        {
            android.database.sqlite.SQLiteDatabase stockDB = StockDatabase.getInstance().getWritableDatabase();
            // A null where clause deletes every row of stock_price_alert. This runs only when
            // isFinishing is true, so rotation or moving to the background keeps the stored
            // alerts.
            stockDB.delete("stock_price_alert", null, null);
            NotificationHelper.cancelStockPriceNotifications();
        }
    }
}

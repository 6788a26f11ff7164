/*
 * Shows the list of news alert notifications and lets the user manage subscriptions to them.
 * Pending news notifications are cleared when the screen is first created and again when it
 * finishes, so the tray does not keep entries already seen here. The NewsNotificationFragment is
 * created once and recovered from the fragment manager after recreation. The subscribe menu item
 * reads that fragment's alertAdapter to build the list of codes for the subscription dialog.
 */
package org.ixraro.jstock.gui.notification;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.notification.NewsAlert;
import org.ixraro.jstock.notification.NotificationHelper;

import app.alert.ui.CodeComparator;
import app.alert.ui.NewsAlertAdapter;
import app.alert.ui.NewsNotificationFragment;
import app.alert.ui.NewsNotificationSubscriptionDialog;

public class NewsNotificationFragmentActivity extends AppCompatActivity
{
    public NewsNotificationFragment newsFragment = null;
    
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        GuiUtils.applyTheme(this);
        super.onCreate(savedInstanceState);

        // Runs only on first creation, so a recreation after rotation leaves the notification
        // state untouched.
        if (savedInstanceState == null)
        {
            NotificationHelper.cancelNewsNotifications();
        }
        
        setContentView(R.layout.notification_fragment_activity);
        
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.notification_title);
        setSupportActionBar(toolbar);
        
        if (savedInstanceState == null)
        {
            newsFragment = new NewsNotificationFragment();            

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.content, this.newsFragment);
            ft.commitAllowingStateLoss();
        }
        else
        {
            newsFragment = (NewsNotificationFragment)this.getSupportFragmentManager().findFragmentById(R.id.content);
        }
    }
    
    @Override
    public final void onPause()
    {
        super.onPause();
        
        // isFinishing tells leaving the screen apart from a plain pause or a configuration change,
        // so notifications are cancelled only when the user leaves.
        final boolean finishing = isFinishing();
        if (finishing)
        {
            NotificationHelper.cancelNewsNotifications();
        }
    }
    
    @Override
    public final boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.news_notification_menu, menu);
        return true;
    }
    
    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        final int itemId = item.getItemId();
        if (itemId == R.id.menu_subscribe) {
            FragmentManager fm = this.getSupportFragmentManager();
            NewsAlertAdapter alertAdapter = newsFragment.alertAdapter;
            // Collect the distinct codes of all news alerts.
            HashSet<Code> codeSet = new HashSet<>();
            for (NewsAlert newsAlert : alertAdapter.alerts) {
                codeSet.add(Code.newInstance(newsAlert.code));
            }
            // The set drops repeated codes as far as Code's equals and hashCode treat them as
            // equal: alerts with codes X, Y, X give two entries. Copying into a list and sorting
            // with CodeComparator gives the dialog a fixed order, since HashSet iteration order is
            // unspecified.
            ArrayList<Code> codes = new ArrayList<>(codeSet);
            Collections.sort(codes, new CodeComparator());
            
            NewsNotificationSubscriptionDialog dialog = new NewsNotificationSubscriptionDialog();
            Bundle args = new Bundle();
            // Passing the codes through fragment arguments rather than a field lets the dialog get
            // them back if it is recreated.
            args.putParcelableArrayList("INTENT_EXTRA_CODES", codes);
            dialog.setArguments(args);
            dialog.show(fm, "NEWS_NOTIFICATION_SUBSCRIPTION_DIALOG_FRAGMENT");
            GuiUtils.logAnalyticsEvent("NewsNotificationFragmentActivity", "menu", "subscribe");
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}

/*
 * Drives the news subscription dialog from an activity. The dialog takes its codes from the
 * arguments bundle and lists them in a RecyclerView, one like toggle per code. Each click on a
 * toggle adds or removes that code in the subscriptions stored through JStockDatabaseHelper.
 */
package app.alert.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.like.LikeButton;

import java.util.ArrayList;
import java.util.Collections;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.gui.JStockDatabaseHelper;
import org.ixraro.jstock.gui.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A news subscription is added and removed with the like toggle of the subscription dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsNotificationSubscriptionDialogTest {

    /**
     * Reads the stored subscriptions afresh on each call, so each assertion sees what the last
     * click left.
     */
    private static boolean subscribed(String code) {
        return androidx.appcompat.widget.NewsSubscriptions.getCodes(JStockDatabaseHelper.getInstance()).contains(code);
    }

    @Test
    public void likeSubscribesAndUnlikeUnsubscribes() {
        final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.Theme_JStock_Light);

        final NewsNotificationSubscriptionDialog dialog = new NewsNotificationSubscriptionDialog();
        final Bundle arguments = new Bundle();
        // A single code is passed, so the list below has one row.
        arguments.putParcelableArrayList("INTENT_EXTRA_CODES", new ArrayList<>(Collections.singletonList(Code.newInstance("AAPL"))));
        dialog.setArguments(arguments);
        dialog.show(activity.getSupportFragmentManager(), "NEWS_NOTIFICATION_SUBSCRIPTION_DIALOG_FRAGMENT");
        // Showing the dialog is a queued fragment transaction; idling the looper runs it and
        // creates the dialog's views.
        shadowOf(Looper.getMainLooper()).idle();

        final RecyclerView recyclerView = dialog.recyclerView;
        // Nothing lays the list out here, so it is measured and laid out at 480 by 800 to create
        // its first row.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 800);
        final LikeButton likeButton = recyclerView.getChildAt(0).findViewById(R.id.like_button);
        assertFalse(likeButton.isLiked());

        // The first click on the toggle subscribes and the second click on the same toggle
        // unsubscribes.
        likeButton.performClick();
        assertTrue(subscribed("AAPL"));

        likeButton.performClick();
        assertFalse(subscribed("AAPL"));
    }
}

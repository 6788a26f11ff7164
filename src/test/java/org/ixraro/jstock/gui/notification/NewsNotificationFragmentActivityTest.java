package org.ixraro.jstock.gui.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.alert.ui.NewsNotificationFragment;

import org.ixraro.jstock.engine.StockDatabase;
import org.ixraro.jstock.gui.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The news-alert inbox lists the news alerts received, grouped by stock code.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsNotificationFragmentActivityTest {

    private static void receive(String code, String title) {
        final ContentValues values = new ContentValues();
        values.put("code", code);
        values.put("time", System.currentTimeMillis());
        values.put("title", title);
        values.put("link", "https://news.example/" + code);
        StockDatabase.getInstance().getWritableDatabase().insert("news_alert", null, values);
    }

    @Test
    public void listsTheReceivedNewsAlerts() {
        receive("MSFT", "Microsoft cloud sales beat estimates");
        receive("AAPL", "Apple services revenue hits a record");

        final NewsNotificationFragmentActivity activity = Robolectric.buildActivity(NewsNotificationFragmentActivity.class).setup().get();
        final NewsNotificationFragment fragment = activity.newsFragment;
        // The alerts are read on the loader's thread and delivered on the main thread.
        final long deadline = System.nanoTime() + 10_000_000_000L;
        while (fragment.alertAdapter.alerts.isEmpty() && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.onSpinWait();
        }
        assertEquals(2, fragment.alertAdapter.alerts.size());
        assertEquals("AAPL", fragment.alertAdapter.alerts.get(0).code);

        final RecyclerView recyclerView = fragment.recyclerView;
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 800);
        boolean listed = false;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            final TextView title = recyclerView.getChildAt(i).findViewById(R.id.title_text_view);
            listed |= title != null && "Apple services revenue hits a record".contentEquals(title.getText());
        }
        assertTrue(listed);
    }
}

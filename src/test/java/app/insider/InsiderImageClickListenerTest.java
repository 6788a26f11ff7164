/*
 * Checks that ImageClickListener, given an activity and a name, starts ImageViewFragmentActivity
 * with an IMAGE_URL extra built by NetworkUtils.toImageUrl from that name. It then builds the
 * viewer from that same intent and checks that its content is an ImageView.
 */
package app.insider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import org.ixraro.jstock.gui.ImageViewFragmentActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import network.NetworkUtils;

/** Tapping an insider's image opens the image viewer on that image's URL. */
@RunWith(RobolectricTestRunner.class)
public class InsiderImageClickListenerTest {

    @Test
    public void tappingTheImageOpensTheViewerOnItsUrl() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The clicked view is a bare View; only the name given to the listener shows up in the URL
        // checked below.
        new ImageClickListener(activity, "Jane Doe").onClick(new View(activity));

        // Robolectric records started activities instead of launching them, so the intent is read
        // back here.
        final Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageViewFragmentActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(NetworkUtils.toImageUrl("Jane Doe"), started.getStringExtra("IMAGE_URL"));

        // Robolectric creates manifest providers only when asked; the app process creates this one
        // at start.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // The recorded intent is reused to build the viewer, so the viewer sees the same URL
        // extra.
        final ImageViewFragmentActivity viewer = Robolectric.buildActivity(ImageViewFragmentActivity.class, started).setup().get();
        assertTrue(viewer.findViewById(android.R.id.content) != null);
        assertTrue(((android.view.ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0) instanceof ImageView);
    }
}

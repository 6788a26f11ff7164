package org.ixraro.jstock.gui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import jstock.server.StubServer;
import network.NetworkUtils;

/**
 * Starts the app as a launcher would, under Robolectric, with the stubs/ market data server
 * running on 127.0.0.1, and prints what the first screen shows. Run it with
 * {@code mvn -B test -Dtest=StartApp} (the name keeps it out of the normal test run), or through
 * main with the test class path.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        final Result result = JUnitCore.runClasses(StartApp.class);
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        final StubServer server = StubServer.start(0);
        try {
            NetworkUtils.setBaseUrl(server.baseUrl());

            // The launcher activity comes from the manifest's MAIN/LAUNCHER intent filter.
            final android.content.Context context = RuntimeEnvironment.getApplication();
            final Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(context.getPackageName());
            final List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(launcher, 0);
            if (infos.isEmpty()) {
                throw new IllegalStateException("The manifest names no launcher activity");
            }
            final String activityName = infos.get(0).activityInfo.name;
            System.out.println("Application: " + context.getClass().getName());
            System.out.println("Launcher: " + activityName);

            @SuppressWarnings("unchecked")
            final Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(activityName);
            // The main screen binds the search service, as the system would start it.
            ServiceBinding.bindAutoCompleteService();
            final ActivityController<? extends Activity> controller =
                    Robolectric.buildActivity(activityClass, launcher.setClassName(context, activityName)).setup();
            // Let posted work and the loaders finish.
            for (int i = 0; i < 20; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            ShadowLooper.idleMainLooper();

            final Activity activity = controller.get();
            System.out.println("Title: " + activity.getTitle());
            final View menu = activity.findViewById(R.id.menu_frame);
            if (menu != null) {
                System.out.println("Home menu:");
                printTexts(menu);
            }
            final View content = activity.findViewById(R.id.content);
            if (content != null) {
                System.out.println("Content:");
                printTexts(content);
            }
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            final CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println("  " + text);
            }
        }
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}

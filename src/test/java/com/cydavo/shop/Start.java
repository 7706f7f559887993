/*
 * Drives the app from launch to its home screen inside one Robolectric test. The loop alternates
 * between advancing the main looper and sleeping in real time. On each pass it takes at most one
 * recorded service start and one activity start, and it builds each by class name, because
 * Robolectric records those starts but never runs them. The last built activity becomes the
 * screen. Once the loop ends, its view tree is walked for texts and drawn to a PNG file.
 */
package com.cydavo.shop;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydavo.shop.pages.home.HomeTabActivity;
import com.cydavo.shop.pages.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not part of the test run (README: mvn -B test -Dtest=Start). Robolectric creates the
 * manifest's Application (TestTTApplication first saves the stand-in shop server as the root URL),
 * the launcher intent starts SplashActivity, and the main looper runs, each started activity
 * and service being created in turn, until HomeTabActivity shows with its data. Then it prints that screen's
 * visible texts and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Shop stand-in server: " + StubShop.start(app).getBaseUrl());
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity current = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // The 60 s cap ends the run if the home screen never appears; homeShown stays 0 until
        // HomeTabActivity has been built.
        long deadline = System.currentTimeMillis() + 60000;
        long homeShown = 0;
        // The loop stops at the cap, or 8 s after the home screen was built so that its data
        // requests can land and render; home built at 20 s ends the loop near 28 s.
        while (System.currentTimeMillis() < deadline
                && (homeShown == 0 || System.currentTimeMillis() - homeShown < 8000)) {
            // Each pass advances the main looper by 100 ms, so posted and delayed messages, such
            // as the splash delay, get run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Only one recorded service start is taken per pass, so a burst of starts drains over
            // several passes.
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null && service.getComponent() != null) {
                System.out.println("started " + service.getComponent().getShortClassName());
                Robolectric.buildService(Class.forName(service.getComponent().getClassName())
                        .asSubclass(Service.class), service).create().startCommand(0, 1);
            }
            // The new activity replaces current; the previous one is neither finished nor
            // destroyed here.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                System.out.println("started " + next.getComponent().getShortClassName());
                current = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup().get();
                // If HomeTabActivity is started again, the timestamp is taken again and the 8 s
                // settle time restarts.
                if (current instanceof HomeTabActivity) {
                    homeShown = System.currentTimeMillis();
                }
            }
            // The real-time sleep gives the server and network threads time to post their
            // responses, which the next idleFor then runs.
            Thread.sleep(50);
        }
        // This fails both when the deadline passed without a home screen and when another activity
        // was started after it.
        assertTrue("HomeTabActivity did not show", current instanceof HomeTabActivity);

        View screen = current.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(screen, texts);
        System.out.println("Showing: " + current.getClass().getName());
        for (String text : texts) {
            System.out.println("  " + text);
        }
        // The bitmap takes the decor view's laid-out size, so the picture covers the whole window.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target directory must already
        // exist.
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/start.png");
    }

    /**
     * Collects texts depth-first, a parent before its children and children in index order;
     * isShown skips any subtree whose view or ancestor is hidden, and empty texts are dropped.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

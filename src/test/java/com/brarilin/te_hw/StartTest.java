/*
 * Drives the launcher screen in a fresh process and follows it to the guide screen, then prints
 * what the guide shows. The splash is built and set up first. The test waits until the splash
 * starts another activity, checks that the started intent names GuideActivity, and builds the
 * guide from that same intent so its extras carry over. describe walks the guide's view tree depth
 * first and collects every non-empty TextView text.
 */
package com.brarilin.te_hw;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarilin.te_hw.activity.guide.GuideActivity;
import com.brarilin.te_hw.activity.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The app's start: the launcher activity on a fresh install reaches the guide after the splash time. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void freshInstallReachesGuide() {
        // Started before the splash is built, so the requests the splash makes while it is shown
        // have servers to reach.
        Servers.start();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
        // returns it; 10000 is the wait limit.
        Servers.until(() -> Shadows.shadowOf(splash).peekNextStartedActivity() != null, 10000);
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        Activity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        System.out.println("Screen reached: " + guide.getClass().getSimpleName() + describe(guide.getWindow().getDecorView()));
    }

    /**
     * Builds the result recursively: a view's own text comes first, then each child's subtree in
     * child order, e.g. " [Title] [Next]".
     */
    private static String describe(View view) {
        StringBuilder out = new StringBuilder();
        // Empty texts are skipped so blank labels add no " []" noise.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append("]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(describe(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}

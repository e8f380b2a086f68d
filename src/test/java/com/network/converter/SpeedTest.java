/*
 * Drives the Speed activity under Robolectric as the launcher would start it, then clicks its
 * views and checks the intents and popup windows that result. Each test gets a fresh activity from
 * launch(). Posted work runs only when a test idles the main looper by hand, such as the delayed
 * end of a conversion or the stub interstitial's close, which show() posts for the looper's next
 * turn.
 */
package com.network.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SpeedTest {

    private ActivityController<? extends Activity> controller;
    private Speed speed;

    @Before
    public void launch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.network.converter");
        // The activity class is read from the launcher intent rather than named, so the test
        // covers whatever activity the manifest launches, and the cast to Speed below fails if
        // that is another class.
        Class<?> activity = Class.forName(launcher.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible, which isShown() in
        // the first test depends on.
        controller = Robolectric.buildActivity(activity.asSubclass(Activity.class), launcher).setup();
        speed = (Speed) controller.get();
    }

    @Test
    public void startsFromTheLauncher() {
        assertTrue(speed.findViewById(R.id.speed_4g).isShown());
        assertTrue(speed.findViewById(R.id.adView).isShown());
        assertNotNull(speed.getSupportActionBar());
    }

    @Test
    public void rateOpensTheStorePage() {
        speed.findViewById(R.id.rate).performClick();
        Intent view = shadowOf(speed).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=com.app.network.converter", view.getDataString());
    }

    @Test
    public void shareOffersEachSendApp() {
        // With two send apps registered, the chooser must target the first through EXTRA_INTENT
        // and carry only the second in EXTRA_INITIAL_INTENTS, which gives the length of one
        // checked below.
        addSendApp("com.example.mail");
        addSendApp("com.facebook.katana");
        speed.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(speed).getNextStartedActivity();
        assertEquals("Share Idea", chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertSends(chooser.getParcelableExtra(Intent.EXTRA_INTENT), "com.example.mail");
        Object[] others = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(1, others.length);
        assertSends((Intent) others[0], "com.facebook.katana");
    }

    @Test
    public void convertShowsTheDialogThenTheDonePopup() {
        speed.findViewById(R.id.speed_4g).performClick();
        PopupWindow dialog = shadowOf(speed.getApplication()).getLatestPopupWindow();
        assertTrue(dialog.isShowing());
        // The converting dialog must ignore touches, while the done popup below must accept them
        // so that a click on its content dismisses it.
        assertFalse(dialog.isTouchable());
        assertEquals("Converting…", ((TextView) dialog.getContentView()).getText().toString());

        // Idling 8000 ms of looper time runs the delayed work that replaces the converting dialog
        // with the done popup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(8000));
        PopupWindow done = shadowOf(speed.getApplication()).getLatestPopupWindow();
        assertFalse(dialog.isShowing());
        assertTrue(done.isShowing());
        assertTrue(done.isTouchable());
        done.getContentView().performClick();
        assertFalse(done.isShowing());
    }

    @Test
    public void leavingWhileConvertingLeavesNoPopup() {
        speed.findViewById(R.id.speed_4g).performClick();
        // The activity is destroyed before the delay runs, so the delayed work must not leave any
        // popup showing, whichever one is latest.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(8000));
        assertFalse(shadowOf(speed.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void backShowsTheInterstitialAndFinishesWhenItCloses() {
        // The stub interstitial is loaded at once, so back shows it instead of finishing, and only
        // the close that idle() runs finishes the activity.
        speed.onBackPressed();
        assertFalse(speed.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(speed.isFinishing());
    }

    @Test
    public void backWhileTheAdShowsFinishesAtOnce() {
        speed.onBackPressed();
        // The second press comes before the posted close has run, and must finish the activity on
        // its own.
        speed.onBackPressed();
        assertTrue(speed.isFinishing());
    }

    /**
     * Registers an app that resolves ACTION_SEND with type text/plain, the intent the share button
     * queries for.
     */
    private void addSendApp(String packageName) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = packageName;
        shadowOf(speed.getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), app);
    }

    /**
     * Each share intent must be aimed at one package and carry the subject and the store link.
     */
    private static void assertSends(Intent send, String packageName) {
        assertEquals(packageName, send.getPackage());
        assertEquals("share", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("https://play.google.com/store/apps/details?id=com.app.network.converter",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }
}

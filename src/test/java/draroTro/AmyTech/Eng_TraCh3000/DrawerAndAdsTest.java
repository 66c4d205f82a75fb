/*
 * Robolectric tests for the navigation drawer's menu items, for the back-button sequence that
 * first closes the drawer and then confirms exit, and for the retry schedule of banner ads whose
 * loads only ever report an error. The static helpers here are also used by other test classes.
 * drawerOpen and advance move the main looper's clock by hand, because queued main-thread work
 * runs only when a test idles or advances the looper. pending reads the time of the next queued
 * task to get the banner retry delay in seconds. Every test starts the activity through
 * MainActivityTest.start or a full setup, then drains posted work before it asserts.
 */
package draroTro.AmyTech.Eng_TraCh3000;

import static draroTro.AmyTech.Eng_TraCh3000.FavouritesTest.idle;
import static draroTro.AmyTech.Eng_TraCh3000.FavouritesTest.openFavourites;
import static draroTro.AmyTech.Eng_TraCh3000.MainActivityTest.openLevel;
import static draroTro.AmyTech.Eng_TraCh3000.MainActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.ViewGroup;

import com.facebook.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import draroTro.AmyTech.Eng_TraCh3000.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class DrawerAndAdsTest {

    /**
     * Passing false opens the drawer without animation, so it is open at once and select can later
     * check that the item closed it.
     */
    static MainActivity startWithOpenDrawer() {
        MainActivity activity = MainActivityTest.start();
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        return activity;
    }

    /** Lets the drawer's closing slide finish; Robolectric draws no frames to run it. */
    static boolean drawerOpen(MainActivity activity) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Moving the clock a second lets the close slide's time pass. computeScroll then applies
        // the scroller's final position, and idle runs whatever that posted, so isDrawerOpen
        // reports the settled state.
        advance(1);
        drawer.computeScroll();
        idle();
        return drawer.isDrawerOpen(GravityCompat.START);
    }

    /**
     * Fires a drawer menu item as if it were tapped. Every item used here must also close the
     * drawer, which the assert checks once the slide has finished.
     */
    static void select(MainActivity activity, int item) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        assertFalse(drawerOpen(activity));
    }

    @Test
    public void ourAppsOpensTheStoreSearch() {
        MainActivity activity = startWithOpenDrawer();
        select(activity, R.id.nav_our_apps);
        // The shadow records started intents instead of launching them, so the store intent can be
        // read back.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://search?q=pub:ExampleDev", store.getDataString());
    }

    @Test
    public void ourAppsWithoutStoreAsksForIt() {
        MainActivity activity = MainActivityTest.start();
        // checkActivities(true) makes startActivity throw when nothing resolves the intent, which
        // is how a device without the store is simulated; the activity must answer with a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        select(activity, R.id.nav_our_apps);
        assertEquals("Please set up PLAY STORE", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsTheVersion() {
        MainActivity activity = startWithOpenDrawer();
        select(activity, R.id.nav_about);
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Version 1.5\r\n\r\nDeveloped ExampleDev", shadowOf(about).getMessage());
        assertEquals("Close", about.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        about.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(about.isShowing());
    }

    @Test
    public void backClosesTheDrawerThenAsksBeforeExiting() {
        MainActivity activity = startWithOpenDrawer();
        // While the drawer is open, the first back press only closes it: no dialog exists yet.
        activity.onBackPressed();
        assertFalse(drawerOpen(activity));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        activity.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to exit the app?", shadowOf(ask).getMessage());
        // The positive button only dismisses the dialog and leaves the activity running. Exit is
        // wired to the negative button, whose label is checked as "Yes" below.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(ask.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Yes", ask.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAfterYesExitsWithoutWaitingForTheAd() {
        MainActivity activity = MainActivityTest.start();
        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // After Yes, queued tasks run one at a time until the activity sets its close flag. The
        // activity is still not finishing at that point; only the next back press finishes it,
        // without waiting for an interstitial.
        while (!activity.close) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** Seconds until the next banner retry on the main looper, 0 when none is queued. */
    static long pending() {
        // getNextScheduledTaskTime is zero when nothing is queued, and otherwise the uptime at
        // which the next task runs. For example, 35000 ms ahead of now rounds to 35.
        Duration next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
        return next.isZero() ? 0 : Math.round((next.toMillis() - SystemClock.uptimeMillis()) / 1000.0);
    }

    static void advance(int seconds) {
        // idleFor moves the looper clock forward and runs each task that comes due in that span,
        // including banner retries.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * A single AdView child shows that exactly one banner was attached to that container.
     */
    static void assertOneAdIn(ViewGroup container) {
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof AdView);
    }

    @Test
    public void adsShowOnEveryScreenAndFailedBannersRetryUntilTheScreenLeaves() {
        // Builds the controller directly rather than through start, so the test can later pause
        // and stop this same activity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        idle();
        assertOneAdIn(activity.findViewById(R.id.banner_container));
        // The home banner failed at once, so its retry is queued 35 s ahead (t=35).
        assertEquals(35, pending());

        // At t=10, opening level 1 adds a banner to the screen and another to the list's first
        // row. Their failed loads queue retries for t=45.
        advance(10);
        ViewGroup levelScreen = (ViewGroup) openLevel(activity, R.id.image_btn0).getParent();
        assertOneAdIn(levelScreen.findViewById(R.id.banner_container));
        assertOneAdIn(row(levelScreen.findViewById(R.id.recycler_view), 0).findViewById(R.id.banner_container1_layout));
        advance(25);
        // At t=35 the nearest retry is the level screen's, due at t=45, so 10 s remain.
        assertEquals(10, pending());
        activity.onBackPressed();
        idle();
        // Leaving the level screen drops its retries, which leaves only a home retry 35 s ahead.
        assertEquals(35, pending());

        advance(10);
        // The same check for the favourites screen, opened at t=45, whose retry is 10 s away once
        // 25 s have passed.
        ViewGroup favouritesScreen = (ViewGroup) openFavourites(activity).getParent();
        assertOneAdIn(favouritesScreen.findViewById(R.id.banner_container));
        advance(25);
        assertEquals(10, pending());
        activity.onBackPressed();
        idle();
        assertEquals(35, pending());

        controller.pause().stop();
        // Pausing and stopping the activity leaves no retry queued on the looper.
        assertEquals(0, pending());
    }
}

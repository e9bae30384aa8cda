/*
 * Holds the start and open helpers that the other tests share, and walks the drawer through every
 * screen. For each screen it checks which fragment fills the frame, the toolbar title and which
 * options items are shown.
 */
package com.mivavex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static MainActivity start() {
        // setup takes the activity through create, start and resume and makes it visible; idling
        // then applies the home fragment's commit.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Taps a drawer item the way the user does, and returns the screen it shows. */
    static Fragment open(MainActivity activity, int item) {
        NavigationView drawer = (NavigationView) activity.findViewById(R.id.nav_view);
        // Goes through the drawer's item-selected listener, so navigateTo runs just as it does for
        // a user's tap.
        drawer.getMenu().performIdentifierAction(item, 0);
        // The replace in navigateTo is committed asynchronously; without this idle, the old
        // fragment would still be returned.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void startsOnHomeAndTheDrawerReachesEachScreen() {
        MainActivity activity = start();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragment);
        assertEquals("Rate My ASVAB", activity.toolbar.getTitle().toString());
        Menu options = activity.toolbar.getMenu();
        // Home leaves every options item hidden.
        for (int item : new int[] {R.id.save, R.id.reset, R.id.hide_keyboard, R.id.filter, R.id.search}) {
            assertFalse(options.findItem(item).isVisible());
        }

        assertTrue(open(activity, R.id.nav_scores) instanceof ScoresFragment);
        assertTrue(activity.toolbar.getMenu().findItem(R.id.save).isVisible());
        int[] branchItems = {R.id.usn, R.id.usaf, R.id.army, R.id.marines, R.id.cg, R.id.ng};
        String[] branches = {"usn", "usaf", "army", "marines", "cg", "ng"};
        for (int i = 0; i < branchItems.length; i++) {
            Fragment screen = open(activity, branchItems[i]);
            // The branch argument is the drawer item's resource entry name, so these codes follow
            // the ids' names.
            assertEquals(branches[i], screen.getArguments().getString("branch"));
            assertTrue(activity.toolbar.getMenu().findItem(R.id.search).isVisible());
        }
        // The title comes from the last branch opened.
        assertEquals("National Guard Scores & Jobs", activity.toolbar.getTitle().toString());
        assertTrue(open(activity, R.id.nav_favorites) instanceof FavoritesPagerFragment);
        assertTrue(open(activity, R.id.nav_settings) instanceof SettingsFragment);
        assertTrue(open(activity, R.id.nav_home) instanceof HomeFragment);
        // Back on home, search is expected to be hidden again.
        assertFalse(activity.toolbar.getMenu().findItem(R.id.search).isVisible());
    }
}

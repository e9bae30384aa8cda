/*
 * Exercises the favorites screen with zero, one and two favorite branches, and the settings switch
 * that hides a branch from the drawer. Favorites are set straight through dbHelper, and then the
 * screen is reopened from the drawer so that it reads them again.
 */
package com.mivavex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavoritesSettingsTest {

    private static ListAdapter favorites(Fragment screen) {
        // Used for both the single list and each tab's list, since both are looked up by favList.
        return ((ListView) screen.getView().findViewById(R.id.favList)).getAdapter();
    }

    @Test
    public void favoritesShowTabsAListOrTheMessage() {
        MainActivity activity = MainActivityTest.start();
        // With no favorites the adapter's only item is the message string, not a JobRecord.
        assertEquals("No favorites added yet", favorites(MainActivityTest.open(activity, R.id.nav_favorites)).getItem(0));

        JobsDatabaseHelper db = activity.dbHelper;
        db.setFavorite(db.getWritableDatabase(), 103, true);
        ListAdapter list = favorites(MainActivityTest.open(activity, R.id.nav_favorites));
        // One favorite branch gives a single list, and its one row is job 103.
        assertEquals(1, list.getCount());
        assertEquals("Hospital Corpsman", ((JobRecord) list.getItem(0)).name);

        db.setFavorite(db.getWritableDatabase(), 202, true);
        Fragment pager = MainActivityTest.open(activity, R.id.nav_favorites);
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Navy", tabs.getTabAt(0).getText().toString());
        assertEquals("USAF", tabs.getTabAt(1).getText().toString());
        // Child 1 belongs to the second tab, so its list holds job 202.
        Fragment usaf = pager.getChildFragmentManager().getFragments().get(1);
        assertEquals("Aircraft Armament Systems", ((JobRecord) favorites(usaf).getItem(0)).name);

        // Its view made again on the same screen shows the same tabs.
        activity.getSupportFragmentManager().beginTransaction().detach(pager).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(pager).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // The rebuilt view still shows exactly two tabs, not zero and not a doubled set.
        assertEquals(2, ((TabLayout) activity.findViewById(R.id.tabs)).getTabCount());
    }

    @Test
    public void untickingABranchHidesItsDrawerItem() {
        MainActivity activity = MainActivityTest.start();
        SettingsFragment settings = (SettingsFragment) MainActivityTest.open(activity, R.id.nav_settings);
        RecyclerView list = settings.getListView();
        NavigationView drawer = (NavigationView) activity.findViewById(R.id.nav_view);

        // Child 0 is the first branch setting; each click flips it, and the drawer is checked
        // straight after with no navigation in between.
        list.getChildAt(0).performClick();
        assertFalse(drawer.getMenu().findItem(R.id.usn).isVisible());
        assertTrue(drawer.getMenu().findItem(R.id.usaf).isVisible());
        list.getChildAt(0).performClick();
        assertTrue(drawer.getMenu().findItem(R.id.usn).isVisible());
    }
}

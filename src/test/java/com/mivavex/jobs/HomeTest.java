/*
 * Covers the home screen's disclaimer dialog and the job database sync. The sync tests point
 * system properties at a remote config file and a storage folder, then reopen home so the sync
 * runs against them. They check the stored DB_Version, the job count and that a favorite survives.
 * The starting property values are captured when the test object is built and put back after each
 * test.
 */
package com.mivavex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    /**
     * Read at construction, before any test changes them, so that restoreSettings can put back the
     * starting values.
     */
    private final String bucket = System.getProperty("storage.bucket.dir");
    private final String remoteConfig = System.getProperty("remoteconfig.file");

    @After
    public void restoreSettings() {
        System.setProperty("storage.bucket.dir", bucket);
        System.setProperty("remoteconfig.file", remoteConfig);
    }

    private void publishVersion(long version) throws IOException {
        File file = temp.newFile();
        try (FileWriter writer = new FileWriter(file)) {
            // The file is one key=value line that sets DB_Version to the version to publish.
            writer.write("DB_Version=" + version + "\n");
        }
        System.setProperty("remoteconfig.file", file.getPath());
    }

    @Test
    public void disclaimerCannotBeCancelledAndIsShownUntilUnderstood() {
        MainActivity activity = MainActivityTest.start();
        DialogFragment disclaimer = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("test");
        AlertDialog dialog = (AlertDialog) disclaimer.getDialog();
        // The back press leaves the dialog showing, so it can't be dismissed that way.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Accepting stores Disclaimer as 1 in the activity's preferences.
        assertEquals(1, activity.activityPrefs.getInt("Disclaimer", 0));
        // A second activity in the same test shares those preferences and shows no disclaimer.
        assertNull(MainActivityTest.start().getSupportFragmentManager().findFragmentByTag("test"));
    }

    @Test
    public void syncRefillsTheJobsKeepingFavorites() throws IOException {
        MainActivity activity = MainActivityTest.start();
        JobsDatabaseHelper db = activity.dbHelper;
        // The first sync fills the table with sixteen jobs across all branches.
        assertEquals(16, db.searchJobs(db.getReadableDatabase(), "all", "", false, false).size());
        assertEquals(1, activity.activityPrefs.getLong("DB_Version", 0));
        // Qualified again: with no saved scores only "Contact Recruiter" qualifies in the Navy.
        assertEquals(101, db.searchJobs(db.getReadableDatabase(), "usn", "", true, false).get(0).id);
        RecyclerView home = (RecyclerView) activity.findViewById(R.id.home_recycler_view);
        // Two cards: the intro plus the upgrade card inserted above it.
        assertEquals(2, home.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.upgrade_available),
                ((TextView) home.getChildAt(0).findViewById(R.id.cardText)).getText().toString());

        db.setFavorite(db.getWritableDatabase(), 103, true);
        publishVersion(2);
        // Reopening home with version 2 published moves the stored version from 1 to 2.
        MainActivityTest.open(activity, R.id.nav_home);
        assertEquals(2, activity.activityPrefs.getLong("DB_Version", 0));
        assertEquals(16, db.searchJobs(db.getReadableDatabase(), "all", "", false, false).size());
        assertEquals(103, db.searchJobs(db.getReadableDatabase(), "all", "", false, true).get(0).id);
    }

    @Test
    public void failedDownloadKeepsTheJobsFavoritesAndStoredVersion() throws IOException {
        MainActivity activity = MainActivityTest.start();
        JobsDatabaseHelper db = activity.dbHelper;
        db.setFavorite(db.getWritableDatabase(), 103, true);
        // An empty folder gives nothing to download, so the sync fails, and version 1, the 16 jobs
        // and the favorite all stay.
        System.setProperty("storage.bucket.dir", temp.newFolder().getPath());
        publishVersion(2);
        MainActivityTest.open(activity, R.id.nav_home);
        assertEquals(1, activity.activityPrefs.getLong("DB_Version", 0));
        assertEquals(16, db.searchJobs(db.getReadableDatabase(), "all", "", false, false).size());
        assertEquals(103, db.searchJobs(db.getReadableDatabase(), "all", "", false, true).get(0).id);
    }
}

/*
 * Drives the scores screen: entering and saving a full set, the saved VE and EI values, the
 * qualified usn jobs and the return to home. It also covers rejecting an out-of-range score, field
 * validation, reset and the help dialog. saveScores and qualifiedIds are shared with the other
 * tests.
 */
package com.mivavex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScoresTest {
    // gs, ar, wk, pc, mk, ei, as, mc, ao, ve (blank: from WK and PC), afqt
    static final String[] SCORES = {"50", "55", "52", "54", "60", "44", "48", "52", "50", "", "65"};
    /**
     * Same order as SCORES, so index i of one array fills the field of the other.
     */
    private static final int[] FIELDS = {R.id.gsValue, R.id.arValue, R.id.wkValue, R.id.pcValue, R.id.mkValue,
            R.id.eiValue, R.id.asValue, R.id.mcValue, R.id.aoValue, R.id.veValue, R.id.afqtValue};

    /** Enters SCORES on the scores screen and taps its Save button. */
    static void saveScores(MainActivity activity) {
        MainActivityTest.open(activity, R.id.nav_scores);
        for (int i = 0; i < FIELDS.length; i++) {
            ((TextView) activity.findViewById(FIELDS[i])).setText(SCORES[i]);
        }
        // Saving goes through the button here and through the toolbar save item further down.
        activity.findViewById(R.id.saveButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<Integer> qualifiedIds(MainActivity activity, String branch) {
        List<Integer> ids = new ArrayList<>();
        // An empty query with the flags true and false returns the branch's qualified jobs.
        for (JobRecord job : activity.dbHelper.searchJobs(activity.dbHelper.getReadableDatabase(), branch, "", true, false)) {
            ids.add(job.id);
        }
        return ids;
    }

    @Test
    public void saveStoresTheScoresQualifiesTheJobsAndGoesHome() {
        MainActivity activity = MainActivityTest.start();
        saveScores(activity);
        // VE was left blank and is stored as 53, the mean of WK 52 and PC 54, which gives Hospital
        // Corpsman 50+60+53 = 163.
        assertEquals("53", activity.activityPrefs.getString("ve", ""));
        // EI 44 puts Electronics Technician's MK+EI at 60+44 = 104, under its 105, while
        // Machinist's Mate sums to 55+48+52 = 155.
        assertEquals("44", activity.activityPrefs.getString("ei", ""));
        // Hospital Corpsman 50+60+53 >= 156; Electronics Technician fails MK+EI >= 105; Machinist's
        // Mate passes AR+AS+MC >= 150.
        assertEquals(List.of(101, 103, 105), qualifiedIds(activity, "usn"));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragment);

        MainActivityTest.open(activity, R.id.nav_scores);
        ((TextView) activity.findViewById(R.id.gsValue)).setText("120");
        activity.toolbar.getMenu().performIdentifierAction(R.id.save, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // GS 120 is out of range, so saving shows the toast, stays on the scores screen and leaves
        // the earlier qualified list as it was.
        assertEquals("Check that you entered your scores in correctly", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ScoresFragment);
        assertEquals(List.of(101, 103, 105), qualifiedIds(activity, "usn"));
    }

    @Test
    public void fieldsShowSavedScoresAndResetMarkAndHelpWork() {
        MainActivity activity = MainActivityTest.start();
        saveScores(activity);
        MainActivityTest.open(activity, R.id.nav_scores);
        TextView afqt = (TextView) activity.findViewById(R.id.afqtValue);
        assertEquals("65", afqt.getText().toString());

        afqt.setText("120");
        // A key release is sent after setText so that the field's error check runs.
        afqt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0));
        assertEquals("Invalid!", ((TextInputLayout) activity.findViewById(R.id.afqtLayout)).getError().toString());

        activity.toolbar.getMenu().performIdentifierAction(R.id.reset, 0);
        // Reset clears the field that was showing 120.
        assertEquals("", afqt.getText().toString());

        activity.findViewById(R.id.helpImage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("helpScores") instanceof ScoresHelpDialog);
    }
}

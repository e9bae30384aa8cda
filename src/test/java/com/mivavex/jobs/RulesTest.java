/*
 * Tests the score formulas and the job qualifier without the UI. The activity is only created,
 * jobs are inserted by hand, scores go straight to parseScores, and updateAll recomputes which
 * jobs qualify.
 */
package com.mivavex.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The composite formulas and the qualification rules, on an empty jobs table of their own. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private MainActivity activity;

    @Before
    public void createActivity() {
        // Created only: no fragment runs, so no sync fills the jobs table.
        activity = Robolectric.buildActivity(MainActivity.class).create().get();
    }

    private void setScores(String... scores) {
        // Takes eleven strings in the field order of ScoresTest.SCORES, with AFQT last.
        activity.scores.parseScores(scores);
    }

    @Test
    public void compositesOfEachBranch() {
        setScores("50", "50", "50", "50", "50", "50", "50", "50", "50", "50", "50");
        assertEquals(100, activity.scores.getCompositeScores("usn")[0]);              // AR+VE
        assertEquals(100, activity.scores.getCompositeScores("cg")[0]);
        // 1.074292*100 - 7.443781 is 99.985, so the expected 100 means the result is rounded, not
        // truncated.
        assertEquals(100, activity.scores.getCompositeScores("army")[0]);             // 1.074292*100-7.443781
        assertEquals(100, activity.scores.getCompositeScores("marines")[3]);          // 1.092264*100-9.232992
        assertArrayEquals(new int[] {47, 49, 49, 50}, activity.scores.getCompositeScores("usaf"));

        setScores("99", "99", "99", "99", "99", "99", "99", "99", "99", "99", "99");
        assertArrayEquals(new int[] {99, 99, 99, 99}, activity.scores.getAirForceScores());
        setScores("0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0");
        // All zeros still give 1 for each usaf score, so 1 is the floor.
        assertArrayEquals(new int[] {1, 1, 1, 1}, activity.scores.getAirForceScores());

        setScores("50", "50", "50", "50", "50", "50", "50", "50", "50", "50", "100");
        // AFQT 100 marks the set invalid, and every composite comes back as zero: ten of them for
        // army and four for usaf.
        assertEquals(false, activity.scoresValid);
        assertArrayEquals(new int[10], activity.scores.getCompositeScores("army"));
        assertArrayEquals(new int[4], activity.scores.getCompositeScores("usaf"));
    }

    private void addJob(int id, String name, long min1, long min2) {
        // Only min1 and min2 carry the rule; the description is blank and the branch is always
        // usn.
        activity.dbHelper.getWritableDatabase().execSQL("INSERT INTO jobs(id, branch, name, description, min1, min2) VALUES (?, 'usn', ?, '', ?, ?)",
                new Object[] {id, name, min1, min2});
    }

    @Test
    public void qualifierRules() {
        addJob(1, "Single", 0x003, 110);                            // GS+AR >= 110
        // Jobs 2 and 3 differ only by the 1 << 11 bit in min1; the first check keeps 3 and drops
        // 2, so that bit alone decides between them.
        addJob(2, "GS and AR", 0x001 | 0x002 << 12 | 1 << 11, 61 << 8 | 50);
        addJob(3, "GS or AR", 0x001 | 0x002 << 12, 61 << 8 | 50);
        addJob(4, "GS or AR, and MK", 0x001 | 0x002 << 12 | 0x008L << 24 | 1 << 23, 71 << 16 | 61 << 8 | 50);
        // Both carry zero in min1 and min2, so with AFQT too low only their titles can set them
        // apart in the second check.
        addJob(5, "PN \u2013 Open Contract", 0, 0);
        addJob(6, "Contact Recruiter", 0, 0);

        // Navy reads gs 50, ar 60, wk 40, mk 70; AFQT 50 is eligible.
        setScores("50", "60", "40", "40", "70", "30", "20", "10", "45", "55", "50");
        activity.jobs.updateAll(activity.scores);
        assertEquals(List.of(1, 3, 6), ScoresTest.qualifiedIds(activity, "usn"));

        // AFQT 34 is under the Navy's 35: only the named titles are decided, PN by GS 95.
        setScores("95", "60", "40", "40", "70", "30", "20", "10", "45", "55", "34");
        activity.jobs.updateAll(activity.scores);
        assertEquals(List.of(5, 6), ScoresTest.qualifiedIds(activity, "usn"));

        // 0b1010 has bits 1 and 3 set, so those are the indices returned; no set bits gives an
        // empty array.
        assertArrayEquals(new int[] {1, 3}, activity.jobs.bitsToIndices(0b1010));
        assertArrayEquals(new int[0], activity.jobs.bitsToIndices(0));
    }
}

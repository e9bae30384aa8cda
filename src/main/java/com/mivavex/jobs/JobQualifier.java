/*
 * Recomputes and stores, per job, whether the user's scores qualify for it. updateAll reads
 * composite arrays from a ScoreCalculator, opens one write transaction and clears the stored
 * flags. Then, for each of five branches, it builds a score array and a parallel category array,
 * loads that branch's jobs and hands them to qualifyEach. qualifyEach decides each job from its
 * packed codeMask and thresholds and writes the result through one compiled update statement,
 * closed when the list is done.
 */
package com.mivavex.jobs;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

public class JobQualifier {
    private JobsDatabaseHelper database;

    public JobQualifier(JobsDatabaseHelper database) {
        this.database = database;
    }

    /**
     * Named special jobs are decided first; for every other job ineligible forces false. Each job
     * in the list gets a row update, false included.
     */
    private void qualifyEach(SQLiteDatabase db, List<JobRecord> jobs, int[] scores, String[] categories, boolean ineligible) {
        SQLiteStatement update = database.compileQualifiedUpdate(db);
        for (JobRecord entry : jobs) {
            boolean qualified;
            switch (entry.name) {
                case "PN \u2013 Open Contract":
                    // Qualifies when any one of the first four scores reaches its cut-off; with
                    // the navy arrays that is gs 95, ar 90, wk 90 or mk 100. The ineligible flag
                    // does not apply here.
                    qualified = !(scores[0] < 95
                        && scores[1] < 90
                        && scores[2] < 90
                        && scores[3] < 100);
                    break;
                case "Contact Recruiter":
                    qualified = true;
                    break;
                default: {
                    qualified = false;
                    // Bit n of a group selects scores[n], and the group's score is their sum; for
                    // example a gs group of 0b101 adds scores[0] and scores[2].
                    long codes = entry.codeMask;
                    // composite index bitmasks, 11 bits each at offsets 0, 12 and 24
                    long gs = codes & 0x7FF;
                    long ar = codes >> 12 & 0x7FF;
                    long k = codes >> 24 & 0x7FF;

                    // thresholds
                    long thresh = entry.thresholds;
                    // One byte per group caps each threshold at 255; thresholds 0x3C5A64 gives tgs
                    // 100, tar 90 and tk 60.
                    int tgs = (int) (thresh & 0xFF);
                    int tar = (int) ((thresh & 0xFF00) >> 8);
                    int tk = (int) ((thresh & 0xFF0000) >> 16);

                    // flags: bit 11, 23
                    boolean gsar = (codes >> 11 & 1) == 1;
                    // gsar joins the first two group tests with AND instead of OR; andor joins the
                    // third group's test with AND instead of OR.
                    boolean andor = (codes >> 23 & 1) == 1;

                    if (!ineligible) {
                        // An empty group sums to 0, which only meets a threshold of 0.
                        int[] gsids = bitsToIndices(gs);
                        int gsscore = 0;
                        String gsvalues = "";
                        for (int c : gsids) {
                            gsscore += scores[c];
                            gsvalues += categories[c];
                        }
                        // A zero second group means only the first group counts; the third group
                        // is read only when the second is non-zero.
                        if (ar > 0) {
                            int[] arids = bitsToIndices(ar);
                            String arvalues = "";
                            int arscore = 0;
                            for (int c : arids) {
                                arscore += scores[c];
                                arvalues += categories[c];
                            }
                            if (k > 0) {
                                int[] kids = bitsToIndices(k);
                                String kvalues = "";
                                int kscore = 0;
                                for (int c : kids) {
                                    kscore += scores[c];
                                    kvalues += categories[c];
                                }
                                if (gsar) {
                                    if (andor) {
                                        qualified = gsscore >= tgs && arscore >= tar && kscore >= tk;
                                    } else {
                                        // Java binds && tighter than ||, so this is (gs and ar) or
                                        // k: gs 105/100, ar 80/90, k 70/60 gives (true and false)
                                        // or true, qualified.
                                        qualified = gsscore >= tgs && arscore >= tar || kscore >= tk;
                                    }
                                } else {
                                    if (andor) {
                                        // Here either of the first two groups suffices, but the
                                        // third is also required.
                                        qualified = (gsscore >= tgs || arscore >= tar) && kscore >= tk;
                                    } else {
                                        qualified = gsscore >= tgs || arscore >= tar || kscore >= tk;
                                    }

                                }
                            } else {
                                if (gsar) {
                                    qualified = gsscore >= tgs && arscore >= tar;
                                } else {
                                    qualified = gsscore >= tgs || arscore >= tar;
                                }
                            }
                        } else {

                            qualified = gsscore >= tgs;
                        }
                    }
                    break;
                }

            }
            database.setQualified(update, entry.id, qualified);
        }
        update.close();
    }

    public void updateAll(ScoreCalculator compositeScorer) {
        int[] composites = compositeScorer.getScores();
        int[] air = compositeScorer.getAirForceScores();
        int[] army = compositeScorer.getArmyScores();
        int[] marine = compositeScorer.getMarinesScores();
        SQLiteDatabase db = database.getWritableDatabase();
        // Clearing and re-marking all five branches share this transaction, so they are applied
        // together when it ends successfully.
        db.beginTransactionNonExclusive();
        database.clearQualified(db);

        //usn, usaf, cg, army, marines categories
        String[] navyCategories = new String[]{"gs","ar","wk","mk","ei","as","mc","ao","ve","cs", "mk*2"};
        // Parallel to navyCategories: composites[3] is skipped, cs is fixed at 0 and mk*2 doubles
        // composites[4], so 55 becomes 110.
        int[] navyComposites = new int[]{composites[0], composites[1], composites[2], composites[4],
                composites[5], composites[6], composites[7], composites[8], composites[9], 0, composites[4] * 2};
        // The fourth argument is the flag ScoresJobsFragment passes as onlyQualified, so false
        // lists the branch's jobs whatever their stored flag.
        List<JobRecord> navyJobs = database.searchJobs(db, "usn", "", false, false);
        // Each branch uses composites[10], the value the coast guard and marines arrays label
        // afqt, with its own cut-off: 35 here, then 36, 40, 31 and 32.
        qualifyEach(db, navyJobs, navyComposites, navyCategories, composites[10] < 35);

        String[] airForceCategories = new String[]{"m","a","g","e"};
        int[] airForceComposites = new int[]{air[0], air[1], air[2], air[3]};
        List<JobRecord> afJobs = database.searchJobs(db, "usaf", "", false, false);
        qualifyEach(db, afJobs, airForceComposites, airForceCategories, composites[10] < 36);

        String[] coastGuardCategories = new String[]{"gs", "ar", "mk", "ei", "as","mc", "ve", "afqt",};
        int[] coastGuardComposites = new int[]{composites[0], composites[1], composites[4], composites[5], composites[6], composites[7], composites[9], composites[10]};
        List<JobRecord> cgJobs = database.searchJobs(db, "cg", "", false, false);
        qualifyEach(db, cgJobs, coastGuardComposites, coastGuardCategories, composites[10] < 40);

        String[] armyCategories = new String[]{"gt","cl","co","el","fa","gm","mm","of","sc","st"};
        int[] armyComposites = new int[]{army[0], army[1], army[2], army[3], army[4], army[5], army[6], army[7], army[8], army[9]};
        List<JobRecord> armyJobs = database.searchJobs(db, "army", "", false, false);
        qualifyEach(db, armyJobs, armyComposites, armyCategories, composites[10] < 31);

        String[] marinesCategories = new String[]{"mm","gt","el","cl","ve", "afqt"};
        int[] marinesComposites = new int[]{marine[0], marine[1], marine[2], marine[3], composites[9], composites[10]};
        List<JobRecord> marJobs = database.searchJobs(db, "marines", "", false, false);
        qualifyEach(db, marJobs, marinesComposites, marinesCategories, composites[10] < 32);

        try {
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns the positions of set bits in ascending order, 11 (0b1011) giving [0, 1, 3]; callers
     * pass 11-bit masked values, which are never negative.
     */
    public int[] bitsToIndices(long bits)
    {
        int[] indices = new int[Long.bitCount(bits)];
        int count = 0;
        int index = 0;

        while (bits > 0)
        {
            if ((bits & 1) == 1)
            {
                indices[count++] = index;
            }
            ++index;
            bits >>= 1;
        }

        return indices;
    }
}

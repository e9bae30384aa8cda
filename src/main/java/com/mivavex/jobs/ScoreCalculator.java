/*
 * Turns eleven saved subtest scores into arrays of composite values for several branch
 * abbreviations. The constructor reads one string per key in subtestKeys from the activity's
 * preferences, and parseScores turns them into ints from 0 to 99, setting valid and copying it to
 * activity.scoresValid. getCompositeScores sends an abbreviation to one of four formula methods,
 * which all read the shared scores array and return zeros when valid is false. Composites only
 * follow new input after parseScores has run on it.
 */
package com.mivavex.jobs;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

class ScoreCalculator {
    /**
     * Position i here is also position i in scores and in the array parseScores takes, so
     * scores[4] holds the value saved under "mk" and scores[9] the one under "ve".
     */
    static final String[] subtestKeys= {"gs", "ar", "wk", "pc", "mk", "ei", "as", "mc", "ao", "ve", "afqt"};

    private Context context;
    private MainActivity activity;
    private SharedPreferences prefs;

    private int[] scores = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Stays false during the first load, so a bad saved value at startup fails quietly with no
     * Toast.
     */
    private Boolean initialized = false;
    /**
     * When false, every composite method returns its array of zeros instead of computing.
     */
    Boolean valid = true;
    Boolean errorShown = false;

    ScoreCalculator(MainActivity mainActivity) {
        this.activity = mainActivity;
        context = activity.getApplicationContext();
        prefs = activity.activityPrefs;
        // loadScores runs before initialized turns true, so parseScores sees false here and skips
        // the Toast.
        loadScores();
        initialized = true;
    }

    private void loadScores() {
        String[] passedScores = new String[11];

        for (int i = 0; i < 11; i++) {
            // A key that was never saved yields the empty string, which parseInt rejects, so the
            // first launch with no saved scores leaves valid false.
            passedScores[i] = prefs.getString(subtestKeys[i], "");
        }

        parseScores(passedScores);
    }

    private int[] getUsnScores() {
        System.out.println("getting USN");
        int[] results = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

        if (valid) {
            // Each entry is a plain sum of 0–99 subtest values, so it can exceed 99; with
            // scores[0], scores[1] and scores[4] all 50, results[2] is 50 + 50 + 100 = 200.
            results[0] = scores[1] + scores[9];
            results[1] = scores[0] + scores[1] + scores[4] + scores[5];
            results[2] = scores[0] + scores[1] + (scores[4] * 2);
            results[3] = scores[4] + scores[6];
            results[4] = scores[1] + scores[6] + scores[7];
            results[5] = scores[1] + scores[7] + scores[8];
            results[6] = scores[1] + scores[4] + scores[7] + scores[9];
            results[7] = scores[1] + scores[4] + scores[8] + scores[9];
            results[8] = scores[0] + scores[4] + scores[9];
            results[9] = scores[4] + scores[9];
        }

        return  results;
    }

    /**
     * Expects at least eleven strings and reads them in key order.
     */
    void parseScores(String[] passedScores) {
        try {
            for (int i = 0; i < 11; i++) {
                // The loop stops at the first bad entry, so earlier slots already hold new values
                // while later slots keep their old ones; valid=false then keeps composites from
                // mixing them.
                scores[i] = Integer.parseInt(passedScores[i]);
                // Passing out-of-range values through the same exception path means one catch
                // handles both bad text and bad numbers.
                if (scores[i] > 99 || scores[i] < 0)
                    throw new NumberFormatException("Score was out of range");
            }
            valid = true;
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
            valid = false;
            // errorShown is set only when the Toast is actually shown.
            if (initialized) {
                Toast.makeText(context, "Check that you entered your scores in correctly", Toast.LENGTH_SHORT).show();
                errorShown = true;
            }
        }
        // Runs on both success and failure, so the activity's flag always matches the latest
        // parse.
        activity.scoresValid = valid;
    }

    /**
     * Returns the internal array itself, so a caller that writes into it changes the values every
     * composite uses.
     */
    int[] getScores() {
        return scores;
    }

    /**
     * "cg" reuses the "usn" formulas and "ng" the "army" ones; any other text gives an empty
     * array, and a null abbreviation throws NullPointerException at equals.
     */
    int[] getCompositeScores(String abbreviation) {
        if (abbreviation.equals("usn"))
            return getUsnScores();
        else if (abbreviation.equals("usaf"))
            return getAirForceScores();
        else if (abbreviation.equals("army"))
            return getArmyScores();
        else if (abbreviation.equals("marines"))
            return getMarinesScores();
        else if (abbreviation.equals("cg"))
            return getUsnScores();
        else if (abbreviation.equals("ng"))
            return getArmyScores();
        else
            return new int[0];
    }

    int[] getMarinesScores() {
        int[] results = {0, 0, 0, 0};
        if (valid) {
            // Adding 0.50 before the int cast rounds half up for positive values; negative ones
            // truncate toward zero instead, so all-zero scores give -17 here. With scores[1],
            // scores[7], scores[5] and scores[6] each 50: 0.588215 × 200 − 17.645724 + 0.5 ≈
            // 100.50, which casts to 100.
            results[0] = (int) (0.588215 * (scores[1] + scores[7] + scores[5] + scores[6]) - 17.645724 + 0.50);
            results[1] = (int) (0.755294 * (scores[1] + scores[7] + scores[9]) - 13.289535 + 0.50);
            results[2] = (int) (0.577992 * (scores[0] + scores[1] + scores[4] + scores[5]) - 15.599795 + 0.50);
            results[3] = (int) (1.092264 * (scores[4] + scores[9]) - 9.232992 + 0.50);
        }

        return results;
    }

    int[] getArmyScores() {
        int[] results = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        if (valid) {
            // Rounded in the same way as the marines formulas: each value is a linear mix of
            // subtests, then a constant is subtracted and 0.5 added before truncation.
            results[0] = (int) (1.074292 * (scores[1] + scores[9]) - 7.443781 + 0.5);
            // Rows 1 to 9 weight the same seven subtests, indices 0, 1, 4, 5, 6, 7 and 9, with
            // different coefficients and constants.
            results[1] = (int) ((0.75179 * scores[1]) + (0.58715 * scores[4]) + (0.11541 * scores[7]) + (0.07756 * scores[5]) + (0.07489 * scores[6]) + (0.67976 * scores[9]) - 14.32772 + 0.50);
            results[2] = (int) ((0.19868 * scores[0]) + (0.33090 * scores[1]) + (0.63397 * scores[4]) + (0.38486 * scores[7]) + (0.19979 * scores[5]) + (0.41161 * scores[6]) + (0.30347 * scores[9]) - 23.17105 + 0.50);
            results[3] = (int) ((0.08324 * scores[0]) + (0.44254 * scores[1]) + (0.49064 * scores[4]) + (0.26341 * scores[7]) + (0.30258 * scores[5]) + (0.36786 * scores[6]) + (0.49906 * scores[9]) - 22.46667 + 0.50);
            results[4] = (int) ((0.15031 * scores[0]) + (0.42263 * scores[1]) + (0.60172 * scores[4]) + (0.42966 * scores[7]) + (0.16389 * scores[5]) + (0.35866 * scores[6]) + (0.31958 * scores[9]) - 22.32119 + 0.50);
            results[5] = (int) ((0.23521 * scores[0]) + (0.46357 * scores[1]) + (0.45285 * scores[4]) + (0.29280 * scores[7]) + (0.30216 * scores[5]) + (0.50542 * scores[6]) + (0.21527 * scores[9]) - 23.36174 + 0.50);
            results[6] = (int) ((0.05942 * scores[0]) + (0.32829 * scores[1]) + (0.28517 * scores[4]) + (0.39607 * scores[7]) + (0.30796 * scores[5]) + (0.87309 * scores[6]) + (0.21150 * scores[9]) - 23.08481 + 0.50);
            results[7] = (int) ((0.14306 * scores[0]) + (0.53676 * scores[1]) + (0.34092 * scores[4]) + (0.36843 * scores[7]) + (0.19683 * scores[5]) + (0.50334 * scores[6]) + (0.36757 * scores[9]) - 22.84882 + 0.50);
            results[8] = (int) ((0.01235 * scores[0]) + (0.42812 * scores[1]) + (0.63650 * scores[4]) + (0.25070 * scores[7]) + (0.32194 * scores[5]) + (0.24636 * scores[6]) + (0.52770 * scores[9]) - 21.18951 + 0.50);
            results[9] = (int) ((0.12865 * scores[0]) + (0.49010 * scores[1]) + (0.47825 * scores[4]) + (0.31207 * scores[7]) + (0.14493 * scores[5]) + (0.21736 * scores[6]) + (0.62177 * scores[9]) - 19.65219 + 0.50);
        }

        return results;
    }

    // Each table maps a raw subtest sum, offset by its lowest value, to a percentile; sums outside it clamp to 1 or 99.
    int[] getAirForceScores() {
        int[] results = {0, 0, 0, 0};
        if (valid) {
            // temp is reused for each of the four sums in turn.
            int temp;
            int[] M = {1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 4, 5, 5, 5, 5, 5, 6, 6, 6, 6, 6, 7, 7, 7, 7, 7, 8, 8, 8, 9, 9, 9, 9, 10, 10, 10, 11, 11, 11, 12, 12, 13, 13, 14, 14, 14, 15, 15, 15, 16, 16, 17, 18, 18, 19, 19, 20, 21, 21, 22, 22, 23, 24, 24, 25, 26, 26, 27, 28, 28, 29, 29, 30, 31, 31, 33, 33, 34, 35, 36, 37, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62, 63, 64, 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 78, 79, 80, 81, 81, 82, 83, 84, 85, 86, 86, 87, 87, 88, 88, 89, 90, 90, 91, 91, 92, 92, 93, 93, 93, 94, 94, 95, 95, 95, 95, 96, 96, 96, 97, 97, 97, 97, 97, 98, 98, 98, 98, 98, 98, 98, 99};
            temp = scores[1] + scores[6] + scores[7] + (2 * scores[9]);
            // The bounds checks come before indexing, so no sum can read outside M; the largest
            // possible sum here is 99 × 5 = 495, which takes the 99 branch.
            results[0] = (temp < 144) ? 1 : (temp > 329) ? 99 : M[temp - 144];
            int[] E = {1, 2, 2, 2, 2, 3, 3, 3, 3, 4, 4, 4, 5, 5, 6, 6, 7, 7, 8, 9, 10, 10, 11, 13, 14, 15, 16, 17, 19, 20, 21, 23, 25, 27, 28, 30, 32, 34, 35, 37, 39, 41, 43, 45, 47, 49, 50, 52, 55, 56, 59, 61, 63, 65, 67, 69, 71, 72, 74, 76, 78, 80, 82, 84, 85, 87, 88, 90, 91, 92, 93, 94, 95, 96, 96, 97, 97, 98, 98, 99};
            temp = scores[4] + scores[9];
            // With scores[4] = 30 and scores[9] = 30 the sum is 60, which falls inside 55..134, so
            // the result is E[60 − 55] = E[5]; a sum of 54 gives 1 and 135 gives 99. E holds 80
            // entries, one for each sum from 55 to 134.
            results[1] = (temp < 55) ? 1 : (temp > 134) ? 99 : E[temp - 55];
            int[] A = {1, 2, 2, 2, 2, 2, 2, 3, 3, 3, 3, 4, 4, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8, 9, 10, 10, 11, 12, 13, 14, 15, 16, 17, 19, 20, 21, 23, 24, 26, 28, 30, 32, 33, 36, 38, 40, 42, 44, 47, 49, 51, 53, 55, 57, 59, 62, 64, 66, 68, 70, 72, 74, 76, 78, 80, 81, 83, 84, 85, 87, 88, 89, 91, 92, 93, 94, 95, 95, 96, 96, 97, 97, 98, 98, 99};
            temp = scores[1] + scores[9];
            results[2] = (temp < 51) ? 1 : (temp > 135) ? 99 : A[temp - 51];
            int[] G = {1, 2, 2, 2, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 5, 5, 5, 5, 6, 6, 6, 7, 7, 7, 7, 8, 8, 9, 9, 9, 10, 10, 11, 11, 12, 12, 13, 13, 14, 14, 15, 16, 16, 17, 17, 18, 19, 19, 20, 21, 22, 23, 23, 24, 25, 26, 27, 28, 30, 31, 31, 33, 34, 35, 36, 37, 38, 39, 40, 41, 43, 44, 45, 46, 47, 49, 50, 51, 52, 53, 54, 55, 56, 58, 59, 60, 61, 62, 64, 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 76, 77, 79, 80, 81, 81, 82, 83, 84, 84, 85, 86, 87, 87, 88, 88, 89, 89, 90, 91, 91, 91, 92, 92, 93, 93, 94, 94, 94, 95, 95, 95, 96, 96, 96, 96, 97, 97, 97, 97, 98, 98, 98, 98, 98, 98, 98, 99};
            temp = scores[0] + scores[1] + scores[4] + scores[5];
            // The sum here uses the same four subtests as the marines results[2] and the usn
            // results[1].
            results[3] = (temp < 119) ? 1 : (temp > 271) ? 99 : G[temp - 119];
        }

        return results;
    }
}

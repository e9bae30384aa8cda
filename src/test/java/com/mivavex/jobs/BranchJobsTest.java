/*
 * Checks a branch screen end to end after scores are saved. It covers the composite table's layout
 * and values, the job list under the qualified and all filters and a text search, and the filter
 * carrying over to another branch. It also covers the details dialog a row opens and the favorite
 * check box writing to the database. Views are read only after the main looper is idled, because
 * navigation and list updates are posted.
 */
package com.mivavex.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.SearchView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BranchJobsTest {

    /**
     * Every cell is cast to TextView, so any other child in the row would throw
     * ClassCastException.
     */
    private static List<String> texts(TableRow row) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            texts.add(((TextView) row.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    private static List<String> jobNames(ListView list) {
        // Idles first so that a filter or query change has reached the adapter before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((JobRecord) list.getAdapter().getItem(i)).name);
        }
        return names;
    }

    @Test
    public void branchShowsScoresAndFiltersAndSearchesItsJobs() {
        MainActivity activity = MainActivityTest.start();
        ScoresTest.saveScores(activity);
        MainActivityTest.open(activity, R.id.usn);

        // Ten composites in portrait: two rows of names, each above a row of scores.
        TableLayout table = (TableLayout) activity.findViewById(R.id.scoresTable);
        assertEquals(4, table.getChildCount());
        assertEquals(List.of("GT", "EL", "BEE", "ENG", "MEC"), texts((TableRow) table.getChildAt(0)));
        assertEquals(List.of("HM", "ADM"), texts((TableRow) table.getChildAt(2)).subList(3, 5));
        // GT is AR+VE: the saved AR 55 plus VE 53, which is worked from WK 52 and PC 54, gives
        // 108.
        assertEquals(List.of("108", "209", "225", "108", "155"), texts((TableRow) table.getChildAt(1)));
        // Index 4 of the second score row sits under ADM.
        assertEquals("113", texts((TableRow) table.getChildAt(3)).get(4));

        ListView list = (ListView) activity.findViewById(R.id.jobList);
        assertEquals(List.of("Contact Recruiter", "Hospital Corpsman", "Machinist's Mate"), jobNames(list));

        activity.toolbar.getMenu().performIdentifierAction(R.id.filter_all, 0);
        // Showing all jobs lifts the count from three to five.
        assertEquals(5, jobNames(list).size());
        SearchView search = (SearchView) activity.toolbar.getMenu().findItem(R.id.search).getActionView();
        search.setQuery("sailors", false);
        // The query matches description text, since "sailors" appears only in Hospital Corpsman's
        // description.
        assertEquals(List.of("Hospital Corpsman"), jobNames(list));

        // The filter choice carries over to the next branch.
        MainActivityTest.open(activity, R.id.usaf);
        // The all filter is still in effect here because branchFragment passes the activity's
        // onlyQualified flag to the new screen.
        assertEquals(3, jobNames((ListView) activity.findViewById(R.id.jobList)).size());
    }

    @Test
    public void rowOpensDetailsAndItsControlTogglesTheFavorite() {
        MainActivity activity = MainActivityTest.start();
        ScoresTest.saveScores(activity);
        MainActivityTest.open(activity, R.id.usn);
        ListView list = (ListView) activity.findViewById(R.id.jobList);
        shadowOf(Looper.getMainLooper()).idle();

        // Child 1 is Hospital Corpsman, the second qualified job.
        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment details = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("jobDetails");
        TextView text = (TextView) ((android.view.ViewGroup) details.getDialog().findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0);
        // Its second link is NULL in the downloaded database.
        assertEquals("Cares for sick and injured sailors.\n\nJob Details", text.getText().toString());

        JobsDatabaseHelper db = activity.dbHelper;
        list.getChildAt(1).findViewById(R.id.jobFavorite).performClick();
        // Asking for favorites alone finds just job 103 after the first tap and nothing after the
        // second.
        assertEquals(103, db.searchJobs(db.getReadableDatabase(), "usn", "", false, true).get(0).id);
        list.getChildAt(1).findViewById(R.id.jobFavorite).performClick();
        assertEquals(0, db.searchJobs(db.getReadableDatabase(), "usn", "", false, true).size());
    }
}

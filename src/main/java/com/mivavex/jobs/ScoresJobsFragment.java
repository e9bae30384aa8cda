/*
 * Shows one branch's composite scores in a table above a searchable list of its jobs. newInstance
 * stores the composite names, title, branch and starting filter in the arguments. onCreateView
 * reads the filter and turns on the options menu, and onActivityCreated builds the JobListAdapter
 * and the score table. The search box and the two filter menu items each reload the adapter
 * through searchJobs with the branch, the query and onlyQualified; those two fields are shared, so
 * each reload keeps the other's setting.
 */
package com.mivavex.jobs;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

public class ScoresJobsFragment extends android.support.v4.app.Fragment {
    /**
     * Created in onActivityCreated; the search listener and filter handler use it, so they need
     * that method to have run.
     */
    private JobListAdapter adapter;
    private boolean onlyQualified;
    private String query = "";

    /**
     * Android recreates fragments through this empty constructor, so setup values must travel in
     * the arguments set by newInstance.
     */
    public ScoresJobsFragment() {}

    /**
     * compNames must follow the order of the branch's composite score array, since the table pairs
     * them by index.
     */
    public static ScoresJobsFragment newInstance(String[] compNames, String title, String branch, boolean onlyQualified) {
        ScoresJobsFragment fragment = new ScoresJobsFragment();
        Bundle args = new Bundle();
        args.putStringArray("compNames", compNames);
        args.putString("title",title);
        args.putString("branch",branch);
        args.putBoolean("onlyQualified", onlyQualified);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        System.out.println("onCreateView FragmentScoresJobs");

        // Defaults to true if the arguments lack the key.
        onlyQualified = getArguments().getBoolean("onlyQualified", true);
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.content_scores_jobs, parent, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuItem item;
        // Checks the filter item matching the current flag so the menu shows the active filter.
        if (onlyQualified) {
            item = menu.findItem(R.id.filter_qualified);
        } else {
            item = menu.findItem(R.id.filter_all);
        }
        item.setChecked(true);
        menu.findItem(R.id.filter).setVisible(true);
        MenuItem searchViewItem = menu.findItem(R.id.search);
        searchViewItem.setVisible(true);

        // Get SearchView object.
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) searchViewItem.getActionView();
        // The font tag makes Html.fromHtml render the hint in white.
        String hint = "<font color = #ffffff>" + getResources().getString(R.string.search_hint) + "</font>";
        searchView.setQueryHint(Html.fromHtml(hint));

        SearchableInfo info = searchManager.getSearchableInfo(getActivity().getComponentName());
        searchView.setSearchableInfo(info);
        searchView.setLayoutParams(new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A very large max width stops the SearchView capping its own width so it fills the
        // toolbar.
        searchView.setMaxWidth(10000000);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves the submit to the SearchView's default handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                String branch = getArguments().getString("branch");
                JobsDatabaseHelper dbHelper = ((MainActivity) getActivity()).dbHelper;
                // Stored so a later filter change reruns the same search.
                query = s;
                adapter.setEntries(dbHelper.searchJobs(dbHelper.getReadableDatabase(), branch, query, onlyQualified, false));
                adapter.notifyDataSetChanged();
                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the two filter items are handled here; anything else goes to the superclass.
        switch (item.getItemId()) {
            case R.id.filter_qualified:
                onlyQualified = true;
                break;
            case R.id.filter_all:
                onlyQualified = false;
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        MainActivity act = (MainActivity) getActivity();
        // The activity's onlyQualified is kept equal to the filter choice.
        act.onlyQualified = onlyQualified;
        item.setChecked(true);
        String branch = getArguments().getString("branch");
        JobsDatabaseHelper dbHelper = ((MainActivity) getActivity()).dbHelper;
        adapter.setEntries(dbHelper.searchJobs(dbHelper.getReadableDatabase(), branch, query, onlyQualified, false));
        adapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        System.out.println("onActivityCreated FragmentScoresJobs");

        // Indexed in the same order as compNames; the table reads both with one running index.
        int[] compScores = ((MainActivity) getActivity()).scores.getCompositeScores(getArguments().getString("branch"));

        String[] compNames = getArguments().getStringArray("compNames");

        // A missing names array yields one blank label, so the table still reads compScores[0].
        if (compNames == null) {
            compNames = new String[] {""};
        }

        android.support.v7.app.ActionBar ab = ((MainActivity) getActivity()).getSupportActionBar();
        if (ab != null) {
            // Falls back to Navy when no title was given.
            ab.setTitle(getArguments().getString("title", "Navy") + " Scores & Jobs");
        }

        JobsDatabaseHelper dbHelper = ((MainActivity) getActivity()).dbHelper;
        adapter = new JobListAdapter(getActivity().getSupportFragmentManager(), getContext(), dbHelper);
        ListView lv = (ListView) getActivity().findViewById(R.id.jobList);
        adapter.setEntries(dbHelper.searchJobs(dbHelper.getReadableDatabase(), getArguments().getString("branch"), "", onlyQualified, false));
        lv.setAdapter(adapter);
        TableLayout scoreTable = (TableLayout) getActivity().findViewById(R.id.scoresTable);

        float scale = getResources().getDisplayMetrics().density;
        // Landscape, or five or fewer names, keeps everything in one row.
        int rowCount = 1;
        // In portrait more than five composites are split over two rows; with 10 names each row
        // holds 10 / 2 = 5, and with 7 the second row takes the odd one: 3 and 4.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && compNames.length > 5) {
            rowCount = 2;
        }
        // Not reset per row, so the second row continues where the first stopped.
        int score = 0;
        for (int j = 0; j < rowCount; j++) {
            TableRow rowTitles = new TableRow(getContext());
            TableRow row = new TableRow(getContext());
            rowTitles.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
            row.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
            rowTitles.setGravity(Gravity.CENTER);
            row.setGravity(Gravity.CENTER);
            // Row j holds (n + j) / rowCount cells; for two rows the halves round down and up, so
            // they always sum to n, and one row holds all n.
            for (int i = 0; i < (compNames.length + j) / rowCount; i++) {
                TextView composite = new TextView(getContext());
                TextView scoreView = new TextView(getContext());
                composite.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                scoreView.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                composite.setGravity(Gravity.CENTER);
                scoreView.setGravity(Gravity.CENTER);
                android.support.v4.widget.TextViewCompat.setTextAppearance(composite, R.style.AppTheme_TextMedium);
                android.support.v4.widget.TextViewCompat.setTextAppearance(scoreView, R.style.AppTheme_TextMedium);
                composite.setText(compNames[score]);
                scoreView.setText(String.valueOf(compScores[score]));
                composite.setTypeface(null, Typeface.BOLD);

                // 5dp horizontal padding
                int pxs = (int) (5 * scale + 0.5f);
                composite.setPadding(pxs, 0, pxs, 0);
                scoreView.setPadding(pxs, 0, pxs, 0);

                score++;
                rowTitles.addView(composite);
                row.addView(scoreView);
            }
            // Each titles row is added before its scores row, so every name sits above its score.
            scoreTable.addView(rowTitles);
            scoreTable.addView(row);
        }
    }
}

/*
 * Lists the favorite jobs of one branch, whose key arrives in the "branch" argument. The layout is
 * inflated in onCreateView and filled in onActivityCreated, which queries the host MainActivity's
 * database helper for that branch's favorites and hands the results to a JobListAdapter. When
 * nothing matches, a styled header saying there are no favorites is placed above the empty list.
 */
package com.mivavex.jobs;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

public class FavoritesFragment extends Fragment {
    View rootView;

    /**
     * Build instances here so the branch key sits in the arguments bundle, which the framework
     * keeps when it recreates the fragment.
     */
    public static FavoritesFragment newInstance(String branchKey) {
        FavoritesFragment instance = new FavoritesFragment();

        Bundle data = new Bundle();
        data.putString("branch", branchKey);
        instance.setArguments(data);

        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Get arguments.
        System.out.println("onCreateView FragmentFavorites " + getArguments().getString("branch"));
        rootView = inflater.inflate(R.layout.content_favorites, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle inState) {
        super.onActivityCreated(inState);

        JobsDatabaseHelper dbHelper = ((MainActivity)getActivity()).dbHelper;

        JobListAdapter adapter = new JobListAdapter(getActivity().getSupportFragmentManager(), getContext(), dbHelper);
        // An empty search string makes both LIKE patterns "%%", so only the branch and favorite
        // filters narrow the result.
        adapter.setEntries(dbHelper.searchJobs(dbHelper.getReadableDatabase(), getArguments().getString("branch"), "", false, true));
        ListView listView = (ListView) rootView.findViewById(R.id.favList);

        if (adapter.getCount() <= 0) {
            TextView text = new TextView(getContext());
            text.setText(R.string.no_favorites);
            // Below API 23 the overload that takes a context is needed; the one-argument form
            // exists only from 23 on.
            if (Build.VERSION.SDK_INT < 23) {
                text.setTextAppearance(getContext(), R.style.AppTheme_TextMenuLarge);
            } else {
                text.setTextAppearance(R.style.AppTheme_TextMenuLarge);
            }
            // Added before setAdapter below, an order that older platform versions require for
            // header views.
            listView.addHeaderView(text);
        }

        listView.setAdapter(adapter);
    }

}

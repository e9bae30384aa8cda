/*
 * Builds the favorites screen by checking, for each of six branch codes in order, whether it has
 * any favorite jobs, and collecting the matching codes and labels into two parallel lists. With
 * two or more such branches it shows a tabbed ViewPager whose adapter creates one
 * FavoritesFragment per collected code; with exactly one it shows a single list of that branch's
 * favorites; with none it shows one fixed text row. The lists and pageCount are shared with the
 * inner adapter, so they are filled before the adapter is attached.
 */
package com.mivavex.jobs;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public class FavoritesPagerFragment extends Fragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private final ArrayList<String> branchKeys = new ArrayList<>();
    private final ArrayList<String> branchNames = new ArrayList<>();
    /**
     * branchCodes and branchLabels are matched by index, and their order sets the order of the
     * tabs.
     */
    private final String[] branchCodes = {"usn","usaf","army","marines","cg","ng"};
    private final String[] branchLabels = {"Navy","USAF","Army","Marines","Coast Guard","National Guard"};
    /**
     * Number of branches with at least one favorite; the pager adapter reports it as its page
     * count.
     */
    private int pageCount;

    /**
     * Each page reads branchKeys and branchNames at the same position. For example, if only "usaf"
     * and "army" have favorites, page 0 is USAF and page 1 is Army.
     */
    public class FavoritesPagerAdapter extends  FragmentPagerAdapter {

        FavoritesPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return FavoritesFragment.newInstance(branchKeys.get(position));
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return branchNames.get(position);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        System.out.println("onCreateView FragmentFavoritesPager");

        ListView favList;
        BaseAdapter adapter = null;
        View rootView;

        JobsDatabaseHelper dbHelper = ((MainActivity)getActivity()).dbHelper;

        // Cleared first because onCreateView can run again on the same instance, such as on return
        // from the back stack, and would otherwise append the branches twice.
        branchKeys.clear();
        branchNames.clear();
        for (int i = 0; i < branchCodes.length; i++) {
            // A full favorites query runs for each branch only to learn whether it returns any
            // rows.
            if (dbHelper.searchJobs(dbHelper.getReadableDatabase(), branchCodes[i], "", false, true).size() > 0) {
                branchKeys.add(branchCodes[i]);
                branchNames.add(branchLabels[i]);
            }
        }
        pageCount = branchKeys.size();

        if (pageCount > 1) {
            rootView = inflater.inflate(R.layout.content_favorites_pager, container, false);

            tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
            viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);

            // The child fragment manager is used because the pages are fragments nested inside
            // this one.
            FavoritesPagerAdapter pagerAdapter = new FavoritesPagerAdapter(getChildFragmentManager());
            viewPager.setAdapter(pagerAdapter);

            // Linking the tabs to the pager is posted to the tab layout's queue, so it runs after
            // the current pass on the UI thread.
            tabLayout.post(new Runnable() {
                @Override
                public void run() {
                    tabLayout.setupWithViewPager(viewPager);
                }
            });

            // Returning here skips the list setup below, which applies only to the two single-list
            // layouts.
            return rootView;
        } else if (pageCount == 1) {
            rootView = inflater.inflate(R.layout.content_favorites, container, false);
            adapter = new JobListAdapter(getActivity().getSupportFragmentManager(), getContext(), dbHelper);
            ((JobListAdapter)adapter).setEntries(dbHelper.searchJobs(dbHelper.getReadableDatabase(), branchKeys.get(0), "", false, true));

        } else {
            rootView = inflater.inflate(R.layout.content_favorites, container, false);
            // With no favorites the list holds one fixed text row in place of job entries.
            adapter = new ArrayAdapter<>(getContext(), R.layout.content_list, R.id.listText, new String[] {"No favorites added yet"});
        }

        favList = (ListView) rootView.findViewById(R.id.favList);
        favList.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle inState) {
        super.onActivityCreated(inState);
        ((MainActivity)getActivity()).toolbar.setTitle("Favorites");
        System.out.println("onActivityCreated FragmentFavoritesPager");

    }
}

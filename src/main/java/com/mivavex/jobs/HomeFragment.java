/*
 * Builds the home screen: onCreateView inflates the layout into rootView, and onActivityCreated,
 * which needs that view, shows a disclaimer dialog while the stored Disclaimer value is 0. It then
 * sets the toolbar title and attaches a HomeAdapter to a vertical RecyclerView. It also starts a
 * remote config fetch; success activates the new values, makes the adapter show its upgrade card
 * and lets the database helper upgrade if outdated.
 */
package com.mivavex.jobs;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class HomeFragment extends android.support.v4.app.Fragment {
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        System.out.println("create home");
        rootView = inflater.inflate(R.layout.content_home, parent, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Assumes the host is MainActivity; its preferences, toolbar, remote config and database
        // helper are all read from it.
        MainActivity activity = (MainActivity) getActivity();
        System.out.println("activitycreated home");
        super.onActivityCreated(savedInstanceState);

        // A key that was never stored also reads as 0, so the dialog shows then too.
        if (activity.activityPrefs.getInt("Disclaimer", 0) == 0) {
            DisclaimerDialog newFragment = new DisclaimerDialog();
            newFragment.show(getFragmentManager(), "test");
        }

        activity.toolbar.setTitle("Rate My ASVAB");
        // Get a reference to the RecyclerView
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.home_recycler_view);

        // Set the Layout Manager
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Set the item animator
        recyclerView.setItemAnimator(new DefaultItemAnimator(){{
            setAddDuration(400L);
        }});

        // Initialize the adapter
        final HomeAdapter adapter = new HomeAdapter(getContext());

        // Try updating remote config data
        activity.remoteConfig.fetch(600L).addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<Void>() {
            @Override
            public void onComplete(com.google.android.gms.tasks.Task<Void> task) {
                // The fetch above may serve values fetched within the last 600 seconds from cache;
                // on failure nothing here changes.
                if (task.isSuccessful()) {
                    activity.remoteConfig.activateFetched();
                    adapter.showUpgradeCard();
                    activity.dbHelper.upgradeIfOutdated();
                }
            }
        });

        // Set the adapter
        recyclerView.setAdapter(adapter);
    }

}

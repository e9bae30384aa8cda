/*
 * Binds job records to ListView rows and turns taps into database writes and dialogs. A caller
 * hands in the records with setEntries. getView then fills or recycles a content_job_row, ties its
 * check box to the record's favorite flag and writes each change through dbHelper. A tap on the
 * row passes the job's text and links as arguments to a JobDetailsDialog shown through the given
 * FragmentManager.
 */
package com.mivavex.jobs;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row per job: its name, and a check box that marks it a favorite. Tapping the row opens the
 * job's details.
 */
class JobListAdapter extends BaseAdapter {
    private final FragmentManager fragmentManager;
    private final Context context;
    private final JobsDatabaseHelper dbHelper;
    /**
     * Starts empty, so getCount is 0 before the first setEntries.
     */
    private List<JobRecord> entries = new ArrayList<>();

    JobListAdapter(FragmentManager fragmentManager, Context context, JobsDatabaseHelper dbHelper) {
        this.fragmentManager = fragmentManager;
        this.context = context;
        this.dbHelper = dbHelper;
    }

    void setEntries(List<JobRecord> entries) {
        // The caller's list is kept by reference, not copied, and no change notice is sent, so a
        // caller that swaps the entries must notify the adapter for the list to redraw.
        this.entries = entries;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public JobRecord getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the jobs table ids.
        return getItem(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.content_job_row, parent, false);
        final JobRecord job = getItem(position);

        ((TextView) row.findViewById(R.id.jobName)).setText(job.name);
        final CheckBox favorite = (CheckBox) row.findViewById(R.id.jobFavorite);
        favorite.setChecked(job.favorite);
        // Both listeners are set on every bind, which replaces the ones a recycled row still
        // carried for another job; setChecked above doesn't fire this click listener.
        favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check box has toggled itself; the record follows it.
                job.toggle();
                dbHelper.setFavorite(dbHelper.getWritableDatabase(), job.id, job.favorite);
            }
        });

        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                // The second link can be NULL in the database, so link2 may hold null.
                args.putString("name", job.name);
                args.putString("description", job.description);
                args.putString("link1", job.link);
                args.putString("link2", job.link2);
                args.putString("linkName1", context.getString(R.string.link_name1));
                args.putString("linkName2", context.getString(R.string.link_name2));
                JobDetailsDialog dialog = new JobDetailsDialog();
                dialog.setArguments(args);
                dialog.show(fragmentManager, "jobDetails");
            }
        });
        return row;
    }
}

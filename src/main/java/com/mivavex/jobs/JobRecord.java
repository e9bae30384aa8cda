/*
 * Holds one job row copied from a Cursor at construction; every field is final except favorite,
 * which toggle flips on this object.
 */
package com.mivavex.jobs;

import android.database.Cursor;

// A job row read from the database.
class JobRecord {
    final String branch;
    final String name;
    final String description;
    final String link;
    final String link2;
    boolean favorite;
    private final boolean qualified;
    final long codeMask;
    final long thresholds;
    final long min3;
    final long min4;
    public final int id;

    /**
     * Reads columns by position, so the query must supply id, branch, name, description, link,
     * link2, favorite, qualified, codeMask, thresholds, min3 and min4 in that order; integer 1
     * reads as true.
     */
    JobRecord(Cursor cursor) {
        id = cursor.getInt(0);
        branch = cursor.getString(1);
        name = cursor.getString(2);
        description = cursor.getString(3);
        link = cursor.getString(4);
        link2 = cursor.getString(5);
        favorite = cursor.getInt(6) == 1;
        qualified = cursor.getInt(7) == 1;
        codeMask = cursor.getLong(8);
        thresholds = cursor.getLong(9);
        min3 = cursor.getLong(10);
        min4 = cursor.getLong(11);
    }

    void toggle() {
        favorite = !favorite;
    }
}

package com.mivavex.jobs;

import android.database.Cursor;

// A job row read from the database.
class JobRecord {
    final String name;
    final String title;
    final String category;
    final String detail;
    final String note;
    boolean selected;
    private final boolean flagged;
    final long codeMask;
    final long thresholds;
    final long flagsA;
    final long flagsB;
    public final int id;

    /**
     * The cursor must return its columns in exactly this order, 0 to 11.
     */
    JobRecord(Cursor cursor) {
        id = cursor.getInt(0);
        name = cursor.getString(1);
        title = cursor.getString(2);
        category = cursor.getString(3);
        detail = cursor.getString(4);
        note = cursor.getString(5);
        // Only the integer 1 counts as true; any other value reads as false.
        selected = cursor.getInt(6) == 1;
        flagged = cursor.getInt(7) == 1;
        codeMask = cursor.getLong(8);
        thresholds = cursor.getLong(9);
        flagsA = cursor.getLong(10);
        flagsB = cursor.getLong(11);
    }

    void toggle() {
        selected = !selected;
    }
}

/*
 * Keeps the local SQLite "jobs" table: creates it, runs filtered searches, sets favorite and
 * qualified flags, and refills it from a database file downloaded from Firebase Storage. Searches
 * first select matching ids, then load each row by id into a JobRecord. A refill starts from
 * upgradeIfOutdated, when the remote config's DB_Version exceeds the one saved in the activity's
 * preferences, or from the framework when the schema version rises. The download finishes
 * asynchronously, carries favorites over by job id, saves the new version and has the activity's
 * qualifier recompute qualifications, while the syncing flag keeps a second download from starting
 * during one.
 */
package com.mivavex.jobs;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class JobsDatabaseHelper  extends SQLiteOpenHelper {
    /**
     * Set before a download starts and cleared on success, on download failure, or when the
     * temporary file cannot be created.
     */
    private boolean syncing = false;
    /**
     * Kept so the download callback can reach the activity's preferences, remote config, job
     * qualifier and scores.
     */
    private MainActivity activity;

    JobsDatabaseHelper(MainActivity context) {
        // Raising the schema version passed here is what makes the framework call onUpgrade on an
        // existing database.
        super(context.getApplicationContext(), "MivaVex.db", null, 42);
        activity = context;
    }

    /**
     * Returns the row with the given id as a JobRecord, or null when none matches; if several rows
     * share the id, only the first is used.
     */
    private JobRecord loadJob(SQLiteDatabase db, int id) {
        Cursor cursor = db.query("jobs", new String[] {"id", "branch", "name", "description", "link", "link2", "isFavorite", "isQualified", "min1", "min2", "min3", "min4"}, "id=?", new String[] {String.valueOf(id)}, null, null, null);
        cursor.moveToFirst();
        JobRecord job = cursor.getCount() > 0 ? new JobRecord(cursor) : null;
        cursor.close();

        return job;
    }

    /**
     * Keys are job ids, so when two rows share an id the one read later replaces the earlier one.
     */
    private Map<Integer, JobRecord> loadJobMap(SQLiteDatabase db, String branch, String searchString, boolean qualified, boolean favorites) {
        List<JobRecord> jobs = searchJobs(db, branch, searchString, qualified, favorites);
        Map<Integer, JobRecord> jobMap = new HashMap<>();
        for (JobRecord job : jobs) {
            jobMap.put(job.id, job);
        }

        return jobMap;
    }

    /**
     * Prepends the optional flag filters to a substring match on name or description. Example:
     * branch "usn", search "nav", favorites only gives "isFavorite=1 AND branch=? AND (name LIKE ?
     * OR description LIKE ?)" with arguments "usn", "%nav%", "%nav%".
     */
    List<JobRecord> searchJobs(SQLiteDatabase db, String branch, String searchString, boolean qualified, boolean favorites) {
        String[] fields = {"id"};
        List<JobRecord> jobs = new ArrayList<>();
        String where = "";
        String[] selections;

        if (qualified) {
            where += "isQualified=1 AND ";
        }

        if (favorites) {
            where += "isFavorite=1 AND ";
        }

        // "all" means no branch filter; any other value must equal the branch column exactly.
        if (branch.equals("all")) {
            where += "(";
            selections = new String[] {"%"+searchString+"%", "%"+searchString+"%"};
        } else  {
            where += "branch=? AND (";
            selections = new String[] {branch, "%"+searchString+"%", "%"+searchString+"%"};
        }

        where += "name LIKE ? OR description LIKE ?)";

        System.out.println("In A Transaction????? " + db.inTransaction());
        // A transaction is opened only when the caller has none, and only that one is ended here,
        // so a caller's own transaction is left for the caller to finish.
        boolean doCommit = false;
        if (!db.inTransaction()) {
            db.beginTransactionNonExclusive();
            doCommit = true;
        }

        Cursor cursor = db.query("jobs", fields, where, selections, null, null, null);
        cursor.moveToFirst();

        // Each matching id costs one more query in loadJob, so n matches take n + 1 queries.
        for (int i = 0; i < cursor.getCount(); i++) {
            jobs.add(loadJob(db, cursor.getInt(0)));
            cursor.moveToNext();
        }

        if (doCommit) {
            try {
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        cursor.close();

        return jobs;
    }

    // Re-syncs the database when the remote version is newer than the stored one
    void upgradeIfOutdated() {
        if (activity.remoteConfig.getLong("DB_Version") > activity.activityPrefs.getLong("DB_Version", 0)) {
            onUpgrade(this.getWritableDatabase(), 0, 0);
        }
    }

    /**
     * A null where clause matches every row, so all jobs become unqualified.
     */
    void clearQualified(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("isQualified", 0);
        db.update("jobs", values, null, null);
    }

    /**
     * Changes only rows whose id matches; an id with no row updates nothing.
     */
    void setFavorite(SQLiteDatabase db, int id, boolean favorite) {
        String[] id2match = {String.valueOf(id)};

        ContentValues values = new ContentValues();
        values.put("isFavorite", favorite);
        db.update("jobs", values, "id=?", id2match);
    }

    /**
     * Binds the flag as 1 or 0 to the first placeholder and the id to the second of the statement
     * from compileQualifiedUpdate, then runs it; both values are rebound on each call, so one
     * statement serves many jobs.
     */
    void setQualified(SQLiteStatement statement, int id, boolean qualified) {
        statement.bindDouble(1, (qualified) ? 1 : 0);
        statement.bindDouble(2, id);
        statement.execute();
    }

    /**
     * Compiled once so the caller can run setQualified repeatedly without parsing the SQL again.
     */
    SQLiteStatement compileQualifiedUpdate(SQLiteDatabase db) {
         return db.compileStatement("UPDATE jobs SET isQualified=? WHERE id=?");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        System.out.println("on create database");
        // sort is the autoincrement key; id is an ordinary column with no uniqueness rule, so the
        // "id=?" lookups may match more than one row. Flags and minimum columns default to 0.
        String sql = "CREATE TABLE jobs(sort INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "id INTEGER, branch TEXT, name TEXT, description TEXT, link TEXT, link2 TEXT, " +
                "isFavorite BOOLEAN DEFAULT (0), isQualified BOOLEAN DEFAULT (0), " +
                "min1 INTEGER DEFAULT (0), min2 INTEGER DEFAULT (0), min3 INTEGER DEFAULT (0), min4 INTEGER DEFAULT (0))";
        db.execSQL(sql);
    }

    // Recreates the table and refills it from the downloaded database, keeping favorites
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        System.out.println("on upgrade database");
        FirebaseStorage storage = FirebaseStorage.getInstance();
        StorageReference storageRef = storage.getReferenceFromUrl("gs://placeholder-bucket.example");
        // The source is a fixed file name in a fixed storage bucket.
        StorageReference DBFileRef = storageRef.child("MivaVex.db");

        // While a download is in progress, further calls return without doing anything.
        if (!syncing) {
            syncing = true;
            try {
                // The download goes to a uniquely named temporary file in the app's files
                // directory, deleted after its rows are copied.
                final File tempFile = File.createTempFile("tempDatabase2", "db", activity.getFilesDir());
                DBFileRef.getFile(tempFile).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                        SQLiteDatabase db = activity.dbHelper.getWritableDatabase();
                        SQLiteDatabase tempDB = SQLiteDatabase.openDatabase(tempFile.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
                        Cursor cursor = tempDB.rawQuery("SELECT * FROM jobs", null);

                        cursor.moveToFirst();
                        System.out.println("Database downloaded from firebase length: " + cursor.getCount());
                        if (cursor.getCount() > 0) {
                            // Current favorites are captured, keyed by id, before the table is
                            // dropped, so the flag can be carried onto the new rows.
                            Map<Integer, JobRecord> jobMap = loadJobMap(db, "all", "", false, true);

                            // The table is dropped only once the downloaded rows are in hand.
                            db.execSQL("DROP TABLE IF EXISTS jobs");
                            String sql = "CREATE TABLE jobs(sort INTEGER PRIMARY KEY AUTOINCREMENT, " +
                                    "id INTEGER, branch TEXT, name TEXT, description TEXT, link TEXT, link2 TEXT, " +
                                    "isFavorite BOOLEAN DEFAULT (0), isQualified BOOLEAN DEFAULT (0), " +
                                    "min1 INTEGER DEFAULT (0), min2 INTEGER DEFAULT (0), min3 INTEGER DEFAULT (0), min4 INTEGER DEFAULT (0))";
                            db.execSQL(sql);

                            // isQualified is not in the column list, so every new row starts at
                            // the default 0 until updateAll recomputes it at the end.
                            SQLiteStatement statement = db.compileStatement("INSERT INTO jobs(sort, id, branch, name, description, link, link2, " +
                                    "isFavorite, min1, min2, min3, min4) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)");

                            // All inserts share one transaction and are committed together at
                            // endTransaction rather than one by one.
                            db.beginTransactionNonExclusive();
                            for (int i = 0; i < cursor.getCount(); i++) {
                                // Column 1 of the download is the job id. Example: if job 57 was a
                                // favorite before, the new row with id 57 gets isFavorite 1.
                                JobRecord job = jobMap.get(cursor.getInt(1));
                                // Gets 1 only when this id was in the saved favorites map and that
                                // record is a favorite.
                                double isFavorite = (job != null && job.favorite) ? 1 : 0;

                                statement.clearBindings();
                                // Downloaded columns are read by position, 0 to 6 and 9 to 12, so
                                // the file's table needs the local column order; positions 7 and
                                // 8, its own flags, are skipped.
                                statement.bindDouble(1, cursor.getInt(0));   // sort
                                statement.bindDouble(2, cursor.getInt(1));   // id
                                statement.bindString(3, cursor.getString(2)); // branch
                                statement.bindString(4, cursor.getString(3)); // name
                                statement.bindString(5, cursor.getString(4)); // description
                                // bindObjectToProgram binds a null link as SQL NULL, where
                                // bindString would reject null.
                                DatabaseUtils.bindObjectToProgram(statement, 6, cursor.getString(5)); // link
                                DatabaseUtils.bindObjectToProgram(statement, 7, cursor.getString(6)); // link2
                                statement.bindDouble(8, isFavorite); // isFavorite
                                statement.bindLong(9, cursor.getLong(9)); // min1
                                statement.bindLong(10, cursor.getLong(10)); // min2
                                statement.bindLong(11, cursor.getLong(11)); // min3
                                statement.bindLong(12, cursor.getLong(12)); // min4

                                statement.execute();
                                // The loop's count, not the cursor, ends the copy; the cursor only
                                // advances while rows remain.
                                if (!cursor.isLast()) {
                                    cursor.moveToNext();
                                }
                            }

                            try {
                                db.setTransactionSuccessful();
                            } finally {
                                db.endTransaction();
                            }

                            // The version is stored only after the copy commits, so a download
                            // with no rows keeps the older version and a later upgradeIfOutdated
                            // call tries again.
                            activity.activityPrefs.edit().putLong("DB_Version", activity.remoteConfig.getLong("DB_Version")).apply();
                            activity.jobs.updateAll(activity.scores);
                        }
                        cursor.close();
                        tempDB.close();
                        tempFile.delete();

                        syncing = false;
                    }
                })
                  .addOnFailureListener(new OnFailureListener() {
                      @Override
                      public void onFailure(Exception exception) {
                          exception.printStackTrace();
                          syncing = false;
                      }
                  });
            } catch (IOException e) {
                e.printStackTrace();
                syncing = false;
            }
        }
    }
}

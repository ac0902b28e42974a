/*
 * Keeps viewing history in a local SQLite database named recent_db, which holds the single table
 * Recent defines. Reads page through rows by the timestamp column, newest first, taking the page
 * size from MyApplication.loadMore; the search variants filter titles with a LIKE substring match.
 * Entries are identified by aid for existence checks, updates and the last-episode lookup, but are
 * deleted by row id. The list, clear, insert and delete methods open the database, run their
 * statement and close it before returning.
 */
package net.nf21.pro.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import net.nf21.pro.activities.MyApplication;
import net.nf21.pro.models.Recent;

public class DatabaseHelper extends SQLiteOpenHelper {
    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "recent_db";

    /**
     * A null cursor factory selects the default cursors; with version 1, onCreate runs once when
     * the file is first made, and onUpgrade runs only after this number is raised.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Called when the database is created for the first time.
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs the CREATE TABLE statement from Recent, so schema changes belong there.
        db.execSQL(Recent.CREATE_TABLE);
    }

    // This method is called when database is upgraded like modifying the table structure, adding constraints to database etc ...
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if exist
        db.execSQL("DROP TABLE IF EXISTS " + Recent.TABLE_NAME);

        // Create tables again
        onCreate(db);
    }

    // Get all
    public List<Recent> getAllRecentByPage(int page) {
        int total = getRecentCount();
        // Pages are 1-based: with loadMore 10, page 1 gives start 0 and page 2 gives start 10,
        // producing LIMIT 0,10 and LIMIT 10,10.
        int limit=MyApplication.loadMore;
        int start=(page*limit)-limit;
        List<Recent> recentList = new ArrayList<>();

        // Select All Query
        String selectQuery = "SELECT  * FROM " + Recent.TABLE_NAME+" ORDER BY "+Recent.COLUMN_TIMESTAMP+" DESC LIMIT "+start+","+limit+"";

        SQLiteDatabase db = this.getWritableDatabase();
        // The query is built only from integers and constants, so it needs no bind arguments.
        Cursor cursor = db.rawQuery(selectQuery, null);

        // Loop through all rows and add to list
        if (cursor.moveToFirst()) {
            // moveToFirst returns false on an empty result, so the loop body is skipped and an
            // empty list is returned.
            do {
                Recent recent = new Recent();
                // Columns are looked up by name, so this mapping keeps working if CREATE_TABLE
                // reorders columns, as long as the names stay the same.
                recent.setId(cursor.getInt(cursor.getColumnIndex(Recent.COLUMN_ID)));
                recent.setAid(cursor.getString(cursor.getColumnIndex(Recent.COLUMN_AID)));
                recent.setTitle(cursor.getString(cursor.getColumnIndex(Recent.COLUMN_TITLE)));
                recent.setImage(cursor.getString(cursor.getColumnIndex(Recent.COLUMN_IMAGE)));
                recent.setEpisode(cursor.getString(cursor.getColumnIndex(Recent.COLUMN_EPISODE)));
                recent.setTimestamp(cursor.getString(cursor.getColumnIndex(Recent.COLUMN_TIMESTAMP)));
                recentList.add(recent);
            } while (cursor.moveToNext());
        }

        // Close cursor and db connection
        cursor.close();
        // Closing here means callers get a fully built list with no open cursor or handle to
        // manage.
        db.close();

        // return recent list
        return recentList;
    }

    // Get all search
    public List<Recent> getAllRecentByPage(int page,String src) {
        int total = getRecentCount();
        int limit=MyApplication.loadMore;
        // Same 1-based paging as the unfiltered version, applied after the title filter, so page 2
        // skips the first limit matches rather than the first limit rows.
        int start=(page*limit)-limit;
        List<Recent> recentList = new ArrayList<>();

        // Select All Query
        String selectQuery = "SELECT  * FROM " + Recent.TABLE_NAME+" where title like ? ORDER BY "+Recent.COLUMN_TIMESTAMP+" DESC LIMIT "+start+","+limit+"";

        SQLiteDatabase db = this.getWritableDatabase();
        // The search text is passed as a bind argument wrapped in % signs, so it matches anywhere
        // in the title; any % or _ inside src still act as LIKE wildcards.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{"%" + src + "%"});

        // Loop through all rows and add to list
        if (cursor.moveToFirst()) {
            do {
                Recent recent = new Recent();
                recent.setId(cursor.getInt(cursor.getColumnIndex(Recent.COLUMN_ID)));
                recent.setAid(cursor.getString(cursor.getColumnIndex(Recent.COLUMN_AID)));
                recent.setTitle(cursor.getString(cursor.getColumnIndex(Recent.COLUMN_TITLE)));
                recent.setImage(cursor.getString(cursor.getColumnIndex(Recent.COLUMN_IMAGE)));
                recent.setEpisode(cursor.getString(cursor.getColumnIndex(Recent.COLUMN_EPISODE)));
                recent.setTimestamp(cursor.getString(cursor.getColumnIndex(Recent.COLUMN_TIMESTAMP)));
                recentList.add(recent);
            } while (cursor.moveToNext());
        }

        // Close cursor and db connection
        cursor.close();
        db.close();

        // return recent list
        return recentList;
    }

    // Get all
    public List<Recent> getAllRecent() {
        // Unlike the paged reads, this loads every row into one list.
        List<Recent> recentList = new ArrayList<>();

        // Select All Query
        String selectQuery = "SELECT  * FROM " + Recent.TABLE_NAME+" ORDER BY "+Recent.COLUMN_TIMESTAMP+" DESC";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        int total = cursor.getCount();

        // Loop through all rows and add to list
        if (cursor.moveToFirst()) {
            do {
                Recent recent = new Recent();
                recent.setId(cursor.getInt(cursor.getColumnIndex(Recent.COLUMN_ID)));
                recent.setAid(cursor.getString(cursor.getColumnIndex(Recent.COLUMN_AID)));
                recent.setTitle(cursor.getString(cursor.getColumnIndex(Recent.COLUMN_TITLE)));
                recent.setImage(cursor.getString(cursor.getColumnIndex(Recent.COLUMN_IMAGE)));
                recent.setEpisode(cursor.getString(cursor.getColumnIndex(Recent.COLUMN_EPISODE)));
                recent.setTimestamp(cursor.getString(cursor.getColumnIndex(Recent.COLUMN_TIMESTAMP)));
                recentList.add(recent);
            } while (cursor.moveToNext());
        }

        // Close cursor and db connection
        cursor.close();
        db.close();

        // return recent list
        return recentList;
    }


    // Clear all data
    public void clear_data() {
        // Removes every row but keeps the table; AUTOINCREMENT keeps counting, so new ids do not
        // restart at 1.
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM "+Recent.TABLE_NAME);
        db.close();
    }


    // Inserting new recent entry
    public long insertRecent(Recent recent) {
        // get writable database as we want to write data
        SQLiteDatabase db = this.getWritableDatabase();

        // `id` will be inserted automatically.
        ContentValues values = new ContentValues();
        // The timestamp comes from the Recent object rather than the column default; db.insert
        // returns -1 if the row could not be written.
        values.put(Recent.COLUMN_TITLE, recent.getTitle());
        values.put(Recent.COLUMN_AID, recent.getAid());
        values.put(Recent.COLUMN_IMAGE, recent.getImage());
        values.put(Recent.COLUMN_EPISODE, recent.getEpisode());
        values.put(Recent.COLUMN_TIMESTAMP,recent.getTimestamp());

        // insert row
        long id = db.insert(Recent.TABLE_NAME, null, values);

        // close db connection
        db.close();

        // return newly inserted row id
        return id;
    }

    // Updating a recent entry by aid
    public int updateRecent(Recent recent,String aid) {
        // Matches on aid, so every row sharing that aid is rewritten, and the return value is the
        // number of rows changed, which is 0 when the aid is not stored. The aid column itself is
        // not in the values and keeps its value.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(Recent.COLUMN_TITLE, recent.getTitle());
        values.put(Recent.COLUMN_IMAGE, recent.getImage());
        values.put(Recent.COLUMN_EPISODE, recent.getEpisode());
        // Writing a newer timestamp moves the entry to the front of the timestamp-ordered
        // listings.
        values.put(Recent.COLUMN_TIMESTAMP,recent.getTimestamp());
// updating row
        return db.update(Recent.TABLE_NAME, values, Recent.COLUMN_AID + " = ?",
                new String[]{String.valueOf(aid)});
    }

    // Deleting
    public void deleteRecent(Recent recent) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes by row id, which is set only on objects read back from the table; a Recent built
        // with a constructor has id 0, which no AUTOINCREMENT row uses.
        db.delete(Recent.TABLE_NAME, Recent.COLUMN_ID + " = ?",
                new String[]{String.valueOf(recent.getId())});
        db.close();
    }

    // Get Count
    public int getRecentCount() {
        // Counts by selecting every row and reading the cursor's row count.
        String countQuery = "SELECT  * FROM " + Recent.TABLE_NAME;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        // return count
        return count;
    }
    // Get Count Search
    public int getRecentCount(String src) {
        // Uses the same %src% LIKE pattern as the paged search query, so the count matches the
        // total the search pages can return.
        String countQuery = "SELECT  * FROM " + Recent.TABLE_NAME+" where title like ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, new String[]{"%" + src + "%"});
        int count = cursor.getCount();
        cursor.close();
        // return count
        return count;
    }


    // Check whether an entry with this aid already exists
    public Boolean is_already(String aid) {
        Boolean is_in ;
        // Only the id column is fetched; the result is true when at least one row has this aid.
        String countQuery = "SELECT  id FROM " + Recent.TABLE_NAME+" where aid=?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, new String[]{aid});
        int count = cursor.getCount();
        cursor.close();

        if ((count == 0)){
            is_in=false;
        }else{
            is_in=true;
        }

        return is_in;
    }

    // Get last episode of an entry, "0" if none
    public String get_last_episode(String aid) {
        String episode_url = "0";

        SQLiteDatabase db = this.getReadableDatabase();
        // Reads the episode column of the first row returned for this aid; the query has no ORDER
        // BY, so when one aid has several rows, SQLite decides which one comes first.
        Cursor cursor = db.query(Recent.TABLE_NAME, new String[]{Recent.COLUMN_EPISODE}, Recent.COLUMN_AID + "=?",
        new String[]{String.valueOf(aid)}, null, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                episode_url = cursor.getString(cursor.getColumnIndex(Recent.COLUMN_EPISODE));
            } else {
                episode_url = "0";
            }
        } else {
            episode_url = "0";
        }
        cursor.close();
        // return episode
        return episode_url;
    }



}

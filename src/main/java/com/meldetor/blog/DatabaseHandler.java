/*
 * Keeps blog data in a local SQLite database through SQLiteOpenHelper. It has a posts table with
 * separate columns and a bookmark table keyed by id that holds one text value per post. onCreate
 * builds both tables on a fresh install, and onUpgrade adds the bookmark table to an existing
 * database. The bookmark helpers take the table name as a parameter: addFavPost inserts an id with
 * its data, isPost checks for an id once the table is confirmed in sqlite_master, getAllFavPosts
 * returns the data column by descending id, and deletePost removes one row by id.
 */
package com.meldetor.blog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {
    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 2;

    // Database Name
    private static final String DATABASE_NAME = "meldetor";

    // Posts table name
    private static final String TABLE_NAME = "posts";

    // Bookmarked posts table name
    private static final String TABLE_NAMEBOOKMARK= "bookmarkPosts";

    // Table column names
    private static final String KEY_ID = "id";
    private static final String KEY_TITLE = "title";
    private static final String KEY_DATE = "date";
    private static final String KEY_EXCERPT = "excerpt";
    private static final String KEY_THUMB = "thumb";
    private static final String KEY_URL = "url";
    private static final String KEY_POST = "post";
    /**
     * Column for the stored post text in the bookmark table; the posts table has no such column.
     */
    private static final String KEY_POST_DATA = "postdata";


    public DatabaseHandler(Context context) {
        // A null CursorFactory selects the default cursor. The version number decides whether
        // onCreate or onUpgrade runs when the database is first opened.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Declaring id as INTEGER PRIMARY KEY makes it the rowid alias, so each id is unique
        // within its table.
        String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_NAME + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_TITLE + " TEXT,"
                + KEY_DATE + " TEXT," + KEY_EXCERPT + " TEXT,"
                + KEY_THUMB + " TEXT," + KEY_URL + " TEXT,"
                + KEY_POST + " TEXT" +");";
        db.execSQL(CREATE_CONTACTS_TABLE);
        String CREATE_CONTACTS_TABLE_BKC = "CREATE TABLE " + TABLE_NAMEBOOKMARK + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_POST_DATA
                + " TEXT" +");";
        db.execSQL(CREATE_CONTACTS_TABLE_BKC);
    }

    // Upgrading database: adds the bookmark table
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


        // Called when the stored version is below DATABASE_VERSION. Only the bookmark table is
        // created here; the posts table and its rows are left as they are.
        String CREATE_CONTACTS_TABLE_BKC = "CREATE TABLE " + TABLE_NAMEBOOKMARK + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_POST_DATA
                + " TEXT" +");";
        db.execSQL(CREATE_CONTACTS_TABLE_BKC);

    }


    public boolean isPost(String tblString, String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Checking sqlite_master first makes a missing table return false instead of raising an
        // exception from the query.
        boolean tableExists = isTableExists(db, tblString);
        if (tableExists) {
            // Requests the postdata column, so this lookup only fits the bookmark table.
            Cursor cur = db.query(tblString, new String[]{KEY_ID,KEY_POST_DATA}, KEY_ID
                    + "=?", new String[]{id}, null, null, null, null);
            try {
                if (cur != null && cur.moveToFirst()) {

                    return true;
                } else return false;
            } finally {
                // The finally block closes the cursor on both the true and the false return.
                if (cur != null) cur.close();
            }
        } else {
            return false;
        }
    }


    boolean isTableExists(SQLiteDatabase db, String tableName) {
        if (tableName == null || db == null || !db.isOpen()) {
            return false;
        }
        // Type and name are bound as parameters. COUNT(*) yields one row, so the count decides the
        // result: 1 when the table exists, 0 when it does not.
        Cursor cursor = db.rawQuery(
                "SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?",
                new String[]{"table", tableName});
        if (!cursor.moveToFirst()) {
            return false;
        }
        int count = cursor.getInt(0);
        cursor.close();
        return count > 0;
    }


    /*
     * Crud ops on bookmark post
     **/

    void addFavPost(String tblString, String favPostId, String postData) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // The id arrives as a string but goes into an INTEGER PRIMARY KEY column, where SQLite
        // affinity stores numeric text such as "42" as the integer 42. db.insert reports a
        // constraint failure, such as a duplicate id, by returning -1 instead of throwing.
        values.put(KEY_ID, favPostId);
        values.put(KEY_POST_DATA, postData);

        // Inserting Row
        db.insert(tblString, null, values);
        Log.d("POST SAVED", "Saved the post");
        // This closes the helper's shared connection; the next getWritableDatabase or
        // getReadableDatabase call reopens it.
        db.close(); // Closing database connection
    }


    // Getting all bookmarked posts, newest id first
    List<String> getAllFavPosts(String tblString) {
        List<String> favPostList = new ArrayList<String>();
        // Select All Query
        String selectQuery = "SELECT * FROM " + tblString + " ORDER BY " + KEY_ID + " DESC";

        SQLiteDatabase db = this.getReadableDatabase();
        // The ordering is numeric because id is an integer, so ids 3, 10 and 7 come back as 10, 7,
        // 3.
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            // Index 1 is postdata, following the id, postdata column order of the bookmark table.
            // An empty table skips the loop and yields an empty list.
            do {
                // Adding post data to list
                favPostList.add(cursor.getString(1));
            } while (cursor.moveToNext());
        }

        cursor.close();
        // return post list
        return favPostList;
    }




    // Deleting single post
    public void deletePost(String tbl, int postID) {
        SQLiteDatabase db = this.getWritableDatabase();
        // postID is converted to a string for binding; an id with no matching row deletes nothing
        // and raises no error.
        db.delete(tbl, KEY_ID + "=?",
                new String[]{String.valueOf(postID)});
        db.close();
    }
}

package com.music.mohamedabdoNoNet;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The favourite songs. Each row holds, in this order and all as text, the id of the song's row
 * layout, the song's name and the song's raw resource id.
 */
public class MyDatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "favourites.db";
    public static final String TABLE_NAME = "favourites";

    public MyDatabaseHelper(Context context) {
        // The schema is at version 1; onUpgrade does nothing, so a higher version leaves the old
        // table as it is.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No column is a key or unique, so inserting the same ID twice keeps two rows.
        db.execSQL("create table " + TABLE_NAME + " (ID TEXT, NAME TEXT, SONG TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertData(String id, String name, String song) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ID", id);
        contentValues.put("NAME", name);
        contentValues.put("SONG", song);
        getWritableDatabase().insert(TABLE_NAME, null, contentValues);
    }

    // All rows, in the order they were saved
    public Cursor getAllData() {
        return getWritableDatabase().rawQuery("select * from " + TABLE_NAME + " order by rowid", null);
    }

    public int getProfilesCount() {
        // The long count from queryNumEntries is narrowed to an int.
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_NAME);
    }

    // Returns how many rows were deleted
    public Integer deleteData(String id) {
        // ID is matched as text, so the string passed in must equal the stored layout id exactly.
        return getWritableDatabase().delete(TABLE_NAME, "ID = ?", new String[]{id});
    }
}

/*
 * Keeps every widget's settings in one SQLite table reached through CONTENT_URI, which
 * WidgetConfig queries and updates. The helper is built in onCreate and opens the database lazily,
 * on the first query, insert, update or delete. Each operation ignores the passed Uri and hands
 * selection and values straight to the table, so callers filter by widgetId or _id in their own
 * selection. WidgetConfig reads back only some of the columns; the rest exist in the schema only.
 */
package com.draletro.shortcutswidget.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Stores one row of settings for each app widget, in a single SQLite table.
 */
public class WidgetContentProvider extends ContentProvider
{
    /**
     * The authority must match the provider's manifest entry, or the resolver cannot route calls
     * here.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.draletro.shortcutswidget.provider/widgets");
    private static final String TABLE = "widgets";
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // At version 1 the table is created only when the database file is first made.
        helper = new SQLiteOpenHelper(getContext(), "widgets.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Because hiddenApps defaults to the empty string, a row inserted without it reads
                // back as "" rather than null, and "".split(",") gives one empty entry that
                // matches no package.
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, createdon INTEGER,"
                        + " description TEXT, flag TEXT, albumName INTEGER, widgetId INTEGER, currentQuoteId INTEGER,"
                        + " imageName INTEGER, imagePath TEXT, actionOnClick TEXT, textColor INTEGER,"
                        + " isBackTransparent INTEGER, isNoAction INTEGER, textsize INTEGER, strokeColor INTEGER,"
                        + " hiddenApps TEXT DEFAULT '')");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // Returning true reports that the provider loaded.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // SQLiteDatabase.insert returns the new row id, or -1 on failure, and it is appended as
        // is, e.g. row 3 gives .../widgets/3.
        return ContentUris.withAppendedId(CONTENT_URI, helper.getWritableDatabase().insert(TABLE, null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Returns the number of rows changed, which WidgetConfig.update does not use.
        return helper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}

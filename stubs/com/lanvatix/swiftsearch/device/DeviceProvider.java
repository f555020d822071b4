// Stand-in for the device's contacts and media providers, which Robolectric's device lacks: an
// in-memory SQLite table for each content path (data/phones, external/images/media, ...), taking
// inserts and answering queries with the caller's projection, selection and arguments. One is
// registered for each authority, com.android.contacts and media, with
// Robolectric.setupContentProvider.
package com.lanvatix.swiftsearch.device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class DeviceProvider extends ContentProvider {

    private SQLiteDatabase database;

    @Override
    public boolean onCreate() {
        database = SQLiteDatabase.create(null);
        return true;
    }

    private String table(Uri uri) {
        // Each path gets its own table with only these six columns, whereas the real providers
        // expose many more columns.
        String table = "t" + uri.getPath().replaceAll("\\W", "_");
        database.execSQL("create table if not exists " + table + " (_id integer primary key autoincrement,"
                + " display_name text, data1 text, _display_name text, mime_type text, _data text)");
        return table;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return database.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, database.insert(table(uri), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return database.update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return database.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // This is always null here, while the real contacts and media providers give a MIME type
        // for their URIs.
        return null;
    }
}

/*
 * Keeps a single SQLite table of app names and package names, so the search can match apps without
 * asking the package manager each time. A private SQLiteOpenHelper creates the table the first
 * time the database is opened. open() caches one writable handle that every insert, delete and
 * query uses, so open() must come before them and close() after. Rows are added in bulk or one by
 * one, removed by package, and read back by name prefix.
 */
package com.lanvatix.swiftsearch;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseManager {
    private static final String ID               = "_id";
    private static final String DATABASE_NAME    = "myDatabase";
    private static final String DATABASE_TABLE   = "AppTable";
    private static final String APP_PACKAGE_NAME = "packageName";

    private static String APP_NAME               ="appName";
    
    private static final int    DATABASE_VERSION = 1;

    /**
     * The autoincrement _id is the only unique column, so the same package can appear in several
     * rows.
     */
    private static final String DATABASE_CREATE  = "create table "
            + DATABASE_TABLE + " ("
            + ID + " integer primary key autoincrement, "
            +APP_NAME+" text not null, " + APP_PACKAGE_NAME + " text not null "
            + ");";

    private DBHelper dbHelper;

    private SQLiteDatabase sqLiteDatabase;

    public DatabaseManager(Context c) {

        if (dbHelper == null)
            dbHelper = new DBHelper(c, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public void open() {
        sqLiteDatabase = dbHelper.getWritableDatabase();
    }

    public void close() {
        sqLiteDatabase.close();

    }

    public void insertApps(String appName, String appPackageName) {

        ContentValues contentValues = new ContentValues();

        contentValues.put(APP_NAME, appName);
        contentValues.put(APP_PACKAGE_NAME, appPackageName);
        sqLiteDatabase.insert(DATABASE_TABLE, null, contentValues);
    }

    public void insertApps(List<AppDetails> appDetailsList) {

        // One ContentValues object is reused, and each put overwrites both keys, so every insert
        // carries only the current app.
        ContentValues contentValues = new ContentValues();
        for (AppDetails appDetails : appDetailsList) {

            contentValues.put(APP_NAME, appDetails.getAppName());
            contentValues.put(APP_PACKAGE_NAME, appDetails.getAppPackageName());
            sqLiteDatabase.insert(DATABASE_TABLE, null, contentValues);
        }
    }
    
    public void deleteApp(String appPackage)
    { 
        
        // Selects every row for the package and then deletes them one by one by id, so duplicate
        // entries are all removed.
        Cursor cursor=sqLiteDatabase.query(DATABASE_TABLE, new String[] {ID}, APP_PACKAGE_NAME+" = ?",new String[] {appPackage},null,null, null);
        while(cursor.moveToNext())
        {
            int id=cursor.getInt(cursor.getColumnIndex(ID));
            sqLiteDatabase.delete(DATABASE_TABLE, ID+" = "+id, null);
        }
        cursor.close();
    }

    public ArrayList<AppDetails> getApps(String query) {
        ArrayList<AppDetails> appList = new ArrayList<AppDetails>();
        Cursor cursor = sqLiteDatabase.query(DATABASE_TABLE, null,
                APP_NAME+ " like ?",new String[] { query+"%"}, null, null,null);
        while (cursor.moveToNext()) {
            AppDetails appDetails = new AppDetails();
           
            String appName = cursor.getString(cursor.getColumnIndex(APP_NAME));
            String appPackageName = cursor.getString(cursor
                    .getColumnIndex(APP_PACKAGE_NAME));
            appDetails.setAppName(appName);
            appDetails.setAppPackageName(appPackageName);
            appList.add(appDetails);

        }
        cursor.close();
        return appList;
    }

    private class DBHelper extends SQLiteOpenHelper {

        public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file does not yet exist, through the first
            // getWritableDatabase call in open().
            db.execSQL(DATABASE_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }
}

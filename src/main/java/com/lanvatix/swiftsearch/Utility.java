/*
 * Updates the app table through DatabaseManager when a package is added or removed, opening and
 * closing the database around each single write. Each constructor sets only one of the two fields.
 */
package com.lanvatix.swiftsearch;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Keeps the app table current for QuickSearchReceiver, and holds the ContentResolver that
 * MainActivity hands to RecordAdapter.
 */
public class Utility {

    private ContentResolver contentResolver;
    private DatabaseManager databaseManager;

    /**
     * Leaves databaseManager null, so getNewAppDetails and removeApp work only on an instance
     * built with the Context constructor.
     */
    public Utility(ContentResolver contentResolver) {
        this.contentResolver = contentResolver;
    }

    public Utility(Context context) {
        databaseManager = new DatabaseManager(context);
    }

    /**
     * Adds a newly installed app under its label, so that the search finds it by its first
     * letters.
     */
    public void getNewAppDetails(String packageName, Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // This throws NameNotFoundException when the package is not installed, for example if
            // it is gone before this runs. In that case nothing is written and only the stack
            // trace is printed.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            // toString flattens a styled label to plain text before it is stored.
            String appName = packageManager.getApplicationLabel(applicationInfo).toString();

            // Opened and closed around every single insert, so each call stands alone and leaves
            // nothing open.
            databaseManager.open();
            databaseManager.insertApps(appName, packageName);
            databaseManager.close();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * This asks the package manager for nothing, so it still works after an uninstall, when the
     * package can no longer be looked up.
     */
    public void removeApp(String packageName) {
        databaseManager.open();
        databaseManager.deleteApp(packageName);
        databaseManager.close();
    }
}

/*
 * Supplies registerDevice and search, which MainActivityTest also imports, along with a test that
 * prints one search when run. search types into the box and reads back each row's plain text from
 * freshly built views.
 */
package com.lanvatix.swiftsearch;

import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvatix.swiftsearch.device.DeviceProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app in its host, Robolectric: registers the device's stand-in providers, builds
 * MainActivity, types the query given as -Dquery into the search box and prints the rows shown.
 */
@RunWith(RobolectricTestRunner.class)
public class SwiftSearchStart {

    @Test
    public void start() {
        registerDevice();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without -Dquery the query is empty, which shows no rows, so only the header is printed.
        System.out.println("Rows for \"" + System.getProperty("query", "") + "\":");
        for (String row : search(activity, System.getProperty("query", "")))
            System.out.println("  " + row);
    }

    static void registerDevice() {
        // Each call makes its own DeviceProvider instance, so contacts and media are kept in
        // separate databases.
        Robolectric.setupContentProvider(DeviceProvider.class, "com.android.contacts");
        Robolectric.setupContentProvider(DeviceProvider.class, "media");
    }

    /** Types the query into the search box and returns the names the result list shows. */
    static List<String> search(MainActivity activity, String query) {
        ((EditText) activity.findViewById(R.id.searchbox)).setText(query);
        ListView list = (ListView) activity.findViewById(R.id.search_list_id);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<String>();
        // The null check covers a list that has no adapter yet, which gives an empty result.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Passing a null convertView makes the adapter build a fresh row each time. toString
            // drops the bold span and keeps only the name.
            TextView name = (TextView) adapter.getView(i, null, list).findViewById(R.id.record_name);
            rows.add(name.getText().toString());
        }
        return rows;
    }
}

/*
 * Shows the search filter settings from an XML preference resource and titles the window with the
 * app name; PreferenceActivity saves these values to the default shared preferences that
 * MainActivity reads.
 */
package com.lanvatix.swiftsearch;

import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceActivity;

public class FilterSearchPreference extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
     

        addPreferencesFromResource(R.xml.preference_filter_search);
        
        Resources resources=getResources();
        
        String title=resources.getString(R.string.app_name);
        
        getWindow().setTitle(title);
    }
    
}

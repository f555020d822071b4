/*
 * Runs the search screen: each edit of the search box rebuilds a result list from the app table
 * and from the contacts, audio, video and image providers, then shows it through a fresh adapter.
 * The same list backs click handling, so a tapped position indexes straight into it and the
 * entry's kind picks the action: launch the app, open the dialer, or view the file. On first
 * launch the app table is filled from the launcher activities. A banner ad is loaded at start and
 * again after every edit, and each search source is switched on or off through default shared
 * preferences.
 */
package com.lanvatix.swiftsearch;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends ActionBarActivity implements AdapterView.OnItemClickListener {

    private EditText            searchBox;
    private ListView            searchListView;
    private Utility             utility;
    private Context             context;
    private DatabaseManager     databaseManager;
    /**
     * Rebuilt on each non-empty search and null until the first one; its order must match the
     * adapter's rows for onItemClick.
     */
    private ArrayList<FileDetails> fileList;
    private ContentResolver     contentResolver;
    public PackageManager   packageManager;
    public SharedPreferences mSharedPreferences;
    private boolean             isFirstLaunch;
    private SharedPreferences.Editor      edit;
    /**
     * Shared log tag for the search callbacks.
     */
    public static String debugTag="QuickSearch";
    
    private AdView adView;
    private LinearLayout adsLayout;
    
    private static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";
    
    /**
     * These keys are read from the default shared preferences, where FilterSearchPreference stores
     * its values; a missing key counts as enabled.
     */
    private String CONTACTS_SEARCH_KEY="contacts_filter_pref",AUDIO_SEARCH_KEY="audio_filter_pref",
                   VIDEO_SEARCH_KEY="videos_filter_pref",IMAGE_SEARCH_KEY="images_filter_pref",
                   APP_SEARCH_KEY="app_filter_pref";
    

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        context = this;

        databaseManager = new DatabaseManager(this);
        // Opened before the first-launch insert and before every search, and closed in onDestroy.
        databaseManager.open();

        contentResolver = getContentResolver();

        packageManager=getPackageManager();

        mSharedPreferences		 = PreferenceManager.getDefaultSharedPreferences(this);
        // The key defaults to true, so only a fresh install or cleared data reads as a first
        // launch.
        isFirstLaunch            = mSharedPreferences.getBoolean("IS_DATA_INSERTED", true);

        // On first launch, fill the app table with the installed launcher apps
        if (isFirstLaunch)
        {
            // The flag is committed before the insert, so every later launch skips the bulk fill.
            edit = mSharedPreferences.edit();
            edit.putBoolean("IS_DATA_INSERTED", false);
            edit.commit();

            databaseManager.insertApps(addAppsOnDBCreate());

        }

        searchBox      = (EditText) findViewById(R.id.searchbox);
        searchListView = (ListView) findViewById(R.id.search_list_id);

        utility = new Utility(contentResolver);
        
        ImageLoaderConfiguration imageLoaderConfiguration=new ImageLoaderConfiguration.Builder(this.getApplicationContext()).build();
        // Universal Image Loader must be initialised once before getInstance is used to display
        // images.
        ImageLoader.getInstance().init(imageLoaderConfiguration);
        
        searchBox.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count) {
            	
            	Log.d(debugTag,"onTextChanged :: "+s.toString()+" "+start+"  "+before+"  "+count);

                // Empty text clears the old list instead of searching, so the list view ends up
                // empty; before any search the list is null and no adapter is set.
                if(!s.toString().equalsIgnoreCase(""))
                    doSearch(s.toString());
                else if(fileList!=null)
                	fileList.clear(); 
                
                
                if(fileList!=null)
                {
                    Log.d(debugTag,"fileList size :: "+fileList.size());
                	
                    // A new adapter is built on every change rather than the old one being
                    // updated.
                    RecordAdapter  adapterClass=new RecordAdapter(context, fileList, utility,s.toString());
                	searchListView.setAdapter(adapterClass);
                }
                
                
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            	// Runs after every edit, so each keystroke requests a new banner; adView is set
            	// later in onCreate, but text changes only arrive after onCreate has finished.
            	adView.setAdListener(new AdListener() {
        			
        			@Override
        			public void onAdLoaded() {
        				super.onAdLoaded();
        				adsLayout.setVisibility(View.VISIBLE);
        			}
        		});
            	
            	AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);

            }
        });

        searchListView.setOnItemClickListener(this);
        
        // The banner is created in code and added to ads_layout, which onAdLoaded makes visible.
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(AD_UNIT_ID);
        adView.setAdListener(new AdListener() {
			
			@Override
			public void onAdLoaded() {
				
				super.onAdLoaded();
				adsLayout.setVisibility(View.VISIBLE);
			}
		});
        
        adsLayout = (LinearLayout) findViewById(R.id.ads_layout);
        adsLayout.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
  
    }
    
    @Override
    protected void onPause() {
    	
    	// The banner is paused before the activity's own pause, the mirror image of onResume.
    	if (adView != null) {
	      adView.pause();
	    }
    	
    	super.onPause();
    }

    @Override
    protected void onResume() {

    	super.onResume();

    	// Ads resume after the activity itself resumes.
    	if (adView != null) {
	      adView.resume();
	    }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
    
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
     
        int id = item.getItemId();
       
        // Both menu entries open another activity and still return the superclass result.
        if (id == R.id.action_aboutus) {
        	
        	Intent i=new Intent(MainActivity.this,AboutUsActivity.class);
        	startActivity(i);
           
        }else if(id==R.id.action_filter_search)
        {
             Intent i=new Intent(MainActivity.this,FilterSearchPreference.class);
             startActivity(i);
        }
        return super.onOptionsItemSelected(item);
    }

    private void doSearch(String query) 
    {
    	Log.d(debugTag,"doSearch");
    
    	// A fresh list for each search; apps come first, then contacts, audio, video and images,
    	// and this order is the row order.
    	fileList = new ArrayList<FileDetails>();
       
        
        if(isAppSearchEnabled())
        {
        	// Apps match by name prefix through the app table, while the provider queries below
        	// match anywhere in the name: ma finds the app Maps but not the app Gmail, yet it
        	// finds a contact named Emma.
        	ArrayList<AppDetails> listOfsearchedApps = databaseManager.getApps(query);
           
    	    for (int i = 0; i < listOfsearchedApps.size(); i++) 
    	    {
    	            FileDetails fileDetails = new FileDetails();
    	            // Marks the entry so that onItemClick launches it by package instead of
    	            // opening a file.
    	            fileDetails.setApp(true);
    	            fileDetails.setAppName(listOfsearchedApps.get(i).getAppName());
    	            fileDetails.setAppPackageName(listOfsearchedApps.get(i)
    	                    .getAppPackageName());
    	            fileList.add(fileDetails);
    	    }
        }
       
        if(this.isContactSearchEnabled())
        {
        	String selection              = "display_name like ? ";
            // The phone table has one row per number, so a contact with two numbers appears twice.
            Uri uri                       = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            boolean isContact             = true;
            String projection[]           = { ContactsContract.Contacts._ID,ContactsContract.Contacts.DISPLAY_NAME,ContactsContract.CommonDataKinds.Phone.NUMBER};
          
            addDataToList(selection, projection, uri, query, isContact);
        }
        
       
        if(this.isAudioSearchEnabled())
        {
        	
        	String selection="_display_name like ? ";
        	boolean isContact=false;
        	// Column order matters: addDataToList reads id, name, mime type and path by position,
        	// 0 to 3.
        	String projection[]={MediaStore.Audio.Media._ID,MediaStore.Audio.Media.DISPLAY_NAME,MediaStore.Audio.Media.MIME_TYPE,MediaStore.Audio.Media.DATA};
        	Uri uri=MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        	addDataToList(selection, projection, uri, query, isContact);
        }
        
        if(this.isVideoSearchEnabled())
        {
        	
        	String selection="_display_name like ? ";
        	boolean isContact=false;
        	String projection[]={MediaStore.Video.Media._ID,MediaStore.Video.Media.DISPLAY_NAME,MediaStore.Video.Media.MIME_TYPE,MediaStore.Video.Media.DATA};
        	Uri uri=MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        	addDataToList(selection, projection, uri, query, isContact);
        }
        
        if(this.isImageSearchEnabled())
        {
        	
        	String selection="_display_name like ? ";
        	boolean isContact=false;
        	String projection[]={MediaStore.Images.Media._ID,MediaStore.Images.Media.DISPLAY_NAME,MediaStore.Images.Media.MIME_TYPE,MediaStore.Images.Media.DATA};
        	Uri uri=MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        	addDataToList(selection, projection, uri, query, isContact);
        }
       
    }
    
    private boolean isImageSearchEnabled()
    {
    	return mSharedPreferences.getBoolean(IMAGE_SEARCH_KEY, true);
    }
    
    private boolean isVideoSearchEnabled()
    {
    	return mSharedPreferences.getBoolean(VIDEO_SEARCH_KEY, true);
    }
    
    private boolean isAudioSearchEnabled()
    {
    	return mSharedPreferences.getBoolean(AUDIO_SEARCH_KEY, true);
    }
    
    private boolean isAppSearchEnabled()
    {
    	
    	return mSharedPreferences.getBoolean(APP_SEARCH_KEY, true);
    }
    
    private boolean isContactSearchEnabled()
    {
    	return mSharedPreferences.getBoolean(CONTACTS_SEARCH_KEY, true);
    }
    
    // For contacts the third column holds the phone number, stored in the mime type field
    private void addDataToList(String selection,String[] projection,Uri uri,String query,boolean isContact)
    {
    	
    	// The query is wrapped in % on both sides for a substring match.
    	Cursor cursor = contentResolver.query(uri, projection, selection,new String[]{"%"+query+"%"}, null);
    	
        while (cursor.moveToNext()) 
        {
           FileDetails file = new FileDetails();
           
          
           file.setId(cursor.getLong(0));
            
            file.setFileName(cursor.getString(1));
            file.setMimeType(cursor.getString(2));
            
            // Contact rows have only three columns, so they skip index 3 and get no path.
            if(!isContact)
            file.setFilePath(cursor.getString(3));
           
            file.setUri(uri);
            file.setContact(isContact);
            
            fileList.add(file);
        }
        
        cursor.close();
    }

    public List<AppDetails> addAppsOnDBCreate() {
       
        Intent i = new Intent(Intent.ACTION_MAIN, null);
      
        i.addCategory(Intent.CATEGORY_LAUNCHER);
       
        List<AppDetails> appList = new ArrayList<AppDetails>();
        
        // There is one ResolveInfo per launcher activity, so an app with two launcher activities
        // gives two entries, each with that activity's label.
        List<ResolveInfo> allApps = packageManager.queryIntentActivities(i, 0);

        for (ResolveInfo resolveInfo : allApps) {

            AppDetails appDetails = new AppDetails();

            String appName         = resolveInfo.loadLabel(packageManager).toString();
            String appPackageName = resolveInfo.activityInfo.packageName;

            appDetails.setAppName(appName);
            appDetails.setAppPackageName(appPackageName);
            appList.add(appDetails);

        }
        return appList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
        
        // position indexes the same list the current adapter was built from.
        FileDetails file = fileList.get(position);
        
  
        if (file.isApp()) 
        {
            Intent launchIntent = context.getPackageManager()
                    .getLaunchIntentForPackage(file.getAppPackageName());
            // Null when the package has no launch intent, for example after an uninstall; the tap
            // is then ignored.
            if (launchIntent != null)
                startActivity(launchIntent);

        } else if(file.isContact()) {

            // DIAL only fills in the number, and the user still has to place the call.
            Intent callIntent = new Intent(Intent.ACTION_DIAL);

            callIntent.setData(Uri.parse("tel:" + file.getMimeType()));

            startActivity(callIntent);

        } else {

            // Files open by path as a file URI, typed with the provider's mime type so that a
            // matching viewer is chosen.
            File file2 = new File(file.getFilePath());
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file2), file.getMimeType());
            startActivity(intent);
        }

    }

    @Override
    protected void onDestroy() {
         // Releases the database handle opened in onCreate before the banner is destroyed.
         databaseManager.close();
         
         if (adView != null) {
  	        adView.destroy();
  	      }
         
         super.onDestroy();
    }

}

/*
 * Shows an about screen whose five buttons share one click handler that picks an action by view
 * id. Each action builds an intent from string resources and starts another app: an email draft
 * with this app's name and version as its subject, store pages for this app and for the publisher
 * with a browser fallback, a social page, and a privacy policy page. The button fields are set
 * once in onCreate and only read by onClick afterwards.
 */
package com.lanvatix.swiftsearch;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class AboutUsActivity extends Activity implements View.OnClickListener{

    /**
     * All five are bound in onCreate, and the activity itself is their listener, so onClick must
     * handle each of their ids.
     */
    private Button email,play,ourWork,fbPage,privacyPolicy;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        
        // Each id must exist in activity_aboutus, or findViewById returns null and the
        // setOnClickListener call below throws.
        email=(Button)findViewById(R.id.email_id);
        play=(Button)findViewById(R.id.play_id);
        ourWork=(Button)findViewById(R.id.our_work_id);
        fbPage=(Button)findViewById(R.id.our_fbpage_id);
        privacyPolicy=(Button)findViewById(R.id.pp_id);
        
        email.setOnClickListener(this);
        play.setOnClickListener(this);
        ourWork.setOnClickListener(this);
        fbPage.setOnClickListener(this);
        privacyPolicy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
       
        switch (v.getId()) {
        case R.id.email_id:
           
            // Stays empty if the package lookup fails, so the subject then ends with a bare colon.
            String appVersion = "";
            String appName=getString(R.string.app_name);
            try {
                PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
                appVersion = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e1) {
                    e1.printStackTrace();
            }
            
            String  emailStr       = getString(R.string.mailto_string);
            // For an app name of Search and a version of 2.1, the subject becomes Search:2.1.
            String  subjectContent = appName+":"+appVersion;
            
            Uri uri = Uri.parse(emailStr);
            // SENDTO takes its target from the data URI rather than from an extra, while the
            // subject travels as EXTRA_SUBJECT.
            Intent it = new Intent(Intent.ACTION_SENDTO);
            it.putExtra(Intent.EXTRA_SUBJECT, subjectContent);
            it.setData(uri);
            startActivity(it);
            break;

        case R.id.play_id:
            
            String p_content = getString(R.string.play_app);
            String browser_content=getString(R.string.browser_app);
            
            Uri uri_play = Uri.parse(p_content);
            Uri uri_browser=Uri.parse(browser_content);
            
            Intent intent = new Intent(Intent.ACTION_VIEW);
            
            // Fall back to the browser when no store app can handle the link
            try {
                // The same intent is reused, and only its data changes before the retry.
                intent.setData(uri_play);
                startActivity(intent);
           }catch (ActivityNotFoundException ec)
           {
                intent.setData(uri_browser);
                startActivity(intent);
           }
            break;
            
        case R.id.our_work_id:
            
   
            String publisherName = getString(R.string.publisher_name);
            String playStr = getString(R.string.play_string);
            String browserStr=getString(R.string.browser_string);
                    
            // Plain concatenation with no separator, so each prefix resource must end exactly
            // where the publisher name should begin.
            String playString=playStr+publisherName;
            String browserString=browserStr+publisherName;
            
            Uri uri_play1 = Uri.parse(playString);
            Uri uri_browser2=Uri.parse(browserString);
            
            Intent intentG = new Intent(Intent.ACTION_VIEW);
            
            // Same store-first, browser-second fallback as the play case.
            try {
                intentG.setData(uri_play1);
                startActivity(intentG);
           }catch (ActivityNotFoundException ec)
           {
                intentG.setData(uri_browser2);
                startActivity(intentG);
           }
            break;
            
        case R.id.our_fbpage_id:
            String fbLink = getString(R.string.fb_page_link);
            
            Intent intentF = new Intent(Intent.ACTION_VIEW, Uri.parse(fbLink));
            startActivity(intentF);
            
            break;
        case R.id.pp_id:
            Intent intentP = new Intent(Intent.ACTION_VIEW, Uri.parse("https://apps.example/privacypolicy/swiftsearch"));
            startActivity(intentP);
            break;
        // Clicks from any other view are ignored.
        default:
            break;  
        }
    }

}

/*
 * Runs the app end to end under Robolectric. Before each test the contacts and media providers are
 * registered. Each test then fills the shadow package manager and providers, builds MainActivity,
 * and drives the search box through SwiftSearchStart.search. The tests check row order, bold
 * marks, icons, the intents started by taps, the menu and the about buttons, and how package
 * broadcasts change the app table. The shadow package manager is fetched anew in every setup, so
 * each test starts from its own device contents.
 */
package com.lanvatix.swiftsearch;

import static com.lanvatix.swiftsearch.SwiftSearchStart.search;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.SpannedString;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * This is the expected order of rows for "ca". Apps come first and match by prefix, so Camera
     * is in and Arcade is out. Contacts follow and match anywhere in the name (Carl and Jessica),
     * then audio (cascade.mp3), video (vacation.mp4) and images (cat.jpg).
     */
    private static final List<String> ALL_CA = asList("Camera", "Carl", "Jessica", "cascade.mp3", "vacation.mp4", "cat.jpg");

    private ShadowPackageManager packageManager;

    @Before
    public void registerDevice() {
        // Must run before any insert or activity build, so that inserts and the app's queries on
        // those authorities reach DeviceProvider.
        SwiftSearchStart.registerDevice();
        packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    }

    /**
     * Installs a package whose application label is the given text. It then gives the package a
     * MAIN/LAUNCHER activity, because the first-launch test shows the app table being filled from
     * launcher entries.
     */
    private void installApp(String label, String packageName) throws Exception {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = packageName;
        packageInfo.applicationInfo.nonLocalizedLabel = label;
        packageManager.installPackage(packageInfo);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        addActivity(packageName, launcher);
    }

    private void addActivity(String packageName, IntentFilter filter) throws Exception {
        // Every added activity is named after its package plus ".Main". The intent filter is what
        // lets launcher or ACTION_VIEW queries resolve to it.
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        packageManager.addActivityIfNotPresent(component);
        packageManager.addIntentFilterForActivity(component, filter);
    }

    /**
     * The arguments alternate column, value. An odd count makes the last lookup run past the end
     * of the array and throw ArrayIndexOutOfBoundsException.
     */
    private void insert(Uri uri, String... columnsAndValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2)
            values.put(columnsAndValues[i], columnsAndValues[i + 1]);
        RuntimeEnvironment.getApplication().getContentResolver().insert(uri, values);
    }

    private void insertMedia(Uri uri, String name, String mimeType) {
        insert(uri, "_display_name", name, "mime_type", mimeType, "_data", "/sdcard/" + name);
    }

    /** Puts on the device one app, contact or file that "ca" finds, or misses, by each rule. */
    private MainActivity startWithDevice() throws Exception {
        installApp("Camera", "com.example.camera");
        // "Arcade" contains "ca" only inside the word, so leaving it out of the rows shows that
        // apps match by prefix only.
        installApp("Arcade", "com.example.arcade");
        Uri phones = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        insert(phones, "display_name", "Carl", "data1", "555-0101");
        // Jessica contains "ca" only inside the name, showing that contacts match by substring.
        // Bob and dog.jpg below do not match at all.
        insert(phones, "display_name", "Jessica", "data1", "555-0102");
        insert(phones, "display_name", "Bob", "data1", "555-0103");
        insertMedia(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "cascade.mp3", "audio/mpeg");
        insertMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "vacation.mp4", "video/mp4");
        insertMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "cat.jpg", "image/jpeg");
        insertMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "dog.jpg", "image/jpeg");
        // setup() takes the activity through create, start and resume, so the search box and list
        // exist when the search starts.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void firstLaunchFillsAppTableOnceAndShowsAdStrip() throws Exception {
        installApp("Weather", "com.example.weather");
        // A launcher entry whose label is styled text, not a String.
        ResolveInfo styled = new ResolveInfo();
        styled.activityInfo = new ActivityInfo();
        styled.activityInfo.packageName = "com.example.wiki";
        // A label that is not a String checks that the app table stores the label's text whatever
        // its CharSequence type.
        styled.nonLocalizedLabel = new SpannedString("Wiki");
        packageManager.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), styled);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ads_layout).getVisibility());
        // Both launcher entries starting with "W" are in the table after the first launch.
        assertEquals(asList("Wiki", "Weather"), search(activity, "W"));

        // Installed after the first launch. Its absence from the rows below shows that the table
        // is filled only once, and neither a relaunch nor a recreate adds it.
        installApp("Wallet", "com.example.wallet");
        // Relaunched, then turned with its box still empty.
        MainActivity relaunched = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        assertEquals(asList("Wiki", "Weather"), search(relaunched, "W"));
    }

    @Test
    public void searchListsAppsByPrefixThenContactsAndMediaBySubstring() throws Exception {
        MainActivity activity = startWithDevice();
        assertEquals(ALL_CA, search(activity, "ca"));

        ListView list = (ListView) activity.findViewById(R.id.search_list_id);
        // Position 2 is Jessica in the ALL_CA order. "jessica".indexOf("ca") = 5 and the query has
        // length 2, so the bold span must run from 5 to 7.
        View jessica = list.getAdapter().getView(2, null, list);
        Spanned name = (Spanned) ((TextView) jessica.findViewById(R.id.record_name)).getText();
        Object[] marks = name.getSpans(0, name.length(), Object.class);
        assertEquals(5, name.getSpanStart(marks[0]));
        assertEquals(7, name.getSpanEnd(marks[0]));
        // Position 1 is Carl and should show the contact icon. Position 3 is cascade.mp3 and
        // should show the audio icon.
        assertEquals(R.drawable.ic_contact, iconOf(list, 1));
        assertEquals(R.drawable.ic_audio, iconOf(list, 3));

        // An empty query shows no rows at all. search also returns an empty list when the list has
        // no adapter.
        assertEquals(Collections.emptyList(), search(activity, ""));
    }

    private int iconOf(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        // getCreatedFromResId gives the resource id passed to setImageResource, so it identifies
        // the placeholder icon.
        return shadowOf(((ImageView) row.findViewById(R.id.record_icon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tappingAResultOpensIt() throws Exception {
        MainActivity activity = startWithDevice();
        search(activity, "ca");
        ListView list = (ListView) activity.findViewById(R.id.search_list_id);

        // With a null view and position 0, the first row is Camera, whose launch intent names its
        // package.
        list.performItemClick(null, 0, 0);
        Intent app = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.camera", app.getComponent().getPackageName());

        // Uninstalled while still in the app table: tapping it opens nothing.
        packageManager.deletePackage("com.example.camera");
        list.performItemClick(null, 0, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Row 1 is Carl. The dial URI is "tel:" plus the data1 number inserted for Carl.
        list.performItemClick(null, 1, 1);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:555-0101", dial.getDataString());

        // Row 5 is cat.jpg. The URI comes from its _data path and the type from its mime_type
        // column.
        list.performItemClick(null, 5, 5);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("file:///sdcard/cat.jpg", view.getDataString());
        assertEquals("image/jpeg", view.getType());
    }

    @Test
    public void untickedFilterKeepsItsSourceOutOfTheSearch() throws Exception {
        MainActivity activity = startWithDevice();
        shadowOf(activity).clickMenuItem(R.id.action_filter_search);
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The preference screen is built from the intent the menu started, as the system would
        // start it.
        FilterSearchPreference filters = Robolectric.buildActivity(FilterSearchPreference.class, started).setup().get();

        // Each row gives a preference key and then the names that vanish when that box is
        // unticked. For example, with contacts unticked the expected rows are Camera, cascade.mp3,
        // vacation.mp4 and cat.jpg.
        String[][] sources = { { "app_filter_pref", "Camera" }, { "contacts_filter_pref", "Carl", "Jessica" },
                { "audio_filter_pref", "cascade.mp3" }, { "videos_filter_pref", "vacation.mp4" },
                { "images_filter_pref", "cat.jpg" } };
        for (String[] source : sources) {
            CheckBoxPreference box = (CheckBoxPreference) filters.findPreference(source[0]);
            box.setChecked(false);
            List<String> expected = new ArrayList<String>(ALL_CA);
            expected.removeAll(asList(source).subList(1, source.length));
            // The same activity is searched again after each change, so the search must read the
            // filters on every query.
            assertEquals(expected, search(activity, "ca"));
            // Ticked again before the next row, so that only one source is off at a time.
            box.setChecked(true);
        }
        assertEquals(ALL_CA, search(activity, "ca"));
    }

    @Test
    public void aboutButtonsSendTheirIntents() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_aboutus);
        Intent started = shadowOf(activity).getNextStartedActivity();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, started).setup().get();

        Intent email = click(about, R.id.email_id).get(0);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:support@apps.example", email.getDataString());
        assertEquals("Swift Search:1.0", email.getStringExtra(Intent.EXTRA_SUBJECT));

        // With activity checking on, startActivity fails when nothing resolves the intent. The
        // buttons must then pick a URI some installed activity can handle.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With only an https viewer installed, the store buttons fall back to web links.
        addActivity("com.example.browser", viewer("https"));
        assertEquals(asList("https://play.google.com/store/apps/details?id=com.lanvatix.swiftsearch",
                "https://play.google.com/store/search?q=pub:Lanvatix",
                "https://apps.example/facebook/swiftsearch",
                "https://apps.example/privacypolicy/swiftsearch"),
                dataOf(click(about, R.id.play_id, R.id.our_work_id, R.id.our_fbpage_id, R.id.pp_id)));

        // Once a market handler exists, the two store buttons switch to market: links. The other
        // two buttons are not checked again here.
        addActivity("com.example.store", viewer("market"));
        assertEquals(asList("market://details?id=com.lanvatix.swiftsearch", "market://search?q=pub:Lanvatix"),
                dataOf(click(about, R.id.play_id, R.id.our_work_id)));
    }

    private IntentFilter viewer(String scheme) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        return filter;
    }

    /**
     * Clicks each button in order and collects the activity it started. The final null check fails
     * if the clicks started more activities than there were buttons.
     */
    private List<Intent> click(AboutUsActivity about, int... buttons) {
        List<Intent> sent = new ArrayList<Intent>();
        for (int button : buttons) {
            about.findViewById(button).performClick();
            sent.add(shadowOf(about).getNextStartedActivity());
        }
        assertNull(shadowOf(about).getNextStartedActivity());
        return sent;
    }

    private List<String> dataOf(List<Intent> intents) {
        List<String> data = new ArrayList<String>();
        for (Intent intent : intents)
            data.add(intent.getDataString());
        return data;
    }

    @Test
    public void packageBroadcastsKeepTheAppTableCurrent() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        installApp("Weather", "com.example.weather");
        // Maps the uid in the broadcast extra to the package, so that code looking the package up
        // by uid finds it.
        packageManager.setPackagesForUid(10042, "com.example.weather");
        Uri weather = Uri.parse("package:com.example.weather");

        // ACTION_PACKAGE_ADDED must add the app to the table, so that a prefix search then finds
        // it.
        deliver(new Intent(Intent.ACTION_PACKAGE_ADDED, weather).putExtra(Intent.EXTRA_UID, 10042));
        assertEquals(asList("Weather"), search(activity, "Wea"));

        // ACTION_PACKAGE_REMOVED must take it out of the table again.
        deliver(new Intent(Intent.ACTION_PACKAGE_REMOVED, weather).putExtra(Intent.EXTRA_UID, 10042));
        assertEquals(Collections.emptyList(), search(activity, "Wea"));
    }

    /** Hands the intent to the receiver that the manifest's filter picks for it, as the system would. */
    private void deliver(Intent intent) throws Exception {
        PackageManager manager = RuntimeEnvironment.getApplication().getPackageManager();
        // The manifest must register exactly one receiver matching this intent, or the size check
        // fails.
        List<ResolveInfo> receivers = manager.queryBroadcastReceivers(intent, 0);
        assertEquals(1, receivers.size());
        // The receiver is built through its no-argument constructor, and onReceive is called
        // directly on the test thread, so the table is updated before the next search.
        BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance();
        receiver.onReceive(RuntimeEnvironment.getApplication(), intent);
    }
}

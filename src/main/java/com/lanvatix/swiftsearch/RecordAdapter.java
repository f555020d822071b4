/*
 * Turns a list of FileDetails into list rows for the results screen. getView either reuses or
 * inflates a row, sets the name with the first case-insensitive match of the query in bold, and
 * then picks the icon. It cancels any pending ImageLoader task on the icon first, because
 * thumbnails load asynchronously and rows are recycled. The query is fixed when the adapter is
 * built, so a new query needs a new adapter.
 */
package com.lanvatix.swiftsearch;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Shows one search result a row: its name, with the part that matches the query in bold, and its
 * icon. Apps show their own icon, pictures and videos a thumbnail, contacts and songs a
 * placeholder.
 */
public class RecordAdapter extends BaseAdapter {

    private Context                context;
    /**
     * Kept as given, not copied, so the rows follow whatever the caller's list holds when getView
     * runs.
     */
    private ArrayList<FileDetails> fileList;
    private Utility                utility;
    /**
     * Must not be null, because getView lower-cases it for every row.
     */
    private String                 query;

    public RecordAdapter(Context context, ArrayList<FileDetails> fileList, Utility utility, String query) {
        this.context  = context;
        this.fileList = fileList;
        this.utility  = utility;
        this.query    = query;
    }

    @Override
    public int getCount() {
        return fileList.size();
    }

    @Override
    public Object getItem(int position) {
        return fileList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // A row's id is just its position, so ids change when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means no recycled row is available. A recycled row keeps its old text
        // and icon until both are set below.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.record_row, parent, false);

        FileDetails file = fileList.get(position);
        TextView  nameView = (TextView) convertView.findViewById(R.id.record_name);
        ImageView iconView = (ImageView) convertView.findViewById(R.id.record_icon);

        // Apps show their label and all other rows show the file name field, which is where
        // contact rows keep their name as well.
        String name = file.isApp() ? file.getAppName() : file.getFileName();
        SpannableString markedName = new SpannableString(name);
        // Both strings are lower-cased with Locale.ROOT so that the match ignores case the same
        // way on every device locale, and only the first match is marked. For example, the query
        // "ca" in "Jessica" gives "jessica".indexOf("ca") = 5, so characters 5 to 7 are bolded.
        int start = name.toLowerCase(Locale.ROOT).indexOf(query.toLowerCase(Locale.ROOT));
        // indexOf gives -1 when there is no match, and then the name is shown unmarked.
        if (start >= 0)
            markedName.setSpan(new StyleSpan(Typeface.BOLD), start, start + query.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        nameView.setText(markedName);

        // A recycled row may still be waiting for another row's thumbnail.
        ImageLoader.getInstance().cancelDisplayTask(iconView);
        // The order of the checks matters: app, then contact, then audio by exact URI, and only
        // the remaining pictures and videos reach the thumbnail loader.
        if (file.isApp()) {
            PackageManager packageManager = context.getPackageManager();
            try {
                iconView.setImageDrawable(packageManager.getApplicationIcon(file.getAppPackageName()));
            } catch (PackageManager.NameNotFoundException e) {
                // A package that is no longer installed, though still in the app table, gets the
                // system's default activity icon rather than failing the row.
                iconView.setImageDrawable(packageManager.getDefaultActivityIcon());
            }
        } else if (file.isContact()) {
            iconView.setImageResource(R.drawable.ic_contact);
        } else if (MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.equals(file.getUri())) {
            iconView.setImageResource(R.drawable.ic_audio);
        } else {
            ImageLoader.getInstance().displayImage(Uri.fromFile(new File(file.getFilePath())).toString(), iconView);
        }
        return convertView;
    }
}

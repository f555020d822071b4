/*
 * Carries one search result through plain accessors. Two flags pick which fields a row uses: app
 * rows use the app name and package, and contact and media rows use the file name, path, mime type
 * and URI.
 */
package com.lanvatix.swiftsearch;

import android.net.Uri;

/**
 * One search result: an app, a contact or a media file. For a contact the phone number is held in
 * the mime type field.
 */
public class FileDetails {

    /**
     * When both flags are false the row is a media file. RecordAdapter tests isApp before
     * isContact, so a row with both set is drawn as an app.
     */
    private boolean isApp;
    private boolean isContact;
    private String  appName;
    private String  appPackageName;
    /**
     * Only a setter exists here, so nothing shown reads the id back.
     */
    private long    id;
    private String  fileName;
    private String  mimeType;
    private String  filePath;
    /**
     * RecordAdapter compares this with the external audio collection URI to pick the audio icon,
     * so audio rows must carry exactly that URI.
     */
    private Uri     uri;

    public boolean isApp() {
        return isApp;
    }

    public void setApp(boolean isApp) {
        this.isApp = isApp;
    }

    public boolean isContact() {
        return isContact;
    }

    public void setContact(boolean isContact) {
        this.isContact = isContact;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}

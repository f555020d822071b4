/*
 * Holds one installed app's label and package name through plain accessors with no checks; both
 * fields start null and take any value, null included.
 */
package com.lanvatix.swiftsearch;

/**
 * One row of the app table: the launcher name and the package it opens.
 */
public class AppDetails {

    private String appName;
    private String appPackageName;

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
}

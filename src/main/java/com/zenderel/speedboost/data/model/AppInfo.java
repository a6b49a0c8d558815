/*
 * Plain mutable record of one app. Callers set the public fields directly, and the two-argument
 * constructor fills only the name and icon, leaving the rest at Java defaults.
 */
package com.zenderel.speedboost.data.model;

import android.graphics.drawable.Drawable;

/**
 * An app on the booster grid or in the add-apps list.
 */
public class AppInfo {
    public String appName;
    public String packageName;
    public Drawable icon;
    public ModeItem mode;
    public boolean selected;
    public long updated;
    public long added;
    public long installTime;
    public String installedDate;
    public String fileSize;
    public int pid;

    public AppInfo() {
    }

    public AppInfo(String appName, Drawable icon) {
        this.appName = appName;
        this.icon = icon;
    }
}

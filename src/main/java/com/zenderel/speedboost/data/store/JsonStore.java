/*
 * Serializes apps into one JSON object holding an "apps" array, with one object per app in list
 * order. enabled and count are not part of that output.
 */
package com.zenderel.speedboost.data.store;

import com.zenderel.speedboost.data.model.AppInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The notification settings and the saved booster apps. toJson writes the apps in the form
 * GameBoosterShortcut.parseInstalledApps reads.
 */
public class JsonStore {
    public boolean enabled;
    public int count;
    public ArrayList<AppInfo> apps = new ArrayList<>();

    public String toJson() {
        JSONArray array = new JSONArray();
        try {
            for (AppInfo app : apps) {
                JSONObject item = new JSONObject();
                // A null String field leaves its key out, because org.json's put with a null value
                // removes the name.
                item.put("package_name", app.packageName);
                item.put("appname", app.appName);
                item.put("updated", app.updated);
                item.put("added", app.added);
                item.put("file_size", app.fileSize);
                item.put("installed_date", app.installedDate);
                // An app with no mode is written with mode_id -1.
                item.put("mode_id", app.mode == null ? -1 : app.mode.id);
                array.put(item);
            }
            return new JSONObject().put("apps", array).toString();
        } catch (JSONException e) {
            // Rethrown unchecked so callers need no try block. None of the values put here is a
            // double, so a NaN rejection cannot occur.
            throw new IllegalStateException(e);
        }
    }
}

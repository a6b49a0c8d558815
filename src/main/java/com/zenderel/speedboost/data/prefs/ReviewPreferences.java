/*
 * Static accessors over the "my_shared_pref" file. Reads take a SharedPreferences and writes take
 * an Editor, so callers can batch several puts and must commit or apply the editor themselves.
 * When the keys are absent, review_count reads as 0 and rate_on reads as true.
 */
package com.zenderel.speedboost.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The review prompt's state, kept in "my_shared_pref": the reminder is the rate_on flag that
 * Settings' Review also clears.
 */
public class ReviewPreferences {
    private static final String KEY_COUNT = "review_count";
    private static final String KEY_RATE_ON = "rate_on";

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("my_shared_pref", Context.MODE_PRIVATE);
    }

    public static int getCount(SharedPreferences prefs) {
        return prefs.getInt(KEY_COUNT, 0);
    }

    public static void putCount(SharedPreferences.Editor editor, int count) {
        editor.putInt(KEY_COUNT, count);
    }

    public static boolean getRateReminder(SharedPreferences prefs) {
        return prefs.getBoolean(KEY_RATE_ON, true);
    }

    public static void putRateReminder(SharedPreferences.Editor editor, boolean value) {
        editor.putBoolean(KEY_RATE_ON, value);
    }
}

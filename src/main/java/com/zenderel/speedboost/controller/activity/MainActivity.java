package com.zenderel.speedboost.controller.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenderel.speedboost.R;

/**
 * Home screen: shows the app's title and opens Settings. It holds the state that Settings and the
 * booster screens read.
 */
public class MainActivity extends BaseActivity {

    public static MainActivity instance;
    public static Typeface titleTypeface;
    // No purchase that removes ads exists in the app.
    public static boolean adsRemoved = false;
    public static boolean notificationOn = true;
    public static int notificationCount = 0;

    public SharedPreferences.Editor prefsEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        instance = this;

        // The same file GameBoosterShortcut reads notification_on and notification_count from.
        SharedPreferences prefs = getSharedPreferences("my_shared_pref", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        notificationOn = prefs.getBoolean("notification_on", true);

        titleTypeface = Typeface.createFromAsset(getAssets(), "alieron_regular.otf");
        TextView title = (TextView) findViewById(R.id.activity_title);
        title.setTypeface(titleTypeface);

        findViewById(R.id.btn_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, Settings.class));
            }
        });
    }
}

/*
 * Settings screen with review, feedback, share and notification entries, which it animates in,
 * plus two switches. Unless MainActivity.adsRemoved is set, onCreate loads a banner and an
 * interstitial that shows itself as soon as it loads. The notification switch writes its state
 * into static fields on MainActivity and commits them through MainActivity.instance's preferences
 * editor, so MainActivity must already exist and have set instance. The shortcut switch broadcasts
 * launcher intents that add or remove a GameBooster shortcut pointing at GameBoosterShortcut.
 */
package com.zenderel.speedboost.controller.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenderel.speedboost.R;
import com.zenderel.speedboost.util.PlayStoreLauncher;
import com.zenderel.speedboost.data.store.JsonStore;
import com.zenderel.speedboost.shortcut.GameBoosterShortcut;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.suke.widget.SwitchButton;

public class Settings extends BaseActivity implements View.OnClickListener{


    public FrameLayout toggleLayout, switchLayout;
    public TextView reviewText;
    public TextView feedbackText;
    public TextView shareText;
    public TextView notificationText;
    SwitchButton switchButton;
    SwitchButton notySwitch;
    InterstitialAd interstitialAd;
    AdRequest adRequest;

    private AdView adView;

    /**
     * Builds a fresh interstitial on each call and replaces the interstitialAd and adRequest
     * fields. It does nothing when ads are removed.
     */
    private void loadInterstitialAd(){
        if (!MainActivity.adsRemoved){
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));

            adRequest = new AdRequest.Builder()
                    .build();

            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The ad shows as soon as it finishes loading, so opening Settings with ads on
                    // pops the interstitial without any user action.
                    interstitialAd.show();
                }
            });

            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * The chooser lets the user pick an email app for the mailto address. ACTION_SENDTO limits the
     * choices to apps that handle that scheme.
     */
    public void sendFeedbackEmail() {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                Uri.fromParts("mailto", "support@app.example", null));
        startActivity(Intent.createChooser(emailIntent, "Send email..."));
    }

    public void shareApp(){
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // Shares the app's store page as plain text through the system chooser.
        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.zenderel.speedboost");
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, "Share with"));
    }

    @Override
    public void onClick(View v) {
        // Each case matches a TextView id set up in onCreate. Clicks on the Notification text
        // match no case and do nothing.
        switch (v.getId()){
            case R.id.Review:
                PlayStoreLauncher.launch(MainActivity.instance, "market://details?id="+ MainActivity.instance.getPackageName());
                // Turns off the stored "rate_on" flag after opening the store page. Commit writes
                // it synchronously.
                MainActivity.instance.prefsEditor.putBoolean("rate_on", false).commit();
                break;

            case R.id.Feedback:
                sendFeedbackEmail();
                break;

            case R.id.Share:
                shareApp();
                break;

        }

    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);

        // The banner, its SDK initialisation and the interstitial are all skipped when ads are
        // removed. adView then stays null, which onDestroy checks for.
        if (!MainActivity.adsRemoved){
            MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
            adView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            loadInterstitialAd();

        }

        toggleLayout = (FrameLayout) findViewById(R.id.toggle_lay);
        switchLayout = (FrameLayout) findViewById(R.id.switch_layout);

        reviewText = (TextView) findViewById(R.id.Review);
        feedbackText = (TextView) findViewById(R.id.Feedback);
        shareText = (TextView) findViewById(R.id.Share);
        notificationText = (TextView) findViewById(R.id.Notification);

        reviewText.setTypeface(MainActivity.titleTypeface);
        feedbackText.setTypeface(MainActivity.titleTypeface);
        shareText.setTypeface(MainActivity.titleTypeface);
        notificationText.setTypeface(MainActivity.titleTypeface);

        reviewText.setOnClickListener(this);
        feedbackText.setOnClickListener(this);
        shareText.setOnClickListener(this);
        notificationText.setOnClickListener(this);

        // The three divider lines fade in with durations of 900, 950 and 1000 ms, so each one
        // finishes slightly after the one before.
        View line1 = findViewById(R.id.line1);
        Animation anim1 = new AlphaAnimation(0.0f, 1.0f);
        anim1.setInterpolator(new DecelerateInterpolator());
        anim1.setDuration(900);
        line1.startAnimation(anim1);

        View line2 = findViewById(R.id.line2);
        Animation anim4 = new AlphaAnimation(0.0f, 1.0f);
        anim4.setInterpolator(new DecelerateInterpolator());
        anim4.setDuration(950);
        line2.startAnimation(anim4);

        View line3 = findViewById(R.id.line3);
        Animation anim5 = new AlphaAnimation(0.0f, 1.0f);
        anim5.setInterpolator(new DecelerateInterpolator());
        anim5.setDuration(1000);
        line3.startAnimation(anim5);


        // The rows slide in from the left with durations from 500 to 800 ms, so the lower entries
        // arrive later.
        Animation anim8 = AnimationUtils.loadAnimation(this, R.anim.slide_from_left);
        anim8.setDuration(500);
        anim8.setInterpolator(new DecelerateInterpolator());
        toggleLayout.startAnimation(anim8);

        Animation anim9 = AnimationUtils.loadAnimation(this, R.anim.slide_from_left);
        anim9.setDuration(600);
        anim9.setInterpolator(new DecelerateInterpolator());
        switchLayout.startAnimation(anim9);


        Animation anim11 = AnimationUtils.loadAnimation(this, R.anim.slide_from_left);
        anim11.setDuration(600);
        anim11.setInterpolator(new DecelerateInterpolator());
        reviewText.startAnimation(anim11);

        Animation anim12 = AnimationUtils.loadAnimation(this, R.anim.slide_from_left);
        anim12.setDuration(700);
        anim12.setInterpolator(new DecelerateInterpolator());
        feedbackText.startAnimation(anim12);

        Animation anim13 = AnimationUtils.loadAnimation(this, R.anim.slide_from_left);
        anim13.setDuration(800);
        anim13.setInterpolator(new DecelerateInterpolator());
        shareText.startAnimation(anim13);

        // The listener is attached after setChecked, so showing the stored state never reaches
        // it or the stored preferences.
        notySwitch = (SwitchButton) findViewById(R.id.noty_switch);
        notySwitch.setChecked(MainActivity.notificationOn);
        notySwitch.setShadowEffect(true);
        notySwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Copies the switch position into the static flag that the rest of the app reads.
                if(isChecked) {
                    MainActivity.notificationOn = true;
                }
                else {
                    MainActivity.notificationOn = false;
                }

                JsonStore jsonStore = new JsonStore();
                jsonStore.enabled = MainActivity.notificationOn;
                // Turning notifications on also resets the notification count to 0 in both the
                // store object and MainActivity. Turning them off keeps the old count.
                if (jsonStore.enabled)
                    jsonStore.count = MainActivity.notificationCount = 0;

                // Both values are committed on every change, so the saved count always matches
                // MainActivity.notificationCount at the moment of the toggle.
                MainActivity.instance.prefsEditor.putBoolean("notification_on", MainActivity.notificationOn).commit();
                MainActivity.instance.prefsEditor.putInt("notification_count",MainActivity.notificationCount).commit();
            }
        });


        // As with the notification switch, the listener is attached after the setup calls. Turning
        // it on broadcasts INSTALL_SHORTCUT and turning it off broadcasts UNINSTALL_SHORTCUT.
        switchButton = (SwitchButton) findViewById(R.id.switch_button);
        // setChecked(true) followed by toggle() leaves the switch unchecked. Because the listener
        // is not attached yet, the switch always opens in the off position and no broadcast is
        // sent.
        switchButton.setChecked(true);
        switchButton.toggle();
        switchButton.setShadowEffect(true);
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                Intent shortcutIntent;
                Intent intent;
                // The add and remove intents must carry the same shortcut intent and name so that
                // the launcher can match the shortcut it is asked to remove.
                if(!isChecked) {
                    shortcutIntent = new Intent(getApplicationContext(), GameBoosterShortcut.class);
                    shortcutIntent.setAction(Intent.ACTION_MAIN);
                    intent = new Intent();
                    intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                    intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "GameBooster");
                    intent.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
                    // Sends the broadcast to the launcher
                    getApplicationContext().sendBroadcast(intent);
                }else{
                    shortcutIntent = new Intent(getApplicationContext(),
                            GameBoosterShortcut.class);
                    shortcutIntent.setAction(Intent.ACTION_MAIN);
                    intent = new Intent();
                    intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                    intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "GameBooster"); // Sets the custom shortcut's title
                    intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                            Intent.ShortcutIconResource.fromContext(
                                    getApplicationContext(),
                                    R.drawable.game_launcher));// Set the image for the shortcut
                    intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                    // The "duplicate" extra set to false asks the launcher not to add a second
                    // copy if the shortcut already exists.
                    intent.putExtra("duplicate", false);

                    getApplicationContext().sendBroadcast(intent);
                }



            }
        });


    }

    /**
     * Releases the banner, which is only set up while ads are on.
     */
    @Override
    protected void onDestroy() {
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }
}

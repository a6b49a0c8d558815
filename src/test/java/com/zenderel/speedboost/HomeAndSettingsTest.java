/*
 * Robolectric tests of the splash, home and Settings screens, each started from the intent the
 * previous screen fires. The splash must pick its text image by locale and hand over to
 * MainActivity after two seconds of looper time. Settings' review, feedback, share, notification
 * and shortcut controls must produce the expected intents, broadcasts and preference writes.
 * Settings must create its interstitial only while MainActivity.adsRemoved is false. Booster
 * statics are cleared before each test and adsRemoved is restored after, because both outlive a
 * single test.
 */
package com.zenderel.speedboost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.suke.widget.SwitchButton;
import com.zenderel.speedboost.controller.activity.MainActivity;
import com.zenderel.speedboost.controller.activity.Settings;
import com.zenderel.speedboost.controller.activity.SplashScreen;
import com.zenderel.speedboost.shortcut.GameBoosterShortcut;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/** Jobs J1 to J8: splash, home and Settings, each run from the screen that starts it. */
@RunWith(RobolectricTestRunner.class)
public class HomeAndSettingsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        GameBoosterShortcut.appList.clear();
        GameBoosterShortcut.gridAdapter = null;
    }

    @After
    public void keepAds() {
        MainActivity.adsRemoved = false;
    }

    private static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Only create() runs, so the text image is checked by its source resource id. Then 2000 ms of
     * looper time must be enough for the splash to start MainActivity and finish.
     */
    private void splashOpensMain(int expectedText) {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).create().get();
        ImageView text = splash.findViewById(R.id.image_splash_text);
        assertEquals(expectedText, shadowOf(text.getDrawable()).getCreatedFromResId());
        idle(2000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashShowsEnglishTextThenOpensMain() {
        splashOpensMain(R.drawable.text_en_splash);
    }

    @Test
    @Config(qualifiers = "ja")
    public void splashShowsJapaneseTextInJapanese() {
        splashOpensMain(R.drawable.text_jp_splash);
    }

    @Test
    public void homeShowsTitleAndOpensSettings() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        TextView title = main.findViewById(R.id.activity_title);
        assertEquals("Game Booster", title.getText().toString());
        // onCreate stores the activity in the static instance field.
        assertSame(main, MainActivity.instance);
        assertFalse(MainActivity.adsRemoved);

        main.findViewById(R.id.btn_settings).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.class.getName(), next.getComponent().getClassName());
        Settings settings = Robolectric.buildActivity(Settings.class, next).setup().get();
        // Settings styles its review row with the typeface MainActivity created.
        assertSame(MainActivity.titleTypeface, settings.reviewText.getTypeface());
    }

    /**
     * MainActivity is set up first because Settings reads the state it initializes.
     */
    private Settings settings() {
        Robolectric.setupActivity(MainActivity.class);
        return Robolectric.setupActivity(Settings.class);
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("my_shared_pref", Context.MODE_PRIVATE);
    }

    @Test
    public void reviewOpensStorePageAndStopsRating() {
        Settings settings = settings();
        settings.reviewText.performClick();
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.zenderel.speedboost", store.getDataString());
        // Review also turns off rate_on, the same flag ReviewPreferences reads for the booster's
        // prompt.
        assertFalse(prefs().getBoolean("rate_on", true));
    }

    private Intent chosen(Settings settings) {
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Settings wraps its intents in a chooser, so the real intent is the EXTRA_INTENT inside
        // it.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void feedbackOpensEmailChooser() {
        Settings settings = settings();
        settings.feedbackText.performClick();
        Intent email = chosen(settings);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
        assertEquals("support@app.example", email.getData().getSchemeSpecificPart());
    }

    @Test
    public void shareOffersStoreLink() {
        Settings settings = settings();
        settings.shareText.performClick();
        Intent send = chosen(settings);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("https://play.google.com/store/apps/details?id=com.zenderel.speedboost",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void notificationSwitchShowsStoredStateAndSilencesBooster() {
        SwitchButton notySwitch = settings().findViewById(R.id.noty_switch);
        assertTrue(notySwitch.isChecked());
        notySwitch.toggle();
        // The looper is idled after the toggle so the switch's change runs before the preference
        // is read.
        idle(1000);
        assertFalse(prefs().getBoolean("notification_on", true));

        Robolectric.setupActivity(GameBoosterShortcut.class);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // With notification_on false, a booster start posts nothing.
        assertEquals(0, shadowOf(manager).size());

        notySwitch = settings().findViewById(R.id.noty_switch);
        assertFalse(notySwitch.isChecked());
        notySwitch.toggle();
        idle(1000);
        assertTrue(prefs().getBoolean("notification_on", false));
        // Turning notifications back on also resets notification_count to 0.
        assertEquals(0, prefs().getInt("notification_count", -1));
    }

    @Test
    public void shortcutSwitchInstallsAndRemovesBoosterShortcut() {
        Settings settings = settings();
        SwitchButton shortcutSwitch = settings.findViewById(R.id.switch_button);
        shortcutSwitch.toggle();
        idle(1000);
        shortcutSwitch.toggle();
        idle(1000);

        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Exactly two broadcasts are sent: the install from the first toggle, then the uninstall
        // from the second.
        assertEquals(2, broadcasts.size());
        Intent install = broadcasts.get(0);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        assertEquals("GameBooster", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent.ShortcutIconResource icon = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        assertEquals(app.getResources().getResourceName(R.drawable.game_launcher), icon.resourceName);
        Intent uninstall = broadcasts.get(1);
        assertEquals("com.android.launcher.action.UNINSTALL_SHORTCUT", uninstall.getAction());
        assertEquals("GameBooster", uninstall.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));

        Intent shortcut = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        // Both broadcasts carry intents that are equal under filterEquals, so the uninstall names
        // the same shortcut as the install.
        assertTrue(shortcut.filterEquals(uninstall.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)));
        assertEquals(Intent.ACTION_MAIN, shortcut.getAction());
        // The shortcut intent must resolve to an activity and open the booster screen.
        assertNotNull(app.getPackageManager().resolveActivity(shortcut, 0));
        GameBoosterShortcut booster = Robolectric.buildActivity(GameBoosterShortcut.class, shortcut).setup().get();
        assertEquals("Game Booster", ((TextView) booster.findViewById(R.id.activity_title)).getText().toString());
    }

    @Test
    public void adsGoThroughStandInUnlessRemoved() {
        // With ads on, Settings creates its interstitial; once adsRemoved is true, a new Settings
        // leaves it null. keepAds resets the flag afterwards.
        assertNotNull(ReflectionHelpers.getField(settings(), "interstitialAd"));
        MainActivity.adsRemoved = true;
        assertNull(ReflectionHelpers.getField(Robolectric.setupActivity(Settings.class), "interstitialAd"));
    }
}

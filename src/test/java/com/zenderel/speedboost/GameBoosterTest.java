/*
 * Robolectric tests of GameBoosterShortcut, the booster grid, started with the ACTION_MAIN intent
 * the home-screen shortcut uses. The static helpers here install fake packages with 1 MB apks,
 * write the saved "apps" JSON and advance the main looper's clock, and AddAppsTest reuses them.
 * Tests cover loading and pruning saved apps, the boost countdown and launch, the grid's selection
 * tile, and the notification and review-prompt schedules kept in my_shared_pref. They also cover
 * the back-press exit and the fonts. appList, gridAdapter and modeList are static, so each test
 * clears them first.
 */
package com.zenderel.speedboost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.zenderel.speedboost.controller.activity.MainActivity;
import com.zenderel.speedboost.controller.activity.SplashScreen;
import com.zenderel.speedboost.controller.view.FontProvider;
import com.zenderel.speedboost.data.model.AppInfo;
import com.zenderel.speedboost.data.model.ModeItem;
import com.zenderel.speedboost.shortcut.AppGridAdapter;
import com.zenderel.speedboost.shortcut.GameBoosterShortcut;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;

/** Jobs J9 to J13 and J15: the booster screen, started as the home-screen shortcut starts it. */
@RunWith(RobolectricTestRunner.class)
public class GameBoosterTest {


    /**
     * The Robolectric application, whose shadows provide the package manager, preferences and
     * system services used here.
     */
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @Before
    public void reset() {
        GameBoosterShortcut.appList.clear();
        GameBoosterShortcut.gridAdapter = null;
        GameBoosterShortcut.modeList.clear();
    }

    /** Installs an app (with a launcher activity if launchable) whose apk is 1 MB. */
    static void install(String pkg, String label, long installTime, boolean launchable, int flags) throws Exception {
        // A real temp file set to exactly 1024*1024 bytes and used as the apk, so the screens
        // report the app's size as "1.00 MB".
        File apk = File.createTempFile(pkg, ".apk");
        try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
            file.setLength(1024 * 1024);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.firstInstallTime = installTime;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.publicSourceDir = apk.getPath();
        info.applicationInfo.flags = flags;
        shadowOf(app().getPackageManager()).installPackage(info);
        // Only launchable apps get a MAIN/LAUNCHER activity, so only they resolve a launch intent.
        // The non-launchable case is what boostOfAppWithoutLaunchIntentStays relies on.
        if (launchable) {
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app().getPackageManager()).addActivityIfNotPresent(main);
            shadowOf(app().getPackageManager()).addIntentFilterForActivity(main, filter);
        }
    }

    /** Starts the booster as the home-screen shortcut does. */
    static ActivityController<GameBoosterShortcut> boosterFromShortcut() {
        // ACTION_MAIN matches the shortcut intent that Settings installs, which
        // HomeAndSettingsTest checks.
        Intent shortcut = new Intent(app(), GameBoosterShortcut.class).setAction(Intent.ACTION_MAIN);
        return Robolectric.buildActivity(GameBoosterShortcut.class, shortcut).setup();
    }

    static GameBoosterShortcut startBooster() {
        return boosterFromShortcut().get();
    }

    static String text(GameBoosterShortcut booster, int id) {
        return ((TextView) booster.findViewById(id)).getText().toString();
    }

    /**
     * Advances the main looper's fake clock by millis and runs whatever becomes due, without real
     * sleeping.
     */
    static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * One saved entry in the shape JsonStore.toJson writes. Size and date are fixed so a reload
     * can be compared field by field.
     */
    private static String saved(String pkg, String name) {
        return "{\"package_name\":\"" + pkg + "\",\"appname\":\"" + name + "\",\"updated\":0,\"added\":5,"
                + "\"file_size\":\"1.00 MB\",\"installed_date\":\"01/02/26\",\"mode_id\":-1}";
    }

    private static void save(String json) {
        app().getSharedPreferences("my_shared_pref", Context.MODE_PRIVATE).edit().putString("apps", json).commit();
    }

    @Test
    public void gridShowsSavedInstalledAppsThenAddTile() throws Exception {
        // With nothing saved, the list holds only the add tile, and the centre titles prompt the
        // user to add games.
        GameBoosterShortcut empty = startBooster();
        assertEquals(1, GameBoosterShortcut.appList.size());
        assertEquals("Add", text(empty, R.id.game_boost_center_title1));
        assertEquals("your games", text(empty, R.id.game_boost_center_title2));

        install("com.example.racer", "Racer", 1, true, 0);
        // Gone is saved but not installed, so it must vanish from the grid and from the rewritten
        // preference. Racer keeps its saved size.
        save("{\"apps\":[" + saved("com.example.gone", "Gone") + "," + saved("com.example.racer", "Racer") + "]}");
        GameBoosterShortcut booster = startBooster();
        GridView grid = booster.findViewById(R.id.GridView);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("Racer", GameBoosterShortcut.appList.get(0).appName);
        assertEquals("1.00 MB", GameBoosterShortcut.appList.get(0).fileSize);
        assertEquals("Add apps", GameBoosterShortcut.appList.get(1).appName);
        assertEquals("Boost", text(booster, R.id.game_boost_center_title1));
        assertEquals("ready to play", text(booster, R.id.game_boost_center_title2));
        // Parsing and reserializing the expected JSON gives it the same key order and escaping as
        // the stored string, so the strings can be compared directly.
        assertEquals(new JSONObject("{\"apps\":[" + saved("com.example.racer", "Racer") + "]}").toString(),
                app().getSharedPreferences("my_shared_pref", Context.MODE_PRIVATE).getString("apps", null));
    }

    @Test
    public void savedAppsKeepTheirModeAndStopAtFirstBadEntry() throws Exception {
        install("com.example.a", "A", 1, true, 0);
        install("com.example.b", "B", 1, true, 0);
        ModeItem mode = new ModeItem();
        mode.id = 3;
        mode.iconResId = R.drawable.game_launcher;
        GameBoosterShortcut.modeList.add(mode);
        // Replacing "-1" touches only mode_id, since no other field holds -1. The entry must then
        // resolve to this very ModeItem from the static modeList.
        save("{\"apps\":[" + saved("com.example.a", "A").replace("-1", "3") + "]}");
        startBooster();
        assertSame(mode, GameBoosterShortcut.appList.get(0).mode);

        // The middle entry has only package_name. Loading stops there, so B is lost even though it
        // is installed, leaving A plus the add tile: size 2.
        save("{\"apps\":[" + saved("com.example.a", "A") + ",{\"package_name\":\"com.example.b\"},"
                + saved("com.example.b", "B") + "]}");
        startBooster();
        assertEquals(2, GameBoosterShortcut.appList.size());
        assertEquals("A", GameBoosterShortcut.appList.get(0).appName);

        // Unparseable JSON leaves just the add tile.
        save("not json");
        startBooster();
        assertEquals(1, GameBoosterShortcut.appList.size());
    }

    /**
     * Saves one app, taps its tile and follows the boost. After 1 s of looper time the progress
     * bar is still hidden; after 2 s it shows with the app's name as title. The test then waits up
     * to 15 s of real time for the "Boosted" toast before destroying the screen.
     */
    private static GameBoosterShortcut boost(String pkg, boolean launchable) throws Exception {
        install(pkg, "Game", 1, launchable, 0);
        save("{\"apps\":[" + saved(pkg, "Game") + "]}");
        ActivityController<GameBoosterShortcut> controller = boosterFromShortcut();
        GameBoosterShortcut booster = controller.get();
        GridView grid = booster.findViewById(R.id.GridView);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        idle(1000);
        assertEquals(View.INVISIBLE, booster.findViewById(R.id.game_boost_progressbar).getVisibility());
        idle(1000);
        assertEquals(View.VISIBLE, booster.findViewById(R.id.game_boost_progressbar).getVisibility());
        assertEquals("Game", text(booster, R.id.game_boost_center_title1));
        long end = System.currentTimeMillis() + 15000;
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Boosted", ShadowToast.getTextOfLatestToast());
        // The tick threads stop when the screen is destroyed.
        controller.pause().stop().destroy();
        // A cancelled Timer throws IllegalStateException when scheduled, which is how the test
        // proves destroy cancelled boostTimer.
        assertTrue(((ExecutorService) ReflectionHelpers.getField(booster, "progressScheduler")).isShutdown());
        Timer timer = ReflectionHelpers.getField(booster, "boostTimer");
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            public void run() {
            }
        }, 0));
        return booster;
    }

    @Test
    public void boostLaunchesTheTappedApp() throws Exception {
        // A stale selectedIndex from an earlier, longer list must not change which app is
        // launched.
        GameBoosterShortcut.selectedIndex = 2; // as a boost of the third app in a longer list leaves it
        GameBoosterShortcut booster = boost("com.example.racer", true);
        Intent launched = shadowOf(booster).getNextStartedActivity();
        assertEquals("com.example.racer", launched.getComponent().getPackageName());
        assertTrue(booster.isFinishing());
    }

    @Test
    public void boostOfAppWithoutLaunchIntentStays() throws Exception {
        GameBoosterShortcut booster = boost("com.example.service", false);
        // No launcher activity means no launch intent, so nothing starts and the booster stays
        // open.
        assertNull(shadowOf(booster).getNextStartedActivity());
        assertFalse(booster.isFinishing());
    }

    @Test
    public void selectionTileShowsItsSelectedState() {
        AppInfo picked = new AppInfo("A", null);
        picked.selected = true;
        List<AppInfo> apps = List.of(picked, new AppInfo("Add apps", null));
        // With these constructor arguments, the tile's checkbox starts from picked.selected, and a
        // click writes the new state back, here clearing it.
        AppGridAdapter adapter = new AppGridAdapter(new ArrayList<>(apps), true, app(), false);
        CheckBox box = adapter.getView(0, null, new GridView(app())).findViewById(R.id.checkBox);
        assertTrue(box.isChecked());
        box.performClick();
        assertFalse(picked.selected);
    }

    @Test
    public void notificationOnFirstStartAndEveryThirdAfter() {
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // One entry per start: notifications are posted on the 1st, 4th and 7th starts only.
        boolean[] expected = {true, false, false, true, false, false, true};
        for (boolean posted : expected) {
            startBooster();
            assertEquals(posted, shadowOf(manager).size() == 1);
            if (posted) {
                Notification notification = shadowOf(manager).getAllNotifications().get(0);
                Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
                assertEquals(SplashScreen.class.getName(), tap.getComponent().getClassName());
            }
            // Cancelling after each start makes size() reflect only the next start's notification.
            manager.cancelAll();
        }
    }

    /**
     * Starts a booster and looks up the review dialog by the empty tag it is shown under.
     */
    private static DialogFragment reviewOnStart(boolean shown) {
        GameBoosterShortcut booster = startBooster();
        DialogFragment dialog = (DialogFragment) booster.getSupportFragmentManager().findFragmentByTag("");
        assertEquals(shown, dialog != null);
        return dialog;
    }

    @Test
    public void reviewPromptEveryFourthStartUntilNever() {
        // Round 0 answers Later, and the prompt returns on the next fourth start. Round 1 answers
        // Never, after which four more starts show nothing.
        for (int round = 0; round < 2; round++) {
            reviewOnStart(false);
            reviewOnStart(false);
            reviewOnStart(false);
            DialogFragment dialog = reviewOnStart(true);
            assertEquals("Enjoying Game Booster?", ((TextView) dialog.getDialog().findViewById(R.id.text_title)).getText().toString());
            dialog.getDialog().findViewById(round == 0 ? R.id.button_later : R.id.button_never).performClick();
            // Running the looper lets the dismissal complete, so getDialog() is null afterwards.
            idle(0);
            assertNull(dialog.getDialog());
        }
        for (int i = 0; i < 4; i++) {
            reviewOnStart(false);
        }
    }

    @Test
    public void reviewButtonOpensStoreAndStopsPrompt() {
        for (int i = 0; i < 3; i++) {
            reviewOnStart(false);
        }
        DialogFragment dialog = reviewOnStart(true);
        dialog.getDialog().findViewById(R.id.button_review).performClick();
        Intent store = shadowOf(dialog.getActivity()).getNextStartedActivity();
        assertEquals("market://details?id=com.zenderel.speedboost", store.getDataString());
        for (int i = 0; i < 4; i++) {
            reviewOnStart(false);
        }
    }

    @Test
    public void backTwiceExitsGiftAndHomeWork() {
        GameBoosterShortcut booster = startBooster();
        booster.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        // After 2000 ms the first press no longer counts, so the next press only warns again and
        // the press right after it exits.
        idle(2000);
        booster.onBackPressed();
        assertFalse(booster.isFinishing());
        booster.onBackPressed();
        assertTrue(booster.isFinishing());

        booster = startBooster();
        booster.findViewById(R.id.btn_gift).performClick();
        // Tapping the gift button must have created the interstitial.
        assertNotNull(ReflectionHelpers.getField(booster, "interstitialAd"));
        booster.findViewById(R.id.btn_home).performClick();
        assertEquals(SplashScreen.class.getName(),
                shadowOf(booster).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void titlesUseRobotoSetAndTilesUseTitleTypeface() {
        // MainActivity runs first because it sets the static titleTypeface that the grid tiles
        // use.
        Robolectric.setupActivity(MainActivity.class);
        GameBoosterShortcut booster = startBooster();
        Typeface regular = FontProvider.getInstance(app()).getRobotoFonts().getTypeface(Typeface.NORMAL);
        assertNotNull(regular);
        assertSame(regular, ((TextView) booster.findViewById(R.id.game_boost_center_title1)).getTypeface());
        assertSame(regular, ((TextView) booster.findViewById(R.id.game_boost_center_title2)).getTypeface());
        GridView grid = booster.findViewById(R.id.GridView);
        TextView tile = grid.getAdapter().getView(0, null, grid).findViewById(R.id.title);
        assertSame(MainActivity.titleTypeface, tile.getTypeface());
        assertNotNull(MainActivity.titleTypeface);
    }
}

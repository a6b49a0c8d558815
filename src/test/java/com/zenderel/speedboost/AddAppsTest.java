/*
 * Robolectric tests of ShortcutAddApps, the screen that lists installed apps so they can be added
 * to the booster grid. Packages are installed with GameBoosterTest's helpers, and the booster is
 * started first so its static appList is loaded. The add screen is then polled in real time until
 * its list becomes visible. The tests check that checked apps go to the front of the grid and
 * persist, that the sort popup reorders rows and switches the detail column, and which apps the
 * scan leaves out.
 */
package com.zenderel.speedboost;

import static com.zenderel.speedboost.GameBoosterTest.app;
import static com.zenderel.speedboost.GameBoosterTest.boosterFromShortcut;
import static com.zenderel.speedboost.GameBoosterTest.install;
import static com.zenderel.speedboost.GameBoosterTest.startBooster;
import static com.zenderel.speedboost.GameBoosterTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenderel.speedboost.shortcut.GameBoosterShortcut;
import com.zenderel.speedboost.shortcut.ShortcutAddApps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Job J14: the add-apps list, reached from the booster grid's "Add apps" tile. */
@RunWith(RobolectricTestRunner.class)
public class AddAppsTest {

    /**
     * One day in milliseconds. Install times are multiples of it, so their order and their
     * formatted dates are predictable.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * appList and gridAdapter are static on GameBoosterShortcut and outlive a single test, so
     * every test starts with them empty.
     */
    @Before
    public void reset() {
        GameBoosterShortcut.appList.clear();
        GameBoosterShortcut.gridAdapter = null;
    }

    /**
     * Waits up to ten seconds of wall time, sleeping 20 ms and idling the main looper each pass so
     * posted work can run, until the list shows. It returns even if time runs out and leaves the
     * assertions to fail.
     */
    private static ShortcutAddApps startAddApps(Intent intent) throws InterruptedException {
        ShortcutAddApps add = Robolectric.buildActivity(ShortcutAddApps.class, intent).setup().get();
        long end = System.currentTimeMillis() + 10000;
        while (add.listView.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return add;
    }

    /**
     * Each row is built fresh from the adapter rather than taken from the ListView's children, so
     * rows off screen are counted too.
     */
    private static List<String> names(ShortcutAddApps add) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < add.listView.getAdapter().getCount(); i++) {
            names.add(rowText(add.listView, i, R.id.app_name));
        }
        return names;
    }

    private static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void checkedAppsJoinTheGridFirstAndStayAfterRestart() throws Exception {
        install("com.example.alpha", "Alpha", DAY, true, 0);
        install("com.example.beta", "Beta", 2 * DAY, true, 0);
        ActivityController<GameBoosterShortcut> controller = boosterFromShortcut();
        GameBoosterShortcut booster = controller.get();
        GridView grid = booster.findViewById(R.id.GridView);
        // With nothing saved yet, position 0 is the add tile, so clicking it must start
        // ShortcutAddApps.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent next = shadowOf(booster).getNextStartedActivity();
        assertEquals(ShortcutAddApps.class.getName(), next.getComponent().getClassName());
        // The booster is stopped here so that the later restart().resume() exercises its return
        // from the add screen.
        controller.pause().stop();

        ShortcutAddApps add = startAddApps(next);
        assertNotNull(ReflectionHelpers.getField(add, "mInterstitialAd"));
        // With no sort chosen, rows come by name: Alpha before Beta.
        assertEquals(List.of("Alpha", "Beta"), names(add));
        CheckBox beta = add.listView.getAdapter().getView(1, null, add.listView).findViewById(R.id.app_check);
        // Only Beta is checked, so afterwards the grid holds Beta followed by the add tile, a
        // count of 2.
        beta.performClick();
        add.btn_Add.performClick();
        assertTrue(add.isFinishing());

        controller.restart().resume();
        assertEquals(2, grid.getCount());
        assertEquals("Beta", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.title)).getText());
        assertEquals("Boost", text(booster, R.id.game_boost_center_title1));

        // Clearing the static list and starting a new booster reloads from preferences. This shows
        // Beta was saved with the 1 MB apk size and its day-2 install date in MM/dd/yy.
        GameBoosterShortcut.appList.clear();
        startBooster();
        assertEquals(2, GameBoosterShortcut.appList.size());
        assertEquals("Beta", GameBoosterShortcut.appList.get(0).appName);
        assertEquals("com.example.beta", GameBoosterShortcut.appList.get(0).packageName);
        assertEquals("1.00 MB", GameBoosterShortcut.appList.get(0).fileSize);
        assertEquals(new SimpleDateFormat("MM/dd/yy").format(new Date(2 * DAY)), GameBoosterShortcut.appList.get(0).installedDate);
        assertTrue(GameBoosterShortcut.appList.get(0).added > 0);
    }

    /**
     * Opens the sort popup and clicks the chosen entry in the most recently shown popup window.
     */
    private static void sortBy(ShortcutAddApps add, int choice) {
        add.findViewById(R.id.sort_ll).performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(choice).performClick();
    }

    @Test
    public void sortPopupOrdersByNameInstallTimeAndRecent() throws Exception {
        install("com.example.cherry", "Cherry", 30 * DAY, true, 0);
        install("com.example.apple", "Apple", 10 * DAY, true, 0);
        install("com.example.banana", "Banana", 20 * DAY, true, 0);
        install("com.example.date", "Date", 30 * DAY, true, 0);
        // Banana is the only running process, which the Recent sort is expected to put first.
        ActivityManager manager = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo running = new ActivityManager.RunningAppProcessInfo();
        running.processName = "com.example.banana";
        running.pid = 4242;
        shadowOf(manager).setProcesses(Collections.singletonList(running));
        startBooster();

        ShortcutAddApps add = startAddApps(new Intent(app(), ShortcutAddApps.class));
        assertEquals(List.of("Apple", "Banana", "Cherry", "Date"), names(add));
        assertEquals("1.00 MB", rowText(add.listView, 0, R.id.app_detail));

        sortBy(add, R.id.sort_installed);
        assertEquals("Installed", add.txt_title.getText().toString());
        // Cherry and Date share the day-30 install time, so only their set is checked. The rest
        // follow newest first: Banana (day 20), then Apple (day 10).
        assertEquals(Set.of("Cherry", "Date"), new HashSet<>(names(add).subList(0, 2)));
        assertEquals(List.of("Banana", "Apple"), names(add).subList(2, 4));
        // Under the install-time sort, the detail column switches from size to the formatted
        // install date.
        assertEquals(new SimpleDateFormat("MM/dd/yy").format(new Date(30 * DAY)),
                rowText(add.listView, 0, R.id.app_detail));

        sortBy(add, R.id.sort_recent);
        assertEquals("Recent", add.txt_title.getText().toString());
        assertEquals("Banana", names(add).get(0));

        sortBy(add, R.id.sort_name);
        assertEquals(List.of("Apple", "Banana", "Cherry", "Date"), names(add));
    }

    @Test
    public void scanSkipsSystemAppsThisAppAndAppsAlreadyAdded() throws Exception {
        install("com.example.kept", "Kept", DAY, true, 0);
        install("com.example.system", "System", DAY, true, ApplicationInfo.FLAG_SYSTEM);
        install("com.example.added", "Added", DAY, true, 0);
        // The saved entry marks Added as already on the grid. System carries FLAG_SYSTEM, so Kept
        // is the only row left.
        app().getSharedPreferences("my_shared_pref", Context.MODE_PRIVATE).edit().putString("apps",
                "{\"apps\":[{\"package_name\":\"com.example.added\",\"appname\":\"Added\",\"updated\":0,"
                        + "\"added\":1,\"file_size\":\"\",\"installed_date\":\"\",\"mode_id\":-1}]}").commit();
        startBooster();

        ShortcutAddApps add = startAddApps(new Intent(app(), ShortcutAddApps.class));
        assertEquals(List.of("Kept"), names(add));
    }
}

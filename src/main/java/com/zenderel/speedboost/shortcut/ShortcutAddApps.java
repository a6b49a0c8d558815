/*
 * An AsyncTask started in onCreate fills selectedApps and three key lists in the background;
 * onPostExecute then hides the loading images and shows the list sorted by label. Each sort orders
 * one key list, rebuilds temp_itemArray by matching keys back to the scanned apps, and installs a
 * new SortableAppAdapter over it. The add button reads the checked flags from that adapter's
 * items, so a sort must have run before it is pressed. Banner and interstitial ads load alongside,
 * and the interstitial appears as soon as it has loaded.
 */
package com.zenderel.speedboost.shortcut;

import android.app.ActivityManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenderel.speedboost.R;
import com.zenderel.speedboost.data.model.AppInfo;
import com.zenderel.speedboost.controller.adapter.SortableAppAdapter;
import com.zenderel.speedboost.controller.activity.BaseActivity;
import com.zenderel.speedboost.controller.activity.MainActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Lists installed non-system apps that are not already shortcuts. The user can sort them by label,
 * install time or process id. Apps the user checks are put at the front of
 * GameBoosterShortcut.appList.
 */
public class ShortcutAddApps extends BaseActivity {
    /**
     * Holds every scanned app until the add button is pressed; it is then cleared and reused for
     * the checked apps only.
     */
    public ArrayList<AppInfo> selectedApps;
    /**
     * installedTimeArray, defaultOrder and pidArray each get one entry per scanned app in the same
     * step, but each is sorted on its own. The order in one list therefore says nothing about the
     * order in another.
     */
    public ArrayList<Long> installedTimeArray;
    public ArrayList<String> defaultOrder;
    public ArrayList<Integer> pidArray;
    /**
     * Next placeholder id for apps with no running process. It counts down from 0, so such apps
     * get 0, -1, -2 and so on.
     */
    public int fallbackPid = 0;

    public SortableAppAdapter adapter;

    public ImageButton btn_Add;
    /**
     * Records the last chosen sort: 0 by process id, 1 by label, 2 by install time. The initial 1
     * matches the label sort shown after the scan.
     */
    public int type = 1;
    public ListView listView;
    public TextView txt_title;

    /**
     * Cleared and refilled by every sort before being passed to a new adapter.
     */
    public ArrayList<AppInfo> temp_itemArray;

    InterstitialAd mInterstitialAd;
    AdRequest adRequest;

    private AdView mAdView;

    /**
     * Creates a fresh interstitial on each call. The listener shows it as soon as loading
     * completes, with no user action needed.
     */
    private void requestNewInterstitial() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        adRequest = new AdRequest.Builder().build();
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                mInterstitialAd.show();
            }
        });
        mInterstitialAd.loadAd(adRequest);
    }

    public void showSortPopupWindow(View v) {
        LayoutInflater layoutInflater = getLayoutInflater();

        View popupView = layoutInflater.inflate(R.layout.popup_add_app,
                null);
        final PopupWindow popupWindow = new PopupWindow(popupView,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        LinearLayout ll = (LinearLayout) popupView.findViewById(R.id.sort_ll);
        final TextView headerTv = (TextView) popupView.findViewById(R.id.popup_title);
        // The popup header repeats the current sort title.
        headerTv.setText(txt_title.getText());
        headerTv.setTypeface(MainActivity.titleTypeface);
        ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                popupWindow.dismiss();
            }
        });


        // Being focusable and having a background drawable lets the popup take focus and be
        // dismissed by touches outside it.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());

        int[] loc = new int[2];
        v.getLocationOnScreen(loc);
        // Placed at the anchor's screen position, shifted 50 px to the left.
        popupWindow.showAtLocation(v, Gravity.TOP|Gravity.LEFT, loc[0]-50, loc[1]);

        TextView txt_sort = (TextView) popupView.findViewById(R.id.sort_recent);
        txt_sort.setTypeface(MainActivity.titleTypeface);

        txt_sort.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                txt_title.setText(getResources().getString(R.string.sort_apps_recent));

                type = 0;
                popupWindow.dismiss();
                sortByRecent();
            }
        });

        TextView txt_name = (TextView) popupView.findViewById(R.id.sort_name);
        txt_name.setTypeface(MainActivity.titleTypeface);

        txt_name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                txt_title.setText(getResources().getString(R.string.sort_apps_name));


                popupWindow.dismiss();

                type = 1;

                sortByName();
            }
        });

        TextView txt_install = (TextView) popupView.findViewById(R.id.sort_installed);
        txt_install.setTypeface(MainActivity.titleTypeface);
        txt_install.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                txt_title.setText(getResources().getString(R.string.sort_apps_installed));


                type = 2;
                popupWindow.dismiss();
                sortByInstalled();
            }
        });

    }
    public void showAppList() {
        ImageView load_consel = (ImageView) findViewById(R.id.load_consel);
        load_consel.setVisibility(View.GONE);
        ImageView load_wheel = (ImageView) findViewById(R.id.load_wheel);
        load_wheel.setVisibility(View.GONE);
        btn_Add.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
        sortByName();
    }

    /**
     * Sorting the label_-_package strings orders by label first, then by package for equal labels;
     * for example, "Chess_-_a.chess" comes before "Maps_-_b.maps". The text after the separator is
     * matched against packageName, and the first matching app is taken.
     */
    public void sortByName() {

        String str;
        temp_itemArray.clear();

        Collections.sort(defaultOrder);
        for(int i=0;i<defaultOrder.size();i++){

            str = defaultOrder.get(i).split("_-_")[1];
            for (int j = 0; j < selectedApps.size(); j++){

                if(str.equals(selectedApps.get(j).packageName)){
                    temp_itemArray.add(selectedApps.get(j));
                    break;
                }
            }
        }

        adapter = new SortableAppAdapter(ShortcutAddApps.this, temp_itemArray,1);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public void sortByInstalled() {

        temp_itemArray.clear();

        long temp;
        // Newest install first. Each time is matched to the first candidate with that
        // firstInstallTime that is not listed yet.
        Collections.sort(installedTimeArray, Collections.reverseOrder());

        for(int i=0;i<installedTimeArray.size();i++){

            temp = installedTimeArray.get(i);
            for (int j = 0; j < selectedApps.size(); j++){

                // For example, times [9, 5, 5] fill the two 5 entries with two different apps
                // instead of repeating the first.
                if(temp==selectedApps.get(j).installTime && !temp_itemArray.contains(selectedApps.get(j))){
                    temp_itemArray.add(selectedApps.get(j));
                    break;
                }
            }
        }

        adapter = new SortableAppAdapter(ShortcutAddApps.this, temp_itemArray,2);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Running apps carry real positive pids and come first, highest pid first. Apps not running
     * carry 0, -1, … from fallbackPid, so in descending order they follow in scan order.
     */
    public void sortByRecent() {

        temp_itemArray.clear();

        int temp=0;
        Collections.sort(pidArray, Collections.reverseOrder());

        for(int i=0;i<pidArray.size();i++){

            temp = pidArray.get(i);
            for (int j = 0; j < selectedApps.size(); j++){

                if(temp==selectedApps.get(j).pid){
                    temp_itemArray.add(selectedApps.get(j));
                    break;
                }
            }
        }

        adapter = new SortableAppAdapter(ShortcutAddApps.this, temp_itemArray,1);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_apps);
        selectedApps = new ArrayList<AppInfo>();
        installedTimeArray = new ArrayList<Long>();
        defaultOrder = new ArrayList<String>();
        pidArray = new ArrayList<Integer>();
        temp_itemArray = new ArrayList<AppInfo>();


        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        requestNewInterstitial();
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // txt_title is assigned again below to the sort title view, and that later view is the one
        // the sort handlers and popup header use.
        txt_title = (TextView) this.findViewById(R.id.activity_title);

        listView = (ListView)findViewById(R.id.ListView);

        // The scan result is delivered on the main thread only after onCreate returns, so
        // showAppList sees btn_Add and listView already assigned.
        new AppScanTask().execute();
        btn_Add = (ImageButton) this.findViewById(R.id.btn_add);
        btn_Add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectedApps.clear();
                // Reads the adapter's items, so only apps in the currently sorted list can be
                // added.
                for (int i = 0; i < adapter.items.size(); i++) {
                    if (adapter.items.get(i).selected == true) {
                        // Each added time is the current time plus the item index, which gives
                        // increasing stamps in list order. For example, items 2 and 5 at time T
                        // get T+2 and T+5.
                        adapter.items.get(i).added = Calendar.getInstance().getTimeInMillis() + i;
                        selectedApps.add(adapter.items.get(i));

                    }
                }

                // Inserted at index 0 so the new shortcuts come before existing ones, keeping
                // their own list order.
                GameBoosterShortcut.appList.addAll(0,selectedApps);
                finish();

            }
        });

        txt_title = (TextView) this.findViewById(R.id.sort_title);
        txt_title.setTypeface(MainActivity.titleTypeface);
        LinearLayout ll = (LinearLayout) this.findViewById(R.id.sort_ll);


        ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showSortPopupWindow(v);

            }
        });

    }

    @Override
    protected void onDestroy() {
        // The banner is destroyed before the superclass tears down the activity.
        mAdView.destroy();
        super.onDestroy();
    }

    private class AppScanTask extends AsyncTask<Void, Integer, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Start wheel animation
            ImageView logo = (ImageView) findViewById(R.id.load_wheel);
            Animation anim = AnimationUtils.loadAnimation(
                    ShortcutAddApps.this, R.anim.rotate);
            logo.startAnimation(anim);
        }

        @Override
        protected Void doInBackground(Void... unused) {
            // Runs off the main thread and only fills lists; no views are touched until
            // onPostExecute.
            PackageManager packageManager = getPackageManager();
            String packageName;
            String name;
            File tempFile;
            int pid;

            List<ApplicationInfo> appList = packageManager
                    .getInstalledApplications(0);

            for (ApplicationInfo appInfo : appList) {
                // FLAG_SYSTEM is tested as a mask, so an app with that bit set is skipped whatever
                // other flags it carries.
                if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM) {
                    boolean alreadySelected;
                    name = packageManager.getApplicationLabel(appInfo)
                            .toString();
                    packageName = appInfo.packageName;
                    // This app (own package and the "Game Booster" label) is skipped even when
                    // there is no shortcut for the loop to run over.
                    alreadySelected = packageName.equals(getResources().getString(R.string.package_name))
                            && name.equals("Game Booster");

                    for (int check = 0; check < GameBoosterShortcut.appList.size(); check++) {
                        // An app is also skipped if both its label and package match an existing
                        // shortcut.
                        if (name.equals(GameBoosterShortcut.appList.get(check).appName) && packageName
                                .equals(GameBoosterShortcut.appList.get(check).packageName)) {
                            alreadySelected = true;
                            break;
                        }
                    }

                    if (!alreadySelected) {
                        // If getPackageInfo throws, the pid and label entries added just before
                        // remain with no matching app. The sorts find no app for them and leave
                        // them out.
                        try{
                            pid = findProcessId(packageName);
                            pidArray.add(pid);
                            defaultOrder.add(name + "_-_" + packageName);
                            installedTimeArray.add(((packageManager.getPackageInfo(appInfo.packageName, 0)).firstInstallTime));

                            AppInfo app = new AppInfo(name,packageManager.getApplicationIcon(appInfo));
                            app.packageName = packageName;
                            app.installTime = ((packageManager.getPackageInfo(appInfo.packageName, 0)).firstInstallTime);

                            app.installedDate = formatDate((packageManager.getPackageInfo(appInfo.packageName, 0)).firstInstallTime,
                                    "MM/dd/yy");

                            app.pid = pid;

                            tempFile = new File(appInfo.publicSourceDir);
                            // Size of the package file at publicSourceDir in MiB with two
                            // decimals; for example, 5,242,880 bytes gives 5.00 MB.
                            float fileSize = tempFile.length() / (1024f * 1024f);
                            app.fileSize = String.format("%2.02f", fileSize) + " MB";
                            selectedApps.add(app);

                        }catch(PackageManager.NameNotFoundException e){
                            e.printStackTrace();
                        }


                    }
                }
            }
            return null;
        }

        //get pid from package name, or a decreasing placeholder value if the app is not running
        public int findProcessId(String runningPackageName) {
            ActivityManager activityManager = (ActivityManager) ShortcutAddApps.
                    this.getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
            for (int i = 0; i < processes.size(); i++) {
                // Only a running process whose name equals the package name exactly counts as a
                // match.
                if (runningPackageName.equals(processes.get(i).processName)) {
                    return processes.get(i).pid;
                }
            }
            // Post-decrement returns the current value first, so the first call gives 0 and the
            // next gives -1.
            return fallbackPid--;
        }

        public String formatDate(long timeStamp, String dateFormat) {
            // The pattern MM/dd/yy yields month, day and two-digit year, using the default locale
            // and time zone.
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(timeStamp);
            return sdf.format(cal.getTime());
        }



        @Override
        protected void onPostExecute(Void unused) {
            onScanFinished(unused);
        }

        /**
         * Stops the wheel, then showAppList hides the loading images and shows the label-sorted
         * list.
         */
        protected void onScanFinished(Void unused) {
            ImageView logo = (ImageView) findViewById(R.id.load_wheel);
            logo.clearAnimation();
            showAppList();
        }
    }


}

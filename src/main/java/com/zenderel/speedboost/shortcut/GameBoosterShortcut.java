/*
 * Runs the game-boost screen: it restores the saved app list from shared preferences, shows it in
 * a grid that ends with an "Add apps" tile, and on a tap plays a timed boost before launching the
 * chosen app. onCreate wires the views, ads and review dialog, and shows a notification on every
 * third launch. A grid tap waits 2000 ms; then a Timer raises the progress bar by 5 every 100 ms
 * and at 90 starts BoostTask, which sleeps 1600 ms and then launches the package or resets the
 * screen. onPostResume saves the list back, and onBackPressed closes the apply-mode panel or needs
 * a second press within 2000 ms to exit.
 */
package com.zenderel.speedboost.shortcut;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.daimajia.numberprogressbar.OnProgressBarListener;
import com.norbsoft.typefacehelper.TypefaceHelper;
import com.zenderel.speedboost.R;
import com.zenderel.speedboost.controller.activity.BaseActivity;
import com.zenderel.speedboost.controller.activity.SplashScreen;
import com.zenderel.speedboost.controller.fragment.ReviewDialogFragment;
import com.zenderel.speedboost.controller.view.AnimatorHelper;
import com.zenderel.speedboost.controller.view.FontProvider;
import com.zenderel.speedboost.controller.view.StringResolver;
import com.zenderel.speedboost.data.model.AppInfo;
import com.zenderel.speedboost.data.model.ModeItem;
import com.zenderel.speedboost.data.store.JsonStore;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameBoosterShortcut extends BaseActivity implements OnProgressBarListener, ReviewDialogFragment.ReviewListener {

    public static int boostLevel = 1;
    public static int boostCounter = 0;
    public static int notifyCountdown = 0;
    public static int adCounter = 0;
    /**
     * Set to the current activity in onCreate. Like the other static fields here, it lives on past
     * a single activity instance.
     */
    public static GameBoosterShortcut instance;
    public static Typeface titleFont;
    public static AppInfo selectedApp;
    public static Typeface boostFont;
    public static int defaultMode = 1;
    public static FrameLayout boostFrame;
    /**
     * The tapped tile's position, name and icon are copied into these statics before the 2000 ms
     * delay, so the delayed runnable reads them from here.
     */
    public static int selectedIndex;
    public static int selectedCount = 0;
    public static Drawable selectedIcon;
    public static String selectedName;
    public static int modeIndex;
    public static Context appContext;
    public static FrameLayout coverFrame;
    public static AppGridAdapter gridAdapter;
    public static GridView appGrid;
    /**
     * onCreate appends the Add apps tile as the last element. onPostResume assumes it is still
     * last when it drops it before saving.
     */
    public static ArrayList<AppInfo> appList = new ArrayList<>();
    /**
     * parseInstalledApps looks up each saved mode_id here. If this list is empty while onCreate
     * parses, no app gets a mode.
     */
    public static ArrayList<ModeItem> modeList = new ArrayList<>();
    public static Boolean notificationEnabled = true;
    public ImageView hintIcon;
    public ImageView spinnerIcon;
    public ImageView appIcon;
    /**
     * The cover frame's height as laid out, read once in onCreate. Each close of the apply-mode
     * panel reuses it to restore the frame.
     */
    public int coverHeight;
    public SharedPreferences.Editor prefsEditor;
    public LinearLayout applyModeLayout;
    public RelativeLayout gridContainer;
    public SharedPreferences prefs;
    public int totalExecutions = 0;

    AdRequest adRequest;
    TextView titleView;
    TextView subtitleView;
    LinearLayout coverLayout;
    TextView boostingText;
    ProgressBar loadingBar;
    /**
     * Kept so onDestroy or a failed launch can shut down the pulse schedule.
     */
    private ScheduledExecutorService progressScheduler;
    private AdView adView;
    private InterstitialAd interstitialAd;
    /**
     * Null until the first boost starts, which is why onDestroy checks for null.
     */
    private Timer boostTimer;
    private NumberProgressBar boostProgressBar;
    public Boolean isBoosting = false;
    public Boolean isApplyModeOpen = false;
    /**
     * Guards the grid. It is set by a tap that starts a boost and cleared only when the chosen app
     * has no launch intent, so other taps are ignored while a boost runs.
     */
    public Boolean isBoostRunning = false;
    /**
     * Created along with the activity on the main thread, so runnables posted from
     * progressScheduler's pool threads run on the UI thread.
     */
    private Handler uiHandler = new Handler();
    /**
     * Returns (end − start) × fraction, rounded, without adding start. Over the 0 to 100 range of
     * createProgressAnimator that is the value itself; for example, fraction 0.42 gives 42.
     */
    private TypeEvaluator<Integer> progressEvaluator = new TypeEvaluator<Integer>() {
        @Override
        public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
            return Math.round((endValue - startValue) * fraction);
        }
    };
    /**
     * Copies each evaluated value into loadingBar.
     */
    private ValueAnimator.AnimatorUpdateListener progressUpdater = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            loadingBar.setProgress((Integer) animation.getAnimatedValue());
        }
    };
    /**
     * True for 2000 ms after a first back press; a second press within that window exits.
     */
    boolean exitPending = false;

    /**
     * Takes one of three actions. A pending exit falls through to the default back handling, and
     * an open apply-mode panel is closed with the grid rebuilt. Otherwise the press only arms
     * exitPending and shows a toast.
     */
    @Override
    public void onBackPressed() {
        if (exitPending) {
            super.onBackPressed();
        } else if (isApplyModeOpen) {
            hideApplyMode();
            // Closing the panel resets the mode index and swaps in a fresh adapter over the same
            // appList.
            modeIndex = 0;
            gridAdapter = new AppGridAdapter(appList, false, GameBoosterShortcut.this, false);
            appGrid.setAdapter(gridAdapter);
            gridAdapter.notifyDataSetChanged();
            appIcon.setVisibility(View.VISIBLE);
            // Restores the cover frame to full width and the height captured in onCreate.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    coverHeight);
            coverFrame.setLayoutParams(params);
            Animation animation = AnimationUtils.loadAnimation(GameBoosterShortcut.this, R.anim.slide_to_right);
            animation.setDuration(300);
            animation.setInterpolator(new AccelerateInterpolator());
            applyModeLayout.startAnimation(animation);
            applyModeLayout.setVisibility(View.GONE);
        } else {
            exitPending = true;
            Toast.makeText(this, "Please click BACK again to exit",
                    Toast.LENGTH_SHORT).show();

            // Clears the flag after 2000 ms, so two presses further apart only show the toast
            // again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);
        }
    }

    /**
     * Order matters here: the title and spinner views must be found before updateTitles,
     * startSpinner and applyTypefaces use them. prefs must also exist before the app list and
     * notification counter are read.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_booster_shortcut);

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // The review dialog is offered only on a fresh start, not when the activity is recreated
        // from saved state.
        if (savedInstanceState == null) {
            ReviewDialogFragment dialog = ReviewDialogFragment.createDefault(getString(R.string.app_name));
            dialog.setListener(GameBoosterShortcut.this);
            dialog.showIfNeeded(GameBoosterShortcut.this, getSupportFragmentManager(), "");
        }

        coverLayout = (LinearLayout) findViewById(R.id.main_cover);
        spinnerIcon = (ImageView) findViewById(R.id.iv2);
        hintIcon = (ImageView) findViewById(R.id.iv3);
        titleView = (TextView) findViewById(R.id.game_boost_center_title1);
        subtitleView = (TextView) findViewById(R.id.game_boost_center_title2);
        boostingText = (TextView) findViewById(R.id.game_boost_boosting_text);

        updateTitles();
        startSpinner();
        applyTypefaces();

        boostProgressBar = (NumberProgressBar) findViewById(R.id.game_boost_progressbar);
        boostProgressBar.setOnProgressBarListener(this);

        // One private preferences file holds the launch count, notification counter, notification
        // switch and saved app list.
        prefs = getSharedPreferences("my_shared_pref", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Counts launches. The first read defaults to 1 and stores 2, so the stored value stays
        // one ahead of the launches seen.
        totalExecutions = prefs.getInt("total_execution", 1);
        prefsEditor.putInt("total_execution", totalExecutions + 1).commit();

        titleFont = Typeface.createFromAsset(getApplicationContext().getAssets(), "alieron_regular.otf");
        boostFont = Typeface.createFromAsset(getApplicationContext().getAssets(), "octopus_rounded_300.otf");
        TextView text = ((TextView) findViewById(R.id.activity_title));
        text.setText(this.getResources().getString(R.string.app_name));
        appContext = this;
        instance = this;
        // The sentinel default means no list was ever saved. In that case appList is left as it
        // is, and only the tile is appended.
        String defaultValue = "appsnotfound";
        String appData = prefs.getString("apps", defaultValue);
        if (!appData.equals(defaultValue)) {
            appList.clear();
            appList.addAll(parseInstalledApps(appData));
        }
        // The grid ends with the "Add apps" tile; onPostResume leaves it out of what it saves.
        appList.add(new AppInfo(getString(R.string.add_apps), getResources().getDrawable(R.drawable.add_apps)));

        // A stored count of 1, or none, shows the notification and resets the count to 4, and the
        // decrement then stores 3. The next launches store 2 and then 1, so the notification
        // appears on launches 1, 4, 7 and so on.
        notificationEnabled = prefs.getBoolean("notification_on", true);
        if (notificationEnabled) {
            notifyCountdown = prefs.getInt("notification_count", 1);
            if (notifyCountdown <= 1) {
                showBoostNotification();
                notifyCountdown = 4;
            }
            notifyCountdown -= 1;
            prefsEditor.putInt("notification_count", notifyCountdown).commit();
        }

        coverFrame = (FrameLayout) findViewById(R.id.cover_fl);
        boostFrame = (FrameLayout) findViewById(R.id.boost_fl);

        gridContainer = (RelativeLayout) findViewById(R.id.RelativeGrid);
        appGrid = (GridView) findViewById(R.id.GridView);
        // Captured before any resize, so every later close of the apply-mode panel can restore
        // this height.
        coverHeight = coverFrame.getLayoutParams().height;

        ImageView btn_gift = (ImageView) findViewById(R.id.btn_gift);
        btn_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInterstitialAd();
            }
        });

        ImageView btn_home = (ImageView) findViewById(R.id.btn_home);
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(GameBoosterShortcut.this, SplashScreen.class);
                GameBoosterShortcut.this.startActivity(i);
            }
        });

        appIcon = (ImageView) findViewById(R.id.iv1);

        applyModeLayout = (LinearLayout) findViewById(R.id.ApplyMode);
        gridAdapter = new AppGridAdapter(appList, true, GameBoosterShortcut.this, false);
        appGrid.setAdapter(gridAdapter);
        gridAdapter.notifyDataSetChanged();
        modeIndex = 0;
        // Only this second adapter stays attached to the grid, built after modeIndex is reset to
        // 0.
        gridAdapter = new AppGridAdapter(appList, false, GameBoosterShortcut.this, false);
        appGrid.setAdapter(gridAdapter);
        gridAdapter.notifyDataSetChanged();
        appIcon.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                coverHeight);
        coverFrame.setLayoutParams(params);

        // Every tap shows the cover and icons; taps during a running boost do nothing more. The
        // Add apps tile is recognised by its display name matching the add_apps string, and it
        // opens ShortcutAddApps instead of boosting.
        appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                coverLayout.setVisibility(View.VISIBLE);
                appIcon.setVisibility(View.VISIBLE);
                spinnerIcon.setVisibility(View.VISIBLE);
                if (!isBoostRunning) {
                    String addAppsString = GameBoosterShortcut.this.getResources().getString(R.string.add_apps);
                    if (addAppsString.equals(appList.get(position).appName)) {
                        startActivity(new Intent(GameBoosterShortcut.this, ShortcutAddApps.class));
                    } else {
                        // Set at once, before the 2000 ms delay, so taps in between are ignored.
                        isBoostRunning = true;
                        selectedIcon = appList.get(position).icon;
                        selectedName = appList.get(position).appName;
                        selectedIndex = position;
                        selectedApp = appList.get(selectedIndex);
                        // After 2000 ms the cover switches to the chosen app: the spinner is
                        // hidden, the icon blinks, the boosting text pulses and the number bar
                        // appears.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                isBoostRunning = true;
                                boostingText.setVisibility(View.VISIBLE);
                                spinnerIcon.setVisibility(View.INVISIBLE);
                                boostingText.setAlpha(0f);
                                titleView.setText(selectedName);
                                subtitleView.setText("");
                                startProgressUpdates();
                                boostProgressBar.setVisibility(View.VISIBLE);
                                appIcon.setImageDrawable(selectedIcon);
                                spinnerIcon.clearAnimation();
                                spinnerIcon.setAnimation(null);
                                Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
                                appIcon.startAnimation(animation);
                                AnimatorSet set = new AnimatorSet();
                                // These animators are built but never added to the set.
                                Animator[] animators = new Animator[3];
                                animators[1] = AnimatorHelper.playTogether(AnimatorHelper.fadeIn(boostingText
                                        ).setDuration(200),
                                        AnimatorHelper.fadeIn(subtitleView
                                        ).setDuration(200)
                                );
                                animators[2] = AnimatorHelper.playTogether(createProgressAnimator(),
                                        AnimatorHelper.animate(spinnerIcon, new AccelerateDecelerateInterpolator(),
                                                AnimatorHelper.rotationHolder(0, 1440)).setDuration(2000));

                                // The first tick comes after 1000 ms and then one every 100 ms,
                                // each adding 5 on the UI thread. The bar reads 90 on the 18th
                                // tick, about 2700 ms in. Ticks go on until onDestroy or the
                                // failed-launch branch cancels the timer.
                                boostTimer = new Timer();
                                boostTimer.schedule(new TimerTask() {

                                    @Override
                                    public void run() {

                                        runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {
                                                boostProgressBar.incrementProgressBy(5);
                                                // With steps of 5 from 0, the count lands on exactly
                                                // 90 once per run, so BoostTask starts once.
                                                if (boostProgressBar.getProgress() == 90) {
                                                    // An empty String array is passed so that
                                                    // doInBackground's cast to String[] holds.
                                                    new BoostTask(selectedApp, GameBoosterShortcut.this).execute(new String[0]);
                                                }
                                            }

                                        });
                                    }
                                }, 1000, 100);
                                set.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                    }
                                });
                                set.start();
                            }
                        }, 2000);
                    }
                }
            }

        });
    }

    /**
     * Each tap builds and loads a new interstitial and shows it from onAdLoaded. It appears only
     * once loading succeeds, and a failed load shows nothing.
     */
    private void showInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        adRequest = new AdRequest.Builder().build();
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }
        });
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Schedules a pulse every 500 ms, starting at once. The pool thread only posts to uiHandler,
     * so the view animation itself starts on the UI thread.
     */
    private void startProgressUpdates() {
        progressScheduler = Executors.newScheduledThreadPool(2);
        progressScheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                final Runnable updater = new Runnable() {
                    @Override
                    public void run() {
                        pulseBoostingText();
                    }
                };
                uiHandler.post(updater);
            }
        }, 0, 500, TimeUnit.MILLISECONDS);

    }

    /**
     * A 250 ms fade-in followed by a 250 ms fade-out takes 500 ms in all, matching the schedule,
     * so pulses follow each other back to back.
     */
    private void pulseBoostingText() {
        List<Animator> animatorList = new ArrayList<>();
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(boostingText, "alpha", 0f, 1f);
        anim1.setDuration(250);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(boostingText, "alpha", 1f, 0f);
        anim2.setDuration(250);
        animatorList.add(anim1);
        animatorList.add(anim2);
        AnimatorSet animSetXY = new AnimatorSet();
        animSetXY.playSequentially(animatorList);
        animSetXY.start();
    }

    /**
     * Animates loadingBar from 0 to 100 linearly over 2000 ms through progressEvaluator and
     * progressUpdater. The animator is returned without being started.
     */
    private Animator createProgressAnimator() {
        ValueAnimator animator = new ValueAnimator();
        animator.setObjectValues(0, 100);
        animator.setEvaluator(progressEvaluator);
        animator.addUpdateListener(progressUpdater);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(2000);
        return animator;
    }

    /**
     * Loads the rotate_circle view animation and runs it on the spinner. The boost step and
     * onDestroy clear it again.
     */
    private void startSpinner() {

        Animation anim = AnimationUtils.loadAnimation(this, R.anim.rotate_circle);
        spinnerIcon.setAnimation(anim);
        spinnerIcon.startAnimation(anim);

    }

    /**
     * A count of 1 or less means the grid holds at most the Add apps tile, so the prompts to add a
     * game show; otherwise the ready-to-boost titles show. gridAdapter is static, so the null
     * check covers a first onCreate, which calls this before any adapter exists.
     */
    private void updateTitles() {
        if (gridAdapter == null || gridAdapter.getCount() <= 1) {

            titleView.setText(StringResolver.loadString(this, R.string.gameboost_top_add));
            subtitleView.setText(StringResolver.loadString(this, R.string.gameboost_top_game));


        } else {
            titleView.setText(StringResolver.loadString(this, R.string.gameboost_top_boost));
            subtitleView.setText(StringResolver.loadString(this, R.string.gameboost_top_ready));

        }
    }

    /**
     * Styles both titles with the shared roboto collection. The first call here also creates
     * FontProvider.
     */
    private void applyTypefaces() {

        TypefaceHelper.typeface(titleView, FontProvider.getInstance(this).getRobotoFonts());
        TypefaceHelper.typeface(subtitleView, FontProvider.getInstance(this).getRobotoFonts());

    }

    @Override
    protected void onDestroy() {
        // Detaches the rotating animation before the views are torn down, and stops the boost
        // ticks and pulses and the banner.
        spinnerIcon.clearAnimation();
        spinnerIcon.setAnimation(null);
        if (boostTimer != null)
            boostTimer.cancel();
        if (progressScheduler != null)
            progressScheduler.shutdownNow();
        adView.destroy();
        super.onDestroy();
    }

    /**
     * Runs once per boost, when the bar reaches 90: doInBackground waits, then onPostExecute
     * launches app.packageName or resets the screen. As an inner class it reaches the activity's
     * timer, scheduler and bar directly.
     */
    public class BoostTask extends AsyncTask {
        private AppInfo app;
        private ModeItem mode;
        private Context context;

        /**
         * Reads app.mode at construction, so app must be non-null.
         */
        public BoostTask(AppInfo app, Context context) {
            this.app = app;
            this.mode = app.mode;
            this.context = context;
        }

        /**
         * Sleeps 4 × 400 ms, 1600 ms in all. An interrupt is printed and the loop goes on with the
         * next sleep, and null is returned either way.
         */
        protected String waitForBoost(String... params) {
            for (int i = 0; i < 4; ++i) {
                try {
                    Thread.sleep(400);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * Runs on the UI thread from onPostExecute. A missing launch intent is turned into
         * NameNotFoundException, so both failure cases reach the same reset branch.
         */
        protected void launchBoostedApp(String result) {
            Toast.makeText(GameBoosterShortcut.this, "Boosted", Toast.LENGTH_LONG).show();
            try {
                Intent launchIntent = GameBoosterShortcut.this.getPackageManager()
                        .getLaunchIntentForPackage(app.packageName);
                if (launchIntent == null) {
                    throw new NameNotFoundException();
                }
                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                // Clear-task works only together with new-task; flags the package manager set stay.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // Finishing before the launch makes this activity's onDestroy cancel the timer and
                // shut down the scheduler.
                GameBoosterShortcut.this.finish();
                GameBoosterShortcut.this.startActivity(launchIntent);
            } catch (NameNotFoundException ex) {
                // Nothing to launch: stop the ticks and pulses and reset, so taps work again.
                boostTimer.cancel();
                progressScheduler.shutdownNow();
                boostProgressBar.setProgress(0);
                isBoostRunning = false;
            }
            super.onPostExecute(result);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // execute received a String[] as its whole varargs array, so this cast succeeds.
            return waitForBoost((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // waitForBoost always returns null, and the cast just passes it on.
            launchBoostedApp((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

    }

    /**
     * Expects a JSON object with an "apps" array and drops entries whose package is no longer
     * installed. A JSONException stops parsing and returns the apps read so far, so malformed
     * input yields a partial or empty list.
     */
    public ArrayList<AppInfo> parseInstalledApps(String appData) {
        ArrayList<AppInfo> resultlist = new ArrayList<AppInfo>();

        try {
            JSONObject json = new JSONObject(appData);
            JSONArray jArray = json.getJSONArray("apps");
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jObject = jArray.getJSONObject(i);
                AppInfo app = new AppInfo();

                app.packageName = jObject.getString("package_name");
                if (isPackageInstalled(app.packageName)) {
                    app.appName = jObject.getString("appname");
                    app.updated = jObject.getLong("updated");
                    app.added = jObject.getLong("added");
                    app.fileSize = jObject.getString("file_size");
                    app.installedDate = jObject.getString("installed_date");
                    // A mode_id of -1 means no mode. Otherwise the first modeList entry with that
                    // id is attached, and an unknown id leaves app.mode unset.
                    int id = jObject.getInt("mode_id");
                    if (id != -1) {
                        for (int j = 0; j < modeList.size(); j++) {
                            if (id == modeList.get(j).id) {
                                app.mode = modeList.get(j);
                                break;
                            }
                        }
                    }
                    // If the icon cannot be loaded, the app is still kept, just without an icon.
                    try {
                        app.icon = getPackageManager().getApplicationIcon(app.packageName);
                    } catch (NameNotFoundException e) {
                    }
                    resultlist.add(app);
                }
            }
        } catch (JSONException e) {
        }
        return resultlist;
    }

    /**
     * Asks PackageManager for the package's ApplicationInfo; a NameNotFoundException means the
     * package is not installed.
     */
    public Boolean isPackageInstalled(String packagename) {
        try {
            getPackageManager().getApplicationInfo(packagename, 0);

            return true;
        } catch (NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Posts a notification titled with the app name, and tapping it opens SplashScreen.
     */
    public void showBoostNotification() {
        NotificationManager mNotifyMgr =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                0, new Intent(this, SplashScreen.class),
                1);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(getResources().getString(R.string.app_name))
                        .setContentText(getResources().getString(R.string.notification_message)).setContentIntent(pendingIntent);
        // Reusing a fixed id makes each new notification replace the previous one.
        int mNotificationId = 1;
        mNotifyMgr.notify(mNotificationId, mBuilder.build());
    }

    /**
     * Does nothing unless the panel is open. Otherwise it clears the flag, restores the cover
     * height and hides the panel without animation.
     */
    public void hideApplyMode() {
        if (isApplyModeOpen) {
            isApplyModeOpen = false;
            appIcon.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    coverHeight);
            coverFrame.setLayoutParams(params);
            applyModeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on every return to this screen, including after ShortcutAddApps. It hides the spinner
     * and hint views, closes the apply-mode panel, refreshes the titles and saves the list.
     */
    @Override
    protected void onPostResume() {
        ImageView hintIcon = (ImageView) findViewById(R.id.iv3);
        ImageView slideIcon = (ImageView) findViewById(R.id.iv2);
        slideIcon.setVisibility(View.INVISIBLE);
        hintIcon.setVisibility(View.INVISIBLE);
        appIcon.setVisibility(View.VISIBLE);
        hideApplyMode();
        // Apps added in ShortcutAddApps while this screen was paused show now.
        gridAdapter.notifyDataSetChanged();
        updateTitles();
        JsonStore json = new JsonStore();
        // subList drops the last element, the Add apps tile. onCreate's append leaves at least one
        // element, so the end index is not negative.
        json.apps = new ArrayList<>(appList.subList(0, appList.size() - 1));
        prefsEditor.putString("apps", json.toJson()).commit();
        super.onPostResume();
    }

    /**
     * When the number bar reports its maximum, its progress is set to 100.
     */
    @Override
    public void onProgressChange(int current, int max) {
        if (current == max) {
            boostProgressBar.setProgress(100);

        }
    }

    @Override
    public void onLaterClicked() {

    }

    @Override
    public void onNeverClicked() {

    }

    @Override
    public void onReviewClicked() {

    }

}

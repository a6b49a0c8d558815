/*
 * Review prompt dialog that decides whether to appear from a launch counter and a reminder flag
 * kept in ReviewPreferences. It appears on every frequency-th call to showIfNeeded while the
 * reminder is on. Its "Never" and "Review" buttons turn the reminder off for good, "Review" also
 * opens the store page, and "Later" only closes the dialog. Each button notifies the listener, if
 * one is set, before the dialog is dismissed.
 */
package com.zenderel.speedboost.controller.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zenderel.speedboost.R;
import com.zenderel.speedboost.data.market.MarketLinks;
import com.zenderel.speedboost.data.prefs.ReviewPreferences;

public class ReviewDialogFragment extends ListenerFragment<ReviewDialogFragment.ReviewListener> {

    public interface ReviewListener {

        /**
         * Called when the dialog "Never" button has been clicked.
         */
        void onNeverClicked();

        /**
         * Called when the dialog "Review" button has been clicked.
         */
        void onReviewClicked();

        /**
         * Called when the dialog "Later" button has been clicked.
         */
        void onLaterClicked();

    }

    /**
     * Both fields are also written to the arguments and to the saved state, because onCreateDialog
     * reads them back from there when the fragment is recreated.
     */
    private String appName;
    private int frequency;

    public static ReviewDialogFragment newInstance(String appName, int frequency) {
        ReviewDialogFragment fragment = new ReviewDialogFragment();
        fragment.appName = appName;
        fragment.frequency = frequency;

        Bundle bundle = new Bundle();
        bundle.putString("key_app_name", appName);
        bundle.putInt("key_frequency", frequency);
        fragment.setArguments(bundle);

        return fragment;
    }

    public static ReviewDialogFragment createDefault(String appName) {
        // By default the prompt appears on every fourth call to showIfNeeded.
        return newInstance(appName, 4);
    }

    /**
     * Checks the count the next increment will store rather than the current one. For example,
     * with a stored count of 3 and a frequency of 4, 3 + 1 = 4 and 4 % 4 == 0, so the dialog shows
     * if the reminder is on. A frequency of 0 would make the modulo throw ArithmeticException.
     */
    private boolean shouldShow(Context context) {
        SharedPreferences prefs = ReviewPreferences.getPreferences(context);
        int count = ReviewPreferences.getCount(prefs);
        count += 1; // Add one count more each call
        boolean rateReminder = ReviewPreferences.getRateReminder(prefs);

        return count % frequency == 0 && rateReminder;
    }

    private void incrementCount(Context context) {
        SharedPreferences prefs = ReviewPreferences.getPreferences(context);
        int count = ReviewPreferences.getCount(prefs);
        count += 1;
        SharedPreferences.Editor editor = prefs.edit();
        ReviewPreferences.putCount(editor, count);
        editor.apply();
    }

    private void openStore(final Context context) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(MarketLinks.getStoreUri(context))));
        } catch (PackageManager.NameNotFoundException e) {
            // Only the NameNotFoundException declared by MarketLinks.getStoreUri is caught and
            // logged, so the dialog closes without opening the store.
            e.printStackTrace();
        }
    }

    public void setRateReminder(Context context, boolean value) {
        SharedPreferences prefs = ReviewPreferences.getPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        ReviewPreferences.putRateReminder(editor, value);
        editor.apply();
    }

    /**
     * The count is incremented whether or not the dialog shows. This keeps the stored value in
     * step with the count + 1 that shouldShow has just checked, so the next multiple of frequency
     * comes exactly frequency calls later.
     */
    public boolean showIfNeeded(Context context, FragmentManager fragmentManager, String tag) {
        boolean show = shouldShow(context);

        if (show) {
            super.show(fragmentManager, tag);
        }

        incrementCount(context);

        return show;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle saveData;

        // A fresh dialog reads its values from the arguments. A recreated one reads them from the
        // bundle written by onSaveInstanceState.
        if (savedInstanceState == null) {
            appName = getArguments().getString("key_app_name");
            saveData = getArguments();
        } else {
            appName = savedInstanceState.getString("key_app_name");
            saveData = savedInstanceState;
        }

        frequency = saveData.getInt("key_frequency");



        Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.dialog_review);
        // The dialog cannot be cancelled with Back or by tapping outside it, so only the three
        // buttons can close it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        AppCompatTextView title = (AppCompatTextView) dialog.findViewById(R.id.text_title);
        // The app name is inserted into the review_title string resource.
        title.setText(getString(R.string.review_title, appName));



        AppCompatButton actNever = (AppCompatButton) dialog.findViewById(R.id.button_never);
        AppCompatButton actReview = (AppCompatButton) dialog.findViewById(R.id.button_review);
        AppCompatButton actLater = (AppCompatButton) dialog.findViewById(R.id.button_later);

        actNever.setOnClickListener(new NeverClickListener());
        actReview.setOnClickListener(new ReviewClickListener());
        actLater.setOnClickListener(new LaterClickListener());

        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("key_app_name", appName);
        outState.putInt("key_frequency", frequency);
    }

    class NeverClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (getListener() != null) {
                getListener().onNeverClicked();
            }
            dismiss();
            // getActivity() is read after dismiss() within the same click, while the fragment is
            // still attached.
            setRateReminder(getActivity(), false);
        }

    }

    class ReviewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (getListener() != null) {
                getListener().onReviewClicked();
            }
            dismiss();
            setRateReminder(getActivity(), false);
            openStore(getActivity());
        }

    }

    class LaterClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (getListener() != null) {
                getListener().onLaterClicked();
            }
            // Unlike the other two buttons, "Later" leaves the reminder on, so the dialog comes
            // back at the next multiple of frequency.
            dismiss();
        }

    }

}

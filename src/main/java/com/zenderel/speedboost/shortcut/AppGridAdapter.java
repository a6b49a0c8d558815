/*
 * Supplies grid cells that show each AppInfo's icon, label and optional mode icon, with a checkbox
 * in selection mode. Checking a box writes the app's selected flag and moves
 * GameBoosterShortcut.selectedCount by one, so the list and that static count change together.
 * Cells built within one second of the adapter's construction fade and grow in, with a delay that
 * rises with position, then settle back to full size. This happens only outside selection mode and
 * while animateOnShow is set.
 */
package com.zenderel.speedboost.shortcut;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenderel.speedboost.R;
import com.zenderel.speedboost.data.model.AppInfo;
import com.zenderel.speedboost.controller.activity.MainActivity;

import java.util.ArrayList;

public class AppGridAdapter extends BaseAdapter {

    private ArrayList<AppInfo> apps;
    private Context context;
    /**
     * Construction time in milliseconds. getView compares it with the current time so that only
     * cells built during the first second are animated.
     */
    private Long createdAt;
    private Boolean selectionMode;
    /**
     * Public so callers can switch the entry animation off after construction; the constructor
     * overwrites this initializer with showAnimation.
     */
    public Boolean animateOnShow = true;

    public AppGridAdapter(ArrayList<AppInfo> apps, Boolean selectionMode,Context context,Boolean showAnimation) {
        this.context = context;
        this.selectionMode = selectionMode;
        this.apps = apps;
        this.animateOnShow = showAnimation;
        this.createdAt = System.currentTimeMillis();
    }

    /**
     * In selection mode one fewer cell is reported than apps holds, so the last element is not
     * shown; for example, 10 apps give 9 cells.
     */
    public int getCount() {
        if (selectionMode)
            return apps.size() - 1;
        else
            return apps.size();
    }

    /**
     * No item or id is exposed through the adapter; the grid's data is read only from apps.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("ClickableViewAccessibility")
    public View getView(final int position, View view, ViewGroup parent) {
        // A new cell is inflated on every call and the passed-in view is not reused, so listeners
        // and animations are attached to a fresh view each time.
        view = LayoutInflater.from(
                parent.getContext()).inflate(
                R.layout.list_item_grid, null);

        TextView txt_title = (TextView) view.findViewById(R.id.title);
        txt_title.setTypeface(MainActivity.titleTypeface);
        txt_title.setTextColor(Color.BLACK);

        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        final View itemView = view;
        if (selectionMode) {
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            checkBox.setVisibility(View.VISIBLE);
            // The saved state is set before the listener is attached, so restoring it does not
            // change selectedCount.
            checkBox.setChecked(apps.get(position).selected);

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    // Every check or uncheck moves the shared count by one. The count follows
                    // toggles on these boxes only; a fresh view starts from the app's state.
                    apps.get(position).selected = isChecked;
                    if (isChecked)
                        GameBoosterShortcut.selectedCount++;
                    else
                        GameBoosterShortcut.selectedCount--;
                }
            });

            // Tints the whole cell while the box is pressed and clears the tint on release or
            // cancel. Returning false lets the checkbox still handle the touch and toggle.
            checkBox.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            itemView.setBackgroundColor(Color.parseColor("#92d5e8"));
                            break;
                        case MotionEvent.ACTION_UP:
                            itemView.setBackgroundColor(Color.TRANSPARENT);
                            break;

                        case MotionEvent.ACTION_CANCEL:
                            itemView.setBackgroundColor(Color.TRANSPARENT);

                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });

        } else {
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            checkBox.setVisibility(View.INVISIBLE);
        }
        // The mode icon is set only when the app has a mode; otherwise the layout's own image is
        // kept.
        if (apps.get(position).mode != null) {
            ImageView appMode = (ImageView) view.findViewById(R.id.mode_icon);
            appMode.setImageDrawable(context.getResources().getDrawable(
                    apps.get(position).mode.iconResId));
        }
        txt_title.setText(apps.get(position).appName);

        imageView.setImageDrawable(apps.get(position).icon);


        // Example: with createdAt at 10,000 ms, a cell drawn at 10,800 ms animates, while one
        // drawn at 11,200 ms appears at once.
        if (createdAt + 1000 >= System.currentTimeMillis() && animateOnShow && !selectionMode) {

            final Animation animAlpha = new AlphaAnimation(0.0f, 1.0f);
            final Animation animScale = new ScaleAnimation(0.0f, 1.05f, 0.0f,
                    1.05f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            final Animation animScaleSmooth = new ScaleAnimation(1.05f, 1f,
                    1.05f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);

            // Later cells fade and grow for longer: position 0 takes 300 ms and position 5 takes
            // 500 ms, which staggers the entry.
            final long timeToStart = 300 + 40 * position;
            animAlpha.setDuration(timeToStart);
            animScale.setDuration(timeToStart);
            animScaleSmooth.setDuration(200);
            animScaleSmooth.setInterpolator(new AccelerateInterpolator());

            AnimationSet set = new AnimationSet(true);
            set.addAnimation(animAlpha);
            set.addAnimation(animScale);
            // Fill-after keeps the cell at 1.05 scale and full opacity until the 200 ms settle
            // animation brings it back to 1.
            set.setFillAfter(true);
            set.setInterpolator(new DecelerateInterpolator());
            set.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {}

                @Override
                public void onAnimationRepeat(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {
                    itemView.startAnimation(animScaleSmooth);
                }
            });

            view.startAnimation(set);
        }


        return view;
    }

}

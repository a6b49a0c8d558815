/*
 * Binds each AppInfo in items to a list_item_app row, reusing the recycled view when one is passed
 * in. Each row's checkbox writes straight into that app's selected flag, so the caller reads the
 * picked apps back from the same list afterwards. The detail column shows installedDate when type
 * is 2 and fileSize for any other value.
 */
package com.zenderel.speedboost.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenderel.speedboost.R;
import com.zenderel.speedboost.controller.activity.MainActivity;
import com.zenderel.speedboost.data.model.AppInfo;

import java.util.ArrayList;

/**
 * Rows of the add-apps list: icon, name, and the install date (type 2) or the size (any other
 * type). The checkbox sets AppInfo.selected.
 */
public class SortableAppAdapter extends BaseAdapter {

    /**
     * Held by reference and changed in place: checkbox clicks land in these same AppInfo objects
     * the caller owns.
     */
    public ArrayList<AppInfo> items;
    private Context context;
    private int type;

    public SortableAppAdapter(Context context, ArrayList<AppInfo> items, int type) {
        this.context = context;
        this.items = items;
        this.type = type;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_item_app, parent, false);
        }
        final AppInfo app = items.get(position);

        ((ImageView) view.findViewById(R.id.app_icon)).setImageDrawable(app.icon);
        TextView name = (TextView) view.findViewById(R.id.app_name);
        name.setText(app.appName);
        // This static is null until MainActivity.onCreate has run.
        name.setTypeface(MainActivity.titleTypeface);
        ((TextView) view.findViewById(R.id.app_detail)).setText(type == 2 ? app.installedDate : app.fileSize);

        CheckBox checkBox = (CheckBox) view.findViewById(R.id.app_check);
        // A recycled view still carries the previous row's listener, so it is removed before
        // setChecked. Otherwise restoring this row's state would fire that listener and write the
        // value into the wrong app.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(app.selected);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                app.selected = isChecked;
            }
        });
        return view;
    }
}

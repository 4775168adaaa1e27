/*
 * Turns a list of AppInfo into grid cells, reusing a cell the grid hands back and inflating the
 * caller's layout otherwise; that layout must contain the icon and label views looked up by id.
 */
package com.torvodex.assitivetouchs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvodex.assitivetouchs.model.AppInfo;
import com.futuretech.assitivetouch.R;

import java.util.ArrayList;

/**
 * Shows each AppInfo's icon and label in the given item layout, in list order, so a grid position
 * is the list index.
 */
public class AppListAdapter extends ArrayAdapter<AppInfo> {
    private int layout;

    public AppListAdapter(Context context, int layout, ArrayList<AppInfo> apps) {
        super(context, layout, apps);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // attachToRoot is false because the grid adds the returned view itself.
            view = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        }
        // Action slots from getPanelItems carry no icon, so the image is cleared with null.
        AppInfo app = getItem(position);
        ((ImageView) view.findViewById(R.id.custom_action_iv_icon)).setImageDrawable(app.getIcon());
        ((TextView) view.findViewById(R.id.custom_action_tv_label)).setText(app.getLabel());
        return view;
    }
}

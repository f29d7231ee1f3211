/*
 * Fills each grid cell from one AppEntry. It inflates the given layout when no recycled view is
 * offered, sets the icon and the package name, and, when built with fadeOut true, starts the fade
 * animation each time a cell is bound. The adapter shows the list passed in, so callers that want
 * an empty grid build a new adapter over a new list.
 */
package com.ralmetor.amazingbatterysaver.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetor.amazingbatterysaver.R;
import com.ralmetor.amazingbatterysaver.util.FontLoader;

import java.util.List;

/**
 * Grid cells of running apps: icon and package name; with fadeOut each cell fades away, as the
 * apps are about to be closed.
 */
public class AppListAdapter extends ArrayAdapter<AppEntry> {
    private int resource;
    private boolean fadeOut;

    public AppListAdapter(Context context, int resource, List<AppEntry> apps, boolean fadeOut) {
        super(context, resource, apps);
        this.resource = resource;
        this.fadeOut = fadeOut;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled view is reused as is; both fields are set again below, so no stale data
        // stays.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        AppEntry entry = getItem(position);
        ((ImageView) view.findViewById(R.id.row_icon)).setImageDrawable(entry.getIcon());
        TextView text = (TextView) view.findViewById(R.id.row_text);
        // Cheap per row, since FontLoader hands back one cached typeface.
        text.setTypeface(FontLoader.getTypeface(getContext()));
        text.setText(entry.getPackageName());
        if (fadeOut) {
            // Started on every bind, so a cell scrolled back into view fades again.
            view.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fade_out));
        }
        return view;
    }
}

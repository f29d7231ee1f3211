package com.ralmetor.amazingbatterysaver.helper;

import android.graphics.drawable.Drawable;

/**
 * A running app shown in the app grids: its icon and package name.
 */
public class AppEntry {
    private Drawable icon;
    private String packageName;

    /**
     * The icon is the one loaded when the grid was built; it is not reloaded.
     */
    public AppEntry(Drawable icon, String packageName) {
        this.icon = icon;
        this.packageName = packageName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getPackageName() {
        return packageName;
    }
}

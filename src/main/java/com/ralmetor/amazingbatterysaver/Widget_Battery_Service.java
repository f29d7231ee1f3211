/*
 * Background service that listens for battery-change broadcasts and redraws the widget with the
 * percentage, a fill bar scaled to it, and a charging icon. onStart loads preferences and
 * registers the receiver, which reads prefs, so onStart must run before any broadcast is handled.
 * Each broadcast stores the percent and charge status in fields, then refreshWidget builds fresh
 * RemoteViews from them. The binder gives bound clients the same stored percent and a refresh
 * call. running and pluggedIn are static, so they are shared across the process.
 */
package com.ralmetor.amazingbatterysaver;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.BatteryManager;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

public class Widget_Battery_Service extends Service {
    public static boolean running;
    private int pollInterval = 10000;
    private int batteryMode;
    private boolean modeFlag;
    private boolean startEnabled;
    private SharedPreferences prefs;
    public static boolean pluggedIn = false;
    private int batteryPercent = 0;
    private int chargeStatus = 0;
    private SharedPreferences.Editor prefsEditor;
    private BroadcastReceiver batteryReceiver=new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {

            // With the level extra missing, level defaults to 0 and the result is 0%.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            Log.d ("BATTERY_STAT", intent.getClass().getName());
            // Stored in a field so refreshWidget can choose the charging icon's visibility.
            chargeStatus=intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
            Log.e("status", ""+chargeStatus);
            Log.e("level", ""+level);
            Log.e("scale", ""+scale);
            startEnabled = prefs.getBoolean("startflag", false);
            Log.e("startbooleanflag", ""+startEnabled);
            // With startflag set, pluggedIn becomes false while charging or full and true
            // otherwise; both branches on its prior value reach the same result.
            if (startEnabled) {
                if (pluggedIn) {
                    if (chargeStatus== BatteryManager.BATTERY_STATUS_CHARGING ||
                            chargeStatus==BatteryManager.BATTERY_STATUS_FULL) {
                        Log.e("call if plug_flag", ""+ pluggedIn);
                        pluggedIn = false;
                    }else {
                        Log.e("call else plug_flag", ""+ pluggedIn);
                        pluggedIn = true;
                    }
                } else {
                    if(chargeStatus== BatteryManager.BATTERY_STATUS_CHARGING ||
                            chargeStatus==BatteryManager.BATTERY_STATUS_FULL){
                        Log.e("if plug_flag", ""+ pluggedIn);
                        pluggedIn = false;
                    }else{
                        Log.e("else plug_flag", ""+ pluggedIn);
                        pluggedIn = true;
                    }
                }

            }
            // Integer math, e.g. level 45 and scale 50 give 4500/50 = 90; a scale of 0 would throw
            // ArithmeticException.
            batteryPercent=level*100/scale;
            refreshWidget(context);

        }
    };

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if(batteryReceiver != null)
        {
            unregisterReceiver(batteryReceiver);
        }
        Widget_Battery_Service.running=false;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return binder;
    }

    @Override
    public void onStart(Intent intent, int startid) {
        super.onStart(intent, startid);
        // Preferences and their editor are loaded here, so the receiver's prefs lookup depends on
        // this running before registration.
        prefs =PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();
        batteryMode =prefs.getInt("mode", 1);
        modeFlag = prefs.getBoolean("modeflag",false);
        startEnabled = prefs.getBoolean("startflag", false);
        Log.d ("BATTERY_STAT", "battery service onCreate");

        Widget_Battery_Service.running=true;
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current state
        // at once and the widget is drawn without waiting for a change.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }
    private void refreshWidget(Context context){
        RemoteViews remoteViews = new RemoteViews(context
                .getPackageName(), R.layout.widget_battery_layout);
        remoteViews.setTextViewText(R.id.txtbattery_text, batteryPercent+"%");
        // fill bar width in pixels; a bitmap needs at least one pixel
        int fillWidth=Math.max(1, batteryPercent*97/100);
        Log.e("img_widht", ""+fillWidth);
        Bitmap fill = Bitmap.createBitmap(fillWidth, 60, Bitmap.Config.ARGB_8888);
        fill.eraseColor( getResources().getColor(R.color.widgetcolor));
        remoteViews.setImageViewBitmap(R.id.imgfill, fill);
        // The zigzag icon shows only while the status is charging or full and is hidden for any
        // other status, including the default 0.
        if(chargeStatus== BatteryManager.BATTERY_STATUS_CHARGING ||
                chargeStatus==BatteryManager.BATTERY_STATUS_FULL) {
            remoteViews.setViewVisibility(R.id.imgcharge_zigzag, View.VISIBLE);
        }else{
            remoteViews.setViewVisibility(R.id.imgcharge_zigzag, View.INVISIBLE);
        }
        remoteViews.setOnClickPendingIntent(R.id.txtbattery_text, WidgetBatteryProvider.createMainIntent(context));
        // Reattaches the click action, because every refresh replaces the widget with a newly
        // built RemoteViews.
        WidgetBatteryProvider.updateWidget(context.getApplicationContext(), remoteViews);
    }
    private int getBatteryPercent(){
        return batteryPercent;
    }
    /**
     * Rebuilds the widget from the last stored percent and status without reading the battery
     * again.
     */
    public void refresh() {
        refreshWidget(this);
    }
    /**
     * Binder exposing the percent and refresh calls, handed to clients by onBind.
     */
    private final BatteryInterface.BatteryStub binder = new BatteryInterface.BatteryStub()
    {
        @Override
        public int getPercent() {
            // Returns the field last set by the receiver, which is 0 until the first broadcast
            // arrives.
            return getBatteryPercent();
        }

        @Override
        public void refresh() {
            // The qualified call reaches the service's refresh; an unqualified call would resolve
            // to this stub method and recurse.
            Widget_Battery_Service.this.refresh();
        }
    };
}

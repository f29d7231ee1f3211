/*
 * Home-screen widget provider that starts and stops the battery service and paints the widget's
 * first fill bar. The static createMainIntent and updateWidget are reused by the service to build
 * the click action and push RemoteViews to the widget. onEnabled and onDisabled start or stop the
 * service through the serviceIntent field. onReceive alternates between starting and stopping on
 * each broadcast using the toggled flag, then passes the broadcast to the base class for dispatch.
 */
package com.ralmetor.amazingbatterysaver;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

public class WidgetBatteryProvider extends AppWidgetProvider {
    RemoteViews remoteViews;
    private boolean toggled = false;
    private Intent serviceIntent = null;

    public static PendingIntent createMainIntent(Context context)
    {
        Intent mainIntent = new Intent(context, MainActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_CANCEL_CURRENT cancels any existing pending intent with request code 2 before a new
        // one is created from mainIntent.
        return PendingIntent.getActivity(context, 2, mainIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    public static void updateWidget(Context context, RemoteViews views)
    {
        ComponentName  comp = new ComponentName(context, WidgetBatteryProvider.class);
        // Updating by ComponentName applies the same views to every placed instance of this
        // provider's widget.
        AppWidgetManager.getInstance(context).updateAppWidget(comp, views);
    }
    @Override
    public void onDisabled(Context context)
    {
        if(null != this.serviceIntent) {
            context.stopService(this.serviceIntent);
            serviceIntent = null;
        }
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context)
    {
        if(serviceIntent == null)
        {
            serviceIntent = new Intent(context, Widget_Battery_Service.class);
            context.startService(serviceIntent);
        }
        super.onEnabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        serviceIntent = new Intent(context, Widget_Battery_Service.class);
        // toggled flips on every broadcast this instance receives, including enable and update
        // broadcasts, so successive broadcasts alternate between start and stop.
        if(toggled)
            context.stopService(serviceIntent);
        else
            context.startService(serviceIntent);
        toggled = !toggled;
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_battery_layout);
        // Full-width 112x60 bar drawn before any battery reading; the service later redraws it at
        // percent*97/100 pixels wide.
        Bitmap fill = Bitmap.createBitmap(112, 60, Bitmap.Config.ARGB_8888);
        fill.eraseColor( context.getResources().getColor(R.color.widgetcolor));
        remoteViews.setImageViewBitmap(R.id.imgfill, fill);
        remoteViews.setOnClickPendingIntent(R.id.txtbattery_text, createMainIntent(context));
        updateWidget(context, remoteViews);

    }
}

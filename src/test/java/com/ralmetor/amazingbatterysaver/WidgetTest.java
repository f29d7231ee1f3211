/*
 * Checks the battery widget and its service. A shadow routes provider-wide widget updates to every
 * widget id of that provider. One test creates a widget, checks the fill drawn before any battery
 * data, and taps the text to confirm it opens MainActivity and records a start of
 * Widget_Battery_Service. It then runs that service through sticky broadcasts. The other test
 * binds the service and sends raw transactions: code 1 returns the percent, code 2 redraws the
 * widgets, and a call without the interface token must fail.
 */
package com.ralmetor.amazingbatterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.BatteryManager;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.ShadowWidgetManager.class)
public class WidgetTest {

    /** Robolectric drops updates sent by provider name; hand them to the widgets of that provider. */
    @Implements(AppWidgetManager.class)
    public static class ShadowWidgetManager extends ShadowAppWidgetManager {
        /**
         * getAppWidgetIds(provider) lists the ids that createWidget made for that provider class,
         * so the update reaches each of them.
         */
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    /**
     * This must match the descriptor the service's binder checks and registers;
     * queryLocalInterface looks it up by this string.
     */
    private static final String TOKEN = "com.ralmetor.amazingbatterysaver.IBattery";
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    @Test
    public void updateDrawsFullFillThenServiceShowsPercentFillAndChargeIcon() {
        // A width of 112 is the fill drawn before any battery broadcast has been seen.
        int id = widgets.createWidget(WidgetBatteryProvider.class, R.layout.widget_battery_layout);
        View widget = widgets.getViewFor(id);
        assertEquals(112, fillWidth(widget));
        // The click fires the intent attached to the text; after it, one activity start and one
        // service start are checked.
        widget.findViewById(R.id.txtbattery_text).performClick();
        Intent tapped = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tapped.getComponent().getClassName());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(Widget_Battery_Service.class.getName(), started.getComponent().getClassName());
        // startCommand(0, 1) passes flags 0 and start id 1.
        Robolectric.buildService(Widget_Battery_Service.class, started).create().startCommand(0, 1);

        battery(BatteryManager.BATTERY_STATUS_CHARGING);
        widget = widgets.getViewFor(id);
        assertEquals("90%", ((TextView) widget.findViewById(R.id.txtbattery_text)).getText().toString());
        // After the 90% charging broadcast, the fill narrows from 112 to 87.
        assertEquals(87, fillWidth(widget));
        assertEquals(View.VISIBLE, widget.findViewById(R.id.imgcharge_zigzag).getVisibility());
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING);
        // A change of status alone, with the same level, hides the charge icon.
        assertEquals(View.INVISIBLE, widgets.getViewFor(id).findViewById(R.id.imgcharge_zigzag).getVisibility());
    }

    @Test
    public void binderReturnsPercentRedrawsWidgetAndRefusesCallsWithoutToken() throws Exception {
        Widget_Battery_Service service = Robolectric.buildService(Widget_Battery_Service.class)
                .create().startCommand(0, 1).get();
        battery(BatteryManager.BATTERY_STATUS_CHARGING);
        // onBind is called directly, and in the same process queryLocalInterface yields the
        // service's own object.
        IBinder binder = service.onBind(new Intent(app, Widget_Battery_Service.class));
        assertTrue(binder.queryLocalInterface(TOKEN) instanceof BatteryInterface);

        assertEquals(90, call(binder, 1, true).readInt());
        int id = widgets.createWidget(WidgetBatteryProvider.class, R.layout.widget_battery_layout);
        // A widget created after the service has data still starts at 112 until code 2 redraws it.
        assertEquals(112, fillWidth(widgets.getViewFor(id)));
        call(binder, 2, true);
        assertEquals(87, fillWidth(widgets.getViewFor(id)));
        try {
            // The SecurityException may surface from transact itself or from readException; either
            // way it lands in the catch.
            call(binder, 1, false);
            fail("transaction without the interface token was accepted");
        } catch (SecurityException expected) {
        }
    }

    private static Parcel call(IBinder binder, int code, boolean token) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        if (token) {
            data.writeInterfaceToken(TOKEN);
        }
        // Flags 0 make this a two-way call that fills the reply.
        binder.transact(code, data, reply, 0);
        // The reply must be rewound before reading; readException rethrows any exception the
        // service wrote, and otherwise steps past the header so the next read is the result.
        reply.setDataPosition(0);
        reply.readException();
        return reply;
    }

    private void battery(int status) {
        app.sendStickyBroadcast(MainActivityTest.battery(45, 50, status, 0));
        // Draining the looper lets the receivers run before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int fillWidth(View widget) {
        // The fill width is read from the bitmap of the image view, not from the view's own
        // layout.
        return ((BitmapDrawable) ((ImageView) widget.findViewById(R.id.imgfill)).getDrawable()).getBitmap().getWidth();
    }
}

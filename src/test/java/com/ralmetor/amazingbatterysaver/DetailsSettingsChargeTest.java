/*
 * Robolectric tests for the details, settings and charge screens and the tab bars that link them.
 * Battery state arrives as sticky ACTION_BATTERY_CHANGED broadcasts built by
 * MainActivityTest.battery, and the main looper is idled so receivers run. The open helper follows
 * a click to the started intent and builds that activity. filledDot reads the page indicator from
 * recorded canvas circles, and swipeLeft feeds raw touch events to page the details pager. Saved
 * settings are read back through the default shared preferences and the details pages.
 */
package com.ralmetor.amazingbatterysaver;

import static android.os.BatteryManager.BATTERY_PLUGGED_AC;
import static android.os.BatteryManager.BATTERY_STATUS_CHARGING;
import static android.os.BatteryManager.BATTERY_STATUS_DISCHARGING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailsSettingsChargeTest {

    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Returns the class name of the activity the click started. It throws a NullPointerException
     * if nothing was started.
     */
    private static String started(Activity from, int id) {
        from.findViewById(id).performClick();
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Asserts that the click targets the expected type before building it from that same intent.
     */
    private static <T extends Activity> T open(Activity from, int id, Class<T> type) {
        from.findViewById(id).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The broadcast is sticky, so receivers registered later still get it. Idling delivers it to
     * the receivers that are already registered.
     */
    private static void broadcast(int level, int status, int plugged) {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(
                MainActivityTest.battery(level, 100, status, plugged));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // Legacy graphics mode (the only one on Linux Arm) records draw calls but renders no pixels,
    // so this reads the drawn circles: one ring per page, and returns which ring is filled.
    private static int filledDot(View indicator, int pages) {
        // A 320×20 canvas; only the recorded circle calls matter, not its pixels.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 20, Bitmap.Config.ARGB_8888));
        indicator.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        List<Float> rings = new ArrayList<Float>();
        float fill = -1;
        for (int i = 0; i < drawn.getCirclePaintHistoryCount(); i++) {
            ShadowCanvas.CirclePaintHistoryEvent circle = drawn.getDrawnCircle(i);
            // Stroked circles are the empty rings. Any other style is taken as the filled dot, and
            // the last one drawn wins.
            if (circle.paint.getStyle() == Paint.Style.STROKE) {
                rings.add(circle.centerX);
            } else {
                fill = circle.centerX;
            }
        }
        assertEquals(pages, rings.size());
        // The filled dot's centre x is matched to a ring's centre x. For example, rings at 10 and
        // 30 with the fill at 30 give 1. The result is -1 when no ring shares the fill's centre.
        return rings.indexOf(fill);
    }

    /** A finger drawn from right to left across the screen at height y. */
    private static void swipeLeft(Activity activity, float y) {
        // Four events 20 ms apart at x = 300, 210, 120 and 30, a 270 px drag to the left within 60
        // ms. Idling afterwards lets the pager settle.
        long start = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(start, start + 20 * i, actions[i], 300 - 90 * i, y, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void detailsTabShowsTwoPagesUnderAnIndicatorAndTheBatteryStatus() {
        BT_Details details = open(main(), R.id.llbatttery_Details, BT_Details.class);
        // The battery broadcast follows the opening, so the screen must react to a live broadcast,
        // not only read state at start.
        broadcast(60, BATTERY_STATUS_CHARGING, BATTERY_PLUGGED_AC);

        ViewPager pager = (ViewPager) details.findViewById(R.id.pager);
        View indicator = details.findViewById(R.id.indicator);
        assertEquals(0, filledDot(indicator, 2));
        // A nonzero height shows that the pager was laid out, so the swipe can move it.
        assertTrue(pager.getHeight() > 0);
        swipeLeft(details, 200);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, filledDot(indicator, 2));

        assertEquals("Good", text(details, R.id.txthealth));
        // The broadcast temperature of 312 is in tenths of a degree, so it shows as 31.2℃.
        assertEquals("31.2\u2103", text(details, R.id.txttemperature));
        assertEquals("4200mV", text(details, R.id.txtvoltage));
        assertEquals("Li-ion", text(details, R.id.txttechonlogy));
        assertEquals("Charging", text(details, R.id.txtstatus));
        assertEquals("AC", text(details, R.id.txtplugged));
        // With no capacity saved in settings, the current charge reads "Unknown mAH".
        assertEquals("Unknown mAH", text(details, R.id.txtcrntbattery));
    }

    @Test
    public void settingsRefusesBadFieldsAndSavedDetailsShowOnDetailsPages() {
        MainActivity main = main();
        BT_Setting setting = open(main, R.id.imgSettings, BT_Setting.class);
        int[] fields = {R.id.edtcapacity, R.id.edtstandby, R.id.edtphone, R.id.edtnetwork,
                R.id.edtmusic, R.id.edtvideo};
        // Capacity, standby, phone, network and music hold valid numbers; the video value is
        // varied by the loop.
        String[] values = {"3000", "300", "10", "8", "40", ""};
        // An empty value and the non-numeric "9h" must both be refused with a toast. Only "9"
        // saves "battery_details" and finishes the screen.
        for (String video : new String[] {"", "9h", "9"}) {
            values[5] = video;
            for (int i = 0; i < fields.length; i++) {
                ((TextView) setting.findViewById(fields[i])).setText(values[i]);
            }
            setting.findViewById(R.id.btnsave).performClick();
            assertEquals(video.equals("9"), setting.isFinishing());
            assertEquals(video.equals("9"), PreferenceManager.getDefaultSharedPreferences(setting)
                    .contains("battery_details"));
            if (!video.equals("9")) {
                assertEquals(setting.getString(R.string.Enter_numbers),
                        ShadowToast.getTextOfLatestToast());
            }
        }

        BT_Details details = open(main, R.id.llbatttery_Details, BT_Details.class);
        broadcast(60, BATTERY_STATUS_CHARGING, BATTERY_PLUGGED_AC);
        // The expected figures equal the saved values scaled by the 60 % level: 3000×60/100 =
        // 1800, 300×0.6 = 180, and 9×0.6 = 5.4, shown as "5 h".
        assertEquals("1800mAH", text(details, R.id.txtcrntbattery));
        assertEquals("180 h", text(details, R.id.txtstandby));
        assertEquals("5 h", text(details, R.id.txtVideo));
        // pages the system recreates (after a rotation) read the saved details too
        ActivityController<BT_Details> recreated = Robolectric.buildActivity(BT_Details.class).setup();
        recreated.recreate();
        assertEquals("1800mAH", text(recreated.get(), R.id.txtcrntbattery));
        assertEquals("180 h", text(recreated.get(), R.id.txtstandby));

        // After the loop, values[5] is "9", so the reopened settings must show every saved field.
        setting = open(main, R.id.imgSettings, BT_Setting.class);
        for (int i = 0; i < fields.length; i++) {
            assertEquals(values[i], text(setting, fields[i]));
        }
    }

    @Test
    public void chargeTabFollowsTheChargeStagesAndShowsTips() {
        BT_Charge charge = open(main(), R.id.llCharge, BT_Charge.class);
        // At 57 % on AC the plug label and icon appear and the fast stage is ongoing.
        broadcast(57, BATTERY_STATUS_CHARGING, BATTERY_PLUGGED_AC);
        TextView plug = (TextView) charge.findViewById(R.id.txtimgchargeicon);
        ImageView plugIcon = (ImageView) charge.findViewById(R.id.imgchargeicon);
        assertEquals(View.VISIBLE, plug.getVisibility());
        assertEquals("AC", plug.getText().toString());
        assertEquals(R.drawable.plug_32, shadowOf(plugIcon.getDrawable()).getCreatedFromResId());
        assertEquals("Ongoing", text(charge, R.id.txtfastcharge));

        // At 90 % the fast stage is finished and the full stage is ongoing. At 100 % while still
        // charging, the trickle stage is ongoing.
        broadcast(90, BATTERY_STATUS_CHARGING, BATTERY_PLUGGED_AC);
        assertEquals("Finished", text(charge, R.id.txtfastcharge));
        assertEquals("Ongoing", text(charge, R.id.txtfullcharge));
        broadcast(100, BATTERY_STATUS_CHARGING, BATTERY_PLUGGED_AC);
        assertEquals("Ongoing", text(charge, R.id.txttricklecharge));

        // Unplugged and discharging, the plug is hidden and every stage goes back to Waiting.
        broadcast(100, BATTERY_STATUS_DISCHARGING, 0);
        assertEquals(View.GONE, plug.getVisibility());
        assertEquals("Waiting", text(charge, R.id.txtfastcharge));
        assertEquals("Waiting", text(charge, R.id.txtfullcharge));
        assertEquals("Waiting", text(charge, R.id.txttricklecharge));

        int[] icons = {R.id.imgfastcharge, R.id.imgfullcharge, R.id.imgtricklecharge};
        int[] tips = {R.string.Use_Constant, R.string.Reduce_charge, R.string.Use_Trickle};
        for (int i = 0; i < icons.length; i++) {
            // An ACTION_DOWN on each stage icon shows a popup. Its message is the tip at the same
            // index in tips.
            charge.findViewById(icons[i]).dispatchTouchEvent(
                    MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            assertEquals(charge.getString(tips[i]), ((TextView) popup.getContentView()
                    .findViewById(R.id.custom_toast_message)).getText().toString());
        }
    }

    @Test
    public void batteryImageOpensThePowerUsageScreenOnlyWhereTheDeviceHasOne() {
        // With checkActivities on, starting an intent that nothing resolves throws. The screens
        // must check before starting the power usage screen.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent usage = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
        for (boolean present : new boolean[] {false, true}) {
            if (present) {
                // Registers a resolver only on the second pass. On the first pass nothing may be
                // started, so the started intent is null.
                ResolveInfo info = new ResolveInfo();
                info.activityInfo = new ActivityInfo();
                info.activityInfo.packageName = "com.android.settings";
                info.activityInfo.name = "com.android.settings.PowerUsageSummary";
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                        .addResolveInfoForIntent(usage, info);
            }
            MainActivity main = main();
            BT_Charge charge = open(main, R.id.llCharge, BT_Charge.class);
            // Both the main screen and the charge screen must behave the same.
            for (Activity screen : new Activity[] {main, charge}) {
                screen.findViewById(R.id.llbetteryimage).performClick();
                Intent started = shadowOf(screen).getNextStartedActivity();
                assertEquals(present ? usage.getAction() : null, started == null ? null : started.getAction());
            }
        }
    }

    @Test
    public void tabBarsOpenTheNamedScreens() {
        MainActivity main = main();
        assertEquals(BT_Task_Killer.class.getName(), started(main, R.id.llTask_Killer));
        BT_Details details = open(main, R.id.llbatttery_Details, BT_Details.class);
        BT_Charge charge = open(main, R.id.llCharge, BT_Charge.class);
        int[] tabs = {R.id.llBattery, R.id.llCharge, R.id.llMode, R.id.llbatttery_Details,
                R.id.llTask_Killer};
        Class<?>[] screens = {MainActivity.class, BT_Charge.class, BT_Mode_Setting_List.class,
                BT_Details.class, BT_Task_Killer.class};
        for (int i = 0; i < tabs.length; i++) {
            // Each screen's own tab is skipped, since clicking it is not expected to open that
            // screen.
            if (screens[i] != BT_Details.class) {
                assertEquals(screens[i].getName(), started(details, tabs[i]));
            }
            if (screens[i] != BT_Charge.class) {
                assertEquals(screens[i].getName(), started(charge, tabs[i]));
            }
        }
        // Opening another screen from a tab finishes the details and charge screens.
        assertTrue(details.isFinishing());
        assertTrue(charge.isFinishing());
    }
}

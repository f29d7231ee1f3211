/*
 * Builds ACTION_BATTERY_CHANGED intents that the other test classes reuse, and checks how the main
 * screen shows a battery broadcast and the stored mode. Health, temperature, voltage and
 * technology are fixed, so the details screens can expect "Good", "31.2℃", "4200mV" and "Li-ion".
 */
package com.ralmetor.amazingbatterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Level divided by scale gives the percent shown. The temperature extra is in tenths of a
     * degree Celsius and the voltage in millivolts.
     */
    static Intent battery(int level, int scale, int status, int plugged) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, scale)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4200)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion");
    }

    @Test
    public void batteryBroadcastShowsPercentFillAndStoredModeName() {
        Application app = RuntimeEnvironment.getApplication();
        // The mode is committed before the activity is built, so setup reads it. The stored 2 must
        // show as the Sleep Mode name.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("mode", 2).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View fill = activity.findViewById(R.id.llfillrect);
        // The full width is read before the broadcast and serves as the 100 % reference.
        int fullWidth = fill.getLayoutParams().width;

        app.sendStickyBroadcast(battery(57, 100, BatteryManager.BATTERY_STATUS_CHARGING,
                BatteryManager.BATTERY_PLUGGED_AC));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("57%", ((TextView) activity.findViewById(R.id.txtbattery_text)).getText().toString());
        // Integer arithmetic: for example, a full width of 200 gives 200*57/100 = 114.
        assertEquals(fullWidth * 57 / 100, fill.getLayoutParams().width);
        assertEquals(app.getString(R.string.Sleep_Mode),
                ((TextView) activity.findViewById(R.id.txtmode)).getText().toString());
        // the body (panel, mode row, Optimize button) scrolls in the room the empty ad slot leaves
        assertTrue(((View) activity.findViewById(R.id.llmain).getParent()).getHeight() > 0);
    }
}

/*
 * Launches the main screen under Robolectric and prints its visible texts. A battery-changed
 * intent is built from system properties, falling back to defaults when a property is absent or
 * not an integer, and is sent as a sticky broadcast. The activity is then created from the
 * launcher intent and the main looper is drained. Finally the window's view tree is walked
 * depth-first, starting from the decor view.
 */
package com.ralmetor.amazingbatterysaver;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric (not part of the test suite): mvn test -Dtest=Start
 * -Dlevel=23. Opens MainActivity with the launcher intent after a battery broadcast built from
 * the -D properties, and prints each visible text with its view id's name.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * It runs as a JUnit test only so Robolectric's runner can supply the Android environment, and
     * it asserts nothing.
     */
    @Test
    public void start() {
        // Each extra reads the system property of the same name. For example, -Dlevel=23 replaces
        // the default 57, and technology is read as a plain string.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, Integer.getInteger("level", 57))
                .putExtra(BatteryManager.EXTRA_SCALE, Integer.getInteger("scale", 100))
                .putExtra(BatteryManager.EXTRA_STATUS, Integer.getInteger("status", BatteryManager.BATTERY_STATUS_CHARGING))
                .putExtra(BatteryManager.EXTRA_PLUGGED, Integer.getInteger("plugged", BatteryManager.BATTERY_PLUGGED_AC))
                .putExtra(BatteryManager.EXTRA_HEALTH, Integer.getInteger("health", BatteryManager.BATTERY_HEALTH_GOOD))
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, Integer.getInteger("temperature", 300))
                .putExtra(BatteryManager.EXTRA_VOLTAGE, Integer.getInteger("voltage", 4000))
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, System.getProperty("technology", "Li-ion"));
        // The broadcast is sent sticky and before the activity exists, so a receiver the activity
        // registers later still receives it.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        // setup() drives the activity through create, start, resume and visible.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // Work posted while the activity starts up runs here, so the printed texts include it.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Main screen:");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // isShown() is false when this view or any ancestor is not visible, so returning here
        // skips the whole hidden subtree.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are skipped; TextView subclasses such as buttons are printed too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String name = view.getId() == View.NO_ID ? "(no id)"
                    : view.getResources().getResourceEntryName(view.getId());
            System.out.println("  " + name + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

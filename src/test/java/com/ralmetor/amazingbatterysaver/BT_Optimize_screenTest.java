/*
 * Robolectric tests for the optimize screen, which is opened from the main screen's Optimize
 * button. It scans the running apps, lists the user apps, closes them on request, offers power
 * options and shows the battery fill. Two shadows stand in for the system. KillRecorder keeps
 * every package passed to killBackgroundProcesses. SizeReporter answers each package size query on
 * a thread of its own after 100 ms, or throws when no size is registered.
 * runTwoUserAppsAndASystemApp seeds packages, processes, sizes and icons. The tests then call
 * openFromMain and use waitFor to let the scan finish in real time. BT_Task_KillerTest reuses the
 * static maps and lists here; killed is cleared by the seeding helper, while sizes is only
 * overwritten or trimmed.
 */
package com.ralmetor.amazingbatterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralmetor.amazingbatterysaver.helper.AppEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BT_Optimize_screenTest.KillRecorder.class, BT_Optimize_screenTest.SizeReporter.class})
public class BT_Optimize_screenTest {
    // Package names used throughout. MAIL and GAME are installed as user apps and PHONE as a
    // system app by runTwoUserAppsAndASystemApp.
    static final String MAIL = "com.example.mail", GAME = "com.example.game", PHONE = "com.android.phone";

    /** Records every package closed (the stock shadow keeps only the last). */
    @Implements(ActivityManager.class)
    public static class KillRecorder extends ShadowActivityManager {
        /**
         * Static, so every test and BT_Task_KillerTest share it. It is cleared only in
         * runTwoUserAppsAndASystemApp, so any test that checks kills must call that helper first.
         */
        static final List<String> killed = new ArrayList<>();

        @Implementation
        protected void killBackgroundProcesses(String packageName) {
            // Appends in call order and keeps duplicates. BT_Task_KillerTest compares this list
            // with equals, so both the order and the count of calls matter there.
            killed.add(packageName);
        }
    }

    /**
     * Reports a package's size a little after the call returns, from a thread of its own, as a
     * device's binder thread does while the scan waits on its semaphore (the stock shadow posts
     * it to the busy main looper). The query fails for a package without a size.
     */
    @Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
    public static class SizeReporter extends ShadowApplicationPackageManager {
        /**
         * Keyed by package name and static across tests. A package with no entry makes the size
         * query throw instead of answering.
         */
        static final Map<String, PackageStats> sizes = new HashMap<>();

        @Implementation
        protected void getPackageSizeInfoAsUser(String packageName, int userId, Object observer) {
            // Throws synchronously before any thread starts, so the observer is never called for
            // that package. The failed-query test relies on this to keep MAIL out of the list.
            if (!sizes.containsKey(packageName)) {
                throw new IllegalStateException("no size for " + packageName);
            }
            // Answers off the main looper, as a binder thread would. For this reason the tests
            // must wait in real time rather than only idle the looper.
            new Thread(() -> {
                try {
                    // The 100 ms delay makes the result arrive after getPackageSizeInfoAsUser has
                    // already returned to the scan.
                    Thread.sleep(100);
                    ((IPackageStatsObserver) observer).onGetStatsCompleted(sizes.get(packageName), true);
                } catch (InterruptedException | RemoteException e) {
                    // Rewraps both checked exceptions so the lambda compiles, since Runnable.run
                    // may not throw them.
                    throw new AssertionError(e);
                }
            }).start();
        }
    }

    /** Two user apps and a system app run beside this app, each with an icon and a known size. */
    static void runTwoUserAppsAndASystemApp() {
        // Builds the shared fixture that both this class and BT_Task_KillerTest start from.
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        // Clears kills left over from earlier tests, so the later assertions see only this test's
        // kills.
        KillRecorder.killed.clear();
        install(MAIL, 0);
        install(GAME, 0);
        // PHONE gets FLAG_SYSTEM, so the tests expect the scan to skip it even though it has a
        // running process.
        install(PHONE, ApplicationInfo.FLAG_SYSTEM);
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        // This app's own package is also among the running processes. The expected list [MAIL,
        // GAME] therefore leaves out both the system app and the app itself, and keeps the order
        // given here.
        for (String name : new String[] {MAIL, PHONE, GAME, app.getPackageName()}) {
            processes.add(new ActivityManager.RunningAppProcessInfo(name, 1, new String[] {name}));
            PackageStats stats = new PackageStats(name);
            // A nonzero code size is given to each of the four packages, so every one of them can
            // answer the size query.
            stats.codeSize = 4000;
            SizeReporter.sizes.put(name, stats);
            packages.setApplicationIcon(name, new ColorDrawable(Color.BLUE));
        }
        // Hands a copy of the list to the shadow, so later changes to processes do not reach it.
        shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE))
                .setProcesses(new ArrayList<>(processes));
    }

    // Installs a package whose flags always include FLAG_INSTALLED. For example, install(PHONE,
    // FLAG_SYSTEM) stores FLAG_SYSTEM | FLAG_INSTALLED.
    private static void install(String name, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.flags = flags | ApplicationInfo.FLAG_INSTALLED;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    // Returns the package names in adapter order. Every adapter item must be an AppEntry, or the
    // cast throws ClassCastException.
    static List<String> listed(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((AppEntry) grid.getAdapter().getItem(i)).getPackageName());
        }
        return names;
    }

    // Idles the main looper after setup so work that setup posted has run before the click. It
    // then builds the optimize screen from the exact intent the main screen started.
    static BT_Optimize_screen openFromMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.txtoptimize).performClick();
        return Robolectric.buildActivity(BT_Optimize_screen.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Waits in real time (at most 15 s) for the condition, idling the main looper. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Checks the condition, fails once 15 000 ms have passed, idles the looper, then sleeps 50
        // ms. That gives roughly 300 polls at most, and the sleeps let the SizeReporter threads
        // deliver their results.
        for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean(); Thread.sleep(50)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void listsTheTwoUserAppsClosesThemAndReportsTwo() throws InterruptedException {
        runTwoUserAppsAndASystemApp();
        BT_Optimize_screen screen = openFromMain();
        Button button = (Button) screen.findViewById(R.id.btncancel);
        ProgressBar bar = (ProgressBar) screen.findViewById(R.id.pb_optimize);
        // The scan counts as done only when the bar reads 100 and the button has turned into
        // "optimize now". Either one alone could be seen before the list is complete.
        waitFor(() -> bar.getProgress() == 100 && button.getText().toString().equals("optimize now"));

        GridView grid = (GridView) screen.findViewById(R.id.gridView1);
        TextView power = (TextView) screen.findViewById(R.id.txtpower_consumption);
        assertEquals(List.of(MAIL, GAME), listed(grid));
        assertEquals("2 apps using power and memory", power.getText().toString());

        // The first click on the same button closes the listed apps. Its label then changes to
        // "Finish".
        button.performClick();
        waitFor(() -> button.getText().toString().equals("Finish"));
        assertEquals("2 apps closed", power.getText().toString());
        assertEquals(0, grid.getAdapter().getCount());
        // containsAll accepts any order and extra entries. BT_Task_KillerTest checks the exact
        // order instead.
        assertTrue(KillRecorder.killed.containsAll(List.of(MAIL, GAME)));
        assertFalse(KillRecorder.killed.contains(screen.getPackageName()));

        // The second click on the button, now labelled Finish, ends the screen.
        button.performClick();
        assertTrue(screen.isFinishing());
    }

    // The JUnit timeout of 30 000 ms bounds the whole test, in addition to the 15 s limit inside
    // waitFor.
    @Test(timeout = 30000)
    public void aFailedSizeQueryLeavesThatAppOutAndTheScanGoesOn() throws InterruptedException {
        runTwoUserAppsAndASystemApp();
        // With MAIL's size missing, its query throws. The scan must still reach "optimize now" and
        // list only GAME.
        SizeReporter.sizes.remove(MAIL);
        BT_Optimize_screen screen = openFromMain();
        Button button = (Button) screen.findViewById(R.id.btncancel);
        waitFor(() -> button.getText().toString().equals("optimize now"));
        assertEquals(List.of(GAME), listed((GridView) screen.findViewById(R.id.gridView1)));
        // The count text is not made singular: one app reads "1 apps".
        assertEquals("1 apps using power and memory",
                ((TextView) screen.findViewById(R.id.txtpower_consumption)).getText().toString());
    }

    @Test
    public void withNoOtherAppsShowsPowerOptionsThatChangeTheSettingsThenFinish() throws InterruptedException {
        // The seeding helper is not called here. The test expects the scan to find no other apps,
        // so the button goes straight to "Finish" and the grid is hidden.
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Application.WIFI_SERVICE);
        // Wi-Fi and Bluetooth are switched on first, so the option buttons start at "ON" and each
        // click can be seen turning them "OFF".
        wifi.setWifiEnabled(true);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bluetooth).setState(BluetoothAdapter.STATE_ON);
        BT_Optimize_screen screen = openFromMain();
        Button button = (Button) screen.findViewById(R.id.btncancel);
        waitFor(() -> button.getText().toString().equals("Finish"));
        assertEquals(View.GONE, screen.findViewById(R.id.gridView1).getVisibility());

        Button wifiButton = (Button) screen.findViewById(R.id.btnwifidata);
        assertEquals("ON", wifiButton.getText().toString());
        wifiButton.performClick();
        assertFalse(wifi.isWifiEnabled());
        assertEquals("OFF", wifiButton.getText().toString());
        Button bluetoothButton = (Button) screen.findViewById(R.id.btnbluetoothdata);
        assertEquals("ON", bluetoothButton.getText().toString());
        bluetoothButton.performClick();
        assertEquals(BluetoothAdapter.STATE_OFF, bluetooth.getState());
        assertEquals("OFF", bluetoothButton.getText().toString());

        // The brightness value stored for each choice index in the dialog, from 0 to 4.
        int[] brightness = {25, 63, 127, 191, 255};
        for (int i = 0; i < brightness.length; i++) {
            assertEquals(brightness[i], choose(screen, R.id.imgbtnscreen_brightness, i, Settings.System.SCREEN_BRIGHTNESS));
        }
        // The screen-off timeout in milliseconds for each choice index, from 15 s to 30 min.
        int[] timeouts = {15000, 30000, 60000, 120000, 600000, 1800000};
        for (int i = 0; i < timeouts.length; i++) {
            assertEquals(timeouts[i], choose(screen, R.id.imgbtnscreen_timeout, i, Settings.System.SCREEN_OFF_TIMEOUT));
        }
        AudioManager audio = (AudioManager) app.getSystemService(Application.AUDIO_SERVICE);
        // Starting from normal makes the switch to silent visible.
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        screen.findViewById(R.id.imgbtnsilent_mode).performClick();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());

        button.performClick();
        assertTrue(screen.isFinishing());
    }

    /** Opens the dialog of a power option, picks a choice and reads back the system setting. */
    private static int choose(Activity screen, int buttonId, int choice, String setting) {
        screen.findViewById(buttonId).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
        return Settings.System.getInt(screen.getContentResolver(), setting, -1);
    }

    @Test
    public void batteryFillFollowsTheLevelAndCancelCloses() {
        // A level of 50 on a scale of 100, so the screen should show "50%" and a half-height fill.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(MainActivityTest.battery(50, 100,
                BatteryManager.BATTERY_STATUS_DISCHARGING, 0));
        BT_Optimize_screen screen = openFromMain();
        assertEquals("50%", ((TextView) screen.findViewById(R.id.txtbattery_text)).getText().toString());
        // The full height comes from the layout params and is the 100 % reference. For example, a
        // height of 120 expects a bitmap 2*120*50/100 = 120 px tall; multiplying before dividing
        // avoids integer truncation.
        int fullHeight = screen.findViewById(R.id.llfillrect).getLayoutParams().height;
        ImageView fill = (ImageView) screen.findViewById(R.id.imgfill);
        // at density 1 (Robolectric's mdpi) the code draws the fill twice as tall
        assertEquals(2 * fullHeight * 50 / 100, ((BitmapDrawable) fill.getDrawable()).getBitmap().getHeight());

        Button button = (Button) screen.findViewById(R.id.btncancel);
        assertEquals("Cancel", button.getText().toString());
        // Before any scan has completed, the button reads "Cancel" and simply finishes the screen.
        button.performClick();
        assertTrue(screen.isFinishing());
    }
}

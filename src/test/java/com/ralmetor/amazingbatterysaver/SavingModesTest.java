/*
 * Robolectric tests for the quick toggles and saving modes, starting from the main screen. Each
 * test seeds preferences, Wi-Fi, Bluetooth or settings, then starts the main screen with a 50 %
 * battery broadcast. Mode screens are opened from the mode list for a result, and their result is
 * fed back by hand with returnResult. That is why the main screen is paused and stopped when the
 * list opens, then restarted to see the mode in force. Assertions read system settings, the ringer
 * mode, the stored "mode" and "modeflag" preferences and the resource ids of the icons.
 */
package com.ralmetor.amazingbatterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SavingModesTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    private final BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();

    /**
     * Idles after each click, so any work the click posts has run before the checks.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the resource id the ImageView's drawable was created from, so icons can be compared
     * by id.
     */
    private static int image(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Reads the background resource id, which is how the mode list marks the chosen mode with
     * tick_on or tick_off.
     */
    private static int tick(Activity a, int id) {
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns -1 when the setting was never written.
     */
    private int setting(String name) {
        return Settings.System.getInt(app.getContentResolver(), name, -1);
    }

    private void assertSettings(int brightness, int timeout, boolean wifiOn) {
        assertEquals(brightness, setting(Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(timeout, setting(Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals(wifiOn, wifi.isWifiEnabled());
    }

    /** Clicks a row of the mode list and returns the intent it started for a result. */
    private static Intent open(Activity list, int row, Class<?> screen) {
        click(list, row);
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Passes the finished screen's result code and intent back to the screen that started it, as
     * the system would.
     */
    private static void returnResult(Activity from, Activity to, Intent started) {
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    private ActivityController<MainActivity> startMain() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Sent after setup with idling, so the main screen's receiver is already registered when
        // the 50 % level arrives.
        app.sendStickyBroadcast(MainActivityTest.battery(50, 100, 3, 0));
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Opens the mode list from the main screen's Mode tab; the main screen stops behind it. */
    private static Activity openModeList(ActivityController<MainActivity> main) {
        click(main.get(), R.id.llMode);
        Intent toList = shadowOf(main.get()).getNextStartedActivity();
        // Stops the main screen the way the system does when the mode list covers it. Later
        // restart().start().resume() can then show what the main screen does on return.
        main.pause().stop();
        return Robolectric.buildActivity(BT_Mode_Setting_List.class, toList).setup().get();
    }

    /** Opens the brightness screen from the customised mode, drags the bar, goes back with the result. */
    private static void dragBrightness(Activity custom, int progress) {
        click(custom, R.id.llcustombrightness);
        Intent toBar = shadowOf(custom).getNextStartedActivityForResult().intent;
        Activity b = Robolectric.buildActivity(BT_Brightness_Progress.class, toBar).setup().get();
        SeekBar bar = (SeekBar) b.findViewById(R.id.brighnesscontroll);
        // Calls the listener's start and stop around setProgress, so the screen sees a full drag
        // by the user and not just a bare progress change.
        SeekBar.OnSeekBarChangeListener touch = shadowOf(bar).getOnSeekBarChangeListener();
        touch.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        touch.onStopTrackingTouch(bar);
        // Back both finishes the brightness screen and sets the result handed to the customised
        // mode.
        b.onBackPressed();
        returnResult(b, custom, toBar);
    }

    @Test
    public void quickTogglesChangeSystemSettingsAndIcons() {
        // Starting at 255 means the first brightness press wraps around to 25.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
        wifi.setWifiEnabled(true);
        shadowOf(bt).setState(BluetoothAdapter.STATE_ON);
        MainActivity a = startMain().get();

        click(a, R.id.llwifi);
        assertFalse(wifi.isWifiEnabled());
        // wifi36 marks Wi-Fi off and wifi_36 marks it on; the Bluetooth icons follow the same
        // pattern.
        assertEquals(R.drawable.wifi36, image(a, R.id.imgbtnwifi));
        click(a, R.id.llwifi);
        assertTrue(wifi.isWifiEnabled());
        assertEquals(R.drawable.wifi_36, image(a, R.id.imgbtnwifi));
        click(a, R.id.llbluetooth);
        assertEquals(BluetoothAdapter.STATE_OFF, bt.getState());
        assertEquals(R.drawable.bluetooh36, image(a, R.id.imgbtnbluetooth));
        click(a, R.id.llbluetooth);
        assertEquals(BluetoothAdapter.STATE_ON, bt.getState());
        assertEquals(R.drawable.bluetooh_36, image(a, R.id.imgbtnbluetooth));

        // Each press steps through 25, 63, 127, 191 and 255, then wraps to 25, with a matching
        // icon for each level.
        int[] levels = {25, 63, 127, 191, 255, 25};
        int[] levelIcons = {R.drawable.brightness_1_36, R.drawable.brightness_2_36, R.drawable.brightness_3_36,
                R.drawable.brightness_4_36, R.drawable.brightness_5_36, R.drawable.brightness_1_36};
        for (int i = 0; i < levels.length; i++) {
            click(a, R.id.llbrightness);
            assertEquals(levels[i], setting(Settings.System.SCREEN_BRIGHTNESS));
            assertEquals(levelIcons[i], image(a, R.id.imgbtnbrightness));
        }
        // The timeout steps through 15 s to 30 min and wraps back to 15 s, which shows the 15 s
        // icon.
        int[] timeouts = {15000, 30000, 60000, 120000, 600000, 1800000, 15000};
        for (int timeout : timeouts) {
            click(a, R.id.llTimeout);
            assertEquals(timeout, setting(Settings.System.SCREEN_OFF_TIMEOUT));
        }
        assertEquals(R.drawable.timeout_15s36, image(a, R.id.imgbtnTimeout));
        // Normal size (category 2): the ringer cycles normal, silent, vibrate, normal
        int[] ringer = {AudioManager.RINGER_MODE_SILENT, AudioManager.RINGER_MODE_VIBRATE,
                AudioManager.RINGER_MODE_NORMAL};
        int[] soundIcons = {R.drawable.silent_32, R.drawable.vibrate_32, R.drawable.sound_3_32};
        for (int i = 0; i < ringer.length; i++) {
            click(a, R.id.llSound);
            assertEquals(ringer[i], audio.getRingerMode());
            assertEquals(soundIcons[i], image(a, R.id.imgbtnSound));
        }

        // GPS and flight mode are not switched directly; they open the system settings screens.
        click(a, R.id.llgps);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        click(a, R.id.llFlightmode);
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        assertEquals(R.drawable.data36, image(a, R.id.imgbtnData));
        click(a, R.id.llData);
        assertEquals(R.drawable.data_36, image(a, R.id.imgbtnData));
    }

    @Test
    public void modeButtonTurnsTheStoredModeOffThenOn() {
        // The stored mode is 2 with the flag on, so starting the main screen applies it: silent
        // ringer and the on button.
        prefs.edit().putInt("mode", 2).putBoolean("modeflag", true).commit();
        wifi.setWifiEnabled(true);
        shadowOf(bt).setState(BluetoothAdapter.STATE_ON);
        MainActivity a = startMain().get();
        assertEquals(R.drawable.on_btn, image(a, R.id.imgbtnmodeon));
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());

        click(a, R.id.imgbtnmodeon);
        assertEquals(R.drawable.off_btn, image(a, R.id.imgbtnmodeon));
        assertFalse(prefs.getBoolean("modeflag", true));
        // Switching the mode off restores brightness 127, a 60 s timeout, Wi-Fi on and the normal
        // ringer.
        assertSettings(127, 60000, true);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        click(a, R.id.imgbtnmodeon);
        assertEquals(R.drawable.on_btn, image(a, R.id.imgbtnmodeon));
        assertTrue(prefs.getBoolean("modeflag", false));
        // Switching it on again reapplies the mode: brightness 25, a 15 s timeout, Wi-Fi and
        // Bluetooth off, and silent.
        assertSettings(25, 15000, false);
        assertEquals(BluetoothAdapter.STATE_OFF, bt.getState());
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals(R.drawable.wifi36, image(a, R.id.imgbtnwifi));
    }

    @Test
    public void modeListOpensEachScreenAndApplyPutsTheModeInForce() {
        prefs.edit().putInt("mode", 2).commit();
        wifi.setWifiEnabled(true);
        ActivityController<MainActivity> main = startMain();
        Activity list = openModeList(main);

        Intent sleep = open(list, R.id.llSleep_Mode, BT_Sleep_Mode.class);
        Activity sleepScreen = Robolectric.buildActivity(BT_Sleep_Mode.class, sleep).setup().get();
        assertEquals(app.getString(R.string.sleep_mode_data), text(sleepScreen, R.id.txtmodedata));
        // Leaving the sleep screen with Back leaves the stored mode at 2 with the flag off.
        sleepScreen.onBackPressed();
        returnResult(sleepScreen, list, sleep);
        assertEquals(2, prefs.getInt("mode", 0));
        assertFalse(prefs.getBoolean("modeflag", false));

        // Only checks that the customised row starts its screen; that screen is not built here.
        open(list, R.id.llAdvanced_Customized_Mode, BT_Advance_Customized_Mode.class);
        Intent save = open(list, R.id.llSuper_Power_Saving_Mode, BT_Super_Power_Saving_Mode.class);
        Activity saveScreen = Robolectric.buildActivity(BT_Super_Power_Saving_Mode.class, save).setup().get();
        // Apply must both finish the screen and set a result. Through that result the list moves
        // the tick to power save and stores mode 1 with the flag on.
        click(saveScreen, R.id.btnapply);
        assertTrue(saveScreen.isFinishing());
        returnResult(saveScreen, list, save);
        assertEquals(R.drawable.tick_on, tick(list, R.id.imgpowersave));
        assertEquals(R.drawable.tick_off, tick(list, R.id.imgsleepmode));
        assertEquals(1, prefs.getInt("mode", 0));
        assertTrue(prefs.getBoolean("modeflag", false));

        list.onBackPressed();
        // Returns to the stopped main screen. It must now name the new mode, show it on and have
        // its settings in force.
        main.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.Super_Power_Saving_Mode), text(main.get(), R.id.txtmode));
        assertEquals(R.drawable.on_btn, image(main.get(), R.id.imgbtnmodeon));
        assertSettings(25, 15000, false);
    }

    @Test
    public void customizedModeChosenAppliedThenSwitchedOffAndOn() {
        wifi.setWifiEnabled(true);
        ActivityController<MainActivity> main = startMain();
        Activity list = openModeList(main);
        Intent custom = open(list, R.id.llAdvanced_Customized_Mode, BT_Advance_Customized_Mode.class);
        Activity c = Robolectric.buildActivity(BT_Advance_Customized_Mode.class, custom).setup().get();
        // With nothing stored, the customised brightness starts at "25 %".
        assertEquals("25 %", text(c, R.id.txtcustombrightness));

        dragBrightness(c, 192);
        assertEquals("75 %", text(c, R.id.txtcustombrightness));

        ((RadioGroup) c.findViewById(R.id.rgtimeout)).getChildAt(3).performClick();
        click(c, R.id.chkwifi);
        click(c, R.id.btnapply);
        returnResult(c, list, custom);
        assertEquals(R.drawable.tick_on, tick(list, R.id.imgadvance));

        // Opened again, the screen starts from the stored choice
        Intent again = open(list, R.id.llAdvanced_Customized_Mode, BT_Advance_Customized_Mode.class);
        Activity c2 = Robolectric.buildActivity(BT_Advance_Customized_Mode.class, again).setup().get();
        assertEquals("75 %", text(c2, R.id.txtcustombrightness));
        assertTrue(((RadioButton) ((RadioGroup) c2.findViewById(R.id.rgtimeout)).getChildAt(3)).isChecked());
        assertTrue(((CheckBox) c2.findViewById(R.id.chkwifi)).isChecked());
        // The brightness screen left with Back untouched keeps the percent it showed
        for (int i = 0; i < 2; i++) {
            click(c2, R.id.llcustombrightness);
            Activity b = Robolectric.buildActivity(BT_Brightness_Progress.class,
                    shadowOf(c2).getNextStartedActivityForResult().intent).setup().get();
            assertEquals("75 %", text(b, R.id.txtbrighnesscontroll));
            assertEquals(191, ((SeekBar) b.findViewById(R.id.brighnesscontroll)).getProgress());
            b.onBackPressed();
        }
        // A new drag to 128 shows "50 %" on the customised screen and on a reopened brightness
        // screen.
        dragBrightness(c2, 128);
        assertEquals("50 %", text(c2, R.id.txtcustombrightness));
        click(c2, R.id.llcustombrightness);
        assertEquals("50 %", text(Robolectric.buildActivity(BT_Brightness_Progress.class,
                shadowOf(c2).getNextStartedActivityForResult().intent).setup().get(), R.id.txtbrighnesscontroll));
        // The customised screen is left with Back, not Apply. The settings checked below stay at
        // the applied 191, 120000 ms and Wi-Fi off.
        c2.onBackPressed();
        returnResult(c2, list, again);

        list.onBackPressed();
        main.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertSettings(191, 120000, false);
        assertEquals(app.getString(R.string.Advanced_Customized_Mode), text(main.get(), R.id.txtmode));
        // Off then on again toggles between the defaults 127, 60 s and Wi-Fi on, and the applied
        // customised values.
        click(main.get(), R.id.imgbtnmodeon);
        assertSettings(127, 60000, true);
        click(main.get(), R.id.imgbtnmodeon);
        assertSettings(191, 120000, false);
    }
}

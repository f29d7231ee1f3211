package com.ralmetor.amazingbatterysaver.data;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.google.gson.Gson;
import com.ralmetor.amazingbatterysaver.config.BrightnessConfig;

import java.util.HashMap;

/**
 * State shared by the screens (screen size, the last battery reading, the name maps) and the
 * saving modes, which change the same system settings as the main screen's toggle panel.
 */
public class AppFlags {
    public static int screenWidth, screenHeight, sizeCategory, infoCounter;
    public static boolean brightnessSaved;
    // Usage hours at full charge and capacity; the app never sets them, the saved details serve.
    public static String standbyTime, phoneCallTime, networkTime, musicTime, videoTime,
            batteryCapacity;
    public static BatteryInfo batteryInfo = new BatteryInfo();
    public static HashMap<String, String> healthNames = new HashMap<String, String>();
    public static HashMap<String, String> statusNames = new HashMap<String, String>();
    public static HashMap<String, String> pluggedNames = new HashMap<String, String>();

    // Screen timeout in milliseconds for the standby index 0..5
    private static final int[] TIMEOUTS = {15000, 30000, 60000, 120000, 600000, 1800000};

    /** Wi-Fi and Bluetooth off, brightness 10 %, timeout 15 s. */
    public static void applySuperPowerSaving(Context context, int size) {
        setWifi(context, false);
        setBluetooth(false);
        // This is a raw value on the 0..255 scale: 25 is about 10 %.
        setBrightness(context, 25);
        setTimeout(context, 0);
    }

    /** As super power saving, and the sound silenced. */
    public static void applySleepMode(Context context, int size) {
        // Sound is silenced after the other settings, so sleep mode is super power saving plus
        // silence.
        applySuperPowerSaving(context, size);
        setSound(context, size, false);
    }

    public static void applyCustomizedMode(Context context, boolean optionA, boolean optionB,
            int brightnessPercent, int standbyIndex, int size) {
        // Percent to 0..255, multiplied first so integer division keeps precision: 40 % gives 40 *
        // 255 / 100 = 102, while dividing first would give 0.
        setBrightness(context, brightnessPercent * 255 / 100);
        setTimeout(context, standbyIndex);
        // Options only turn radios off; a cleared option leaves that radio as it is.
        if (optionA) {
            setWifi(context, false);
        }
        if (optionB) {
            setBluetooth(false);
        }
    }

    /** Wi-Fi on, brightness 50 %, timeout 1 min and the sound back on. */
    public static void restoreDefaults(Context context, int size) {
        setWifi(context, true);
        // 127 on the 0..255 scale is about 50 %, and index 2 is 60000 ms. Bluetooth is left as it
        // is.
        setBrightness(context, 127);
        setTimeout(context, 2);
        setSound(context, size, true);
    }

    /** Puts the stored mode in force while "modeflag" is set; changes nothing otherwise. */
    public static void refreshModeState(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (!prefs.getBoolean("modeflag", false)) {
            return;
        }
        int size = prefs.getInt("devicesize_flag", 0);
        // With modeflag set and no mode stored, super power saving applies. A mode other than 1..3
        // changes nothing.
        int mode = prefs.getInt("mode", 1);
        if (mode == 1) {
            applySuperPowerSaving(context, size);
        } else if (mode == 2) {
            applySleepMode(context, size);
        } else if (mode == 3) {
            String json = prefs.getString("adMode_data", "");
            // Mode 3 without stored settings changes nothing.
            if (!json.equals("")) {
                BrightnessConfig config = new Gson().fromJson(json, BrightnessConfig.class);
                applyCustomizedMode(context, config.isModeOptionA(), config.isModeOptionB(),
                        config.getBrightness(), config.getStandbyIndex(), size);
            }
        }
    }

    private static void setWifi(Context context, boolean enabled) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(enabled);
    }

    private static void setBluetooth(boolean enabled) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A null default adapter means the device has no Bluetooth, so nothing is done.
        if (adapter == null) {
            return;
        }
        if (enabled) {
            adapter.enable();
        } else {
            adapter.disable();
        }
    }

    private static void setBrightness(Context context, int value) {
        // Writing Settings.System needs the WRITE_SETTINGS permission, and SCREEN_BRIGHTNESS takes
        // 0..255.
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, value);
    }

    private static void setTimeout(Context context, int index) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT,
                TIMEOUTS[index]);
    }

    // Large screens (size 3 and up) use the music and notification volume, smaller ones the ringer.
    private static void setSound(Context context, int size, boolean on) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (size >= 3) {
            // Volume level 7 when on and 0 when off. Flags 0 shows no volume UI.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, on ? 7 : 0, 0);
            audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, on ? 7 : 0, 0);
        } else {
            audioManager.setRingerMode(on ? AudioManager.RINGER_MODE_NORMAL
                    : AudioManager.RINGER_MODE_SILENT);
        }
    }
}

/*
 * Runs the battery saver's main screen: a charge bar with a percentage, a row of quick toggles for
 * Wi-Fi, Bluetooth, GPS, airplane mode, mobile data, sound, screen timeout and brightness, and an
 * on/off button that applies the power-saving mode stored in preferences. onCreate builds the
 * fixed parts of the screen, the ads and the screen-size category; onResume re-reads preferences,
 * rebinds the mode button and replaces five broadcast receivers. Every receiver redraws the bar
 * from the values cached in AppFlags.batteryInfo and calls refreshOptionView, which inflates a
 * fresh toggle row and lets setupOptionViews read the live system state into its icons and attach
 * the click handlers. Shared preferences carry the mode, its on/off flag, the device-size category
 * and counters between launches.
 */
package com.ralmetor.amazingbatterysaver;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.LruCache;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ralmetor.amazingbatterysaver.data.AppFlags;
import com.ralmetor.amazingbatterysaver.config.BrightnessConfig;
import com.ralmetor.amazingbatterysaver.util.FontLoader;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Activity whose toggle row is rebuilt from scratch on every battery, Wi-Fi, Bluetooth,
 * airplane-mode or location-provider broadcast, so every field pointing into that row is replaced
 * each time and refers only to the current views.
 */
public class MainActivity extends FragmentActivity {

    /**
     * Assigned in onCreate and again in onResume; being static, the last assignment is what every
     * instance and any other class reading it sees.
     */
    public static ConnectivityManager connectivityManager;
    /**
     * Created and loaded in onCreate, and the listener shows it as soon as loading finishes. Being
     * static, a newer activity instance replaces the reference.
     */
    public static InterstitialAd interstitialAd;
    /**
     * Null until the first onResume; each onResume unregisters the previous receiver and installs
     * a new one, and onDestroy checks for null before unregistering.
     */
    private BroadcastReceiver batteryReceiver;
    private BluetoothStateReceiver bluetoothReceiver;
    private AirplaneModeReceiver airplaneReceiver;
    private GpsModeReceiver gpsReceiver;
    private WifiStateReceiver wifiReceiver;

    /**
     * Default shared preferences and one editor reused for every write in this class; each put is
     * followed by commit, which writes synchronously. onResume fetches both again.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private AudioManager audioManager;
    private WifiManager wifiManager;
    private LocationManager locationManager;
    private boolean gpsEnabled;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Raw display size in pixels taken in onCreate and copied into AppFlags, where
     * setupOptionViews reads the width.
     */
    private int screenWidth, screenHeight;
    private FrameLayout fillRect;
    private LinearLayout optionView;
    private ImageButton btnModeOn, btnSettings;
    private TextView modeText, optimizeText, txtWifi, txtBluetooth, txtBrightness,
            txtGps, txtFlightmode, batteryPercentText, txtData, txtSound, txtTimeout;
    private LinearLayout llWifi, llBluetooth, llGps, llFlightmode, llData, llSound, llTimeout,
            llBrightness;
    private ImageView imgWifi, imgBluetooth, imgGps, imgFlightmode, imgBrightness, imgData, imgSound, imgTimeout;

    /**
     * volumeLevel holds either the music-stream volume or the ringer mode, depending on the size
     * category. timeoutIndex holds milliseconds right after a settings read and a step index from
     * 0 to 5 right before setScreenTimeout.
     */
    private int volumeLevel, timeoutIndex = 0;
    private boolean mobileDataOn = false;
    private boolean airplaneModeOn;
    /**
     * brightnessLevel is the brightness button's current step, 0 to 4 between clicks; scale,
     * status, plugged, temperature, voltage and health mirror the latest battery broadcast extras.
     * brightnessSetting and standbyIndex are replaced from the saved customized-mode JSON, and
     * brightness falls back to 25 when the system setting is missing.
     */
    private int brightnessLevel = 0, scale, status, batteryLevel = 0, batteryPercent = 0,
            batteryLevelMax = 143, iconSmall, plugged, temperature, voltage, health, brightnessSetting = 63,
            brightness = 25, standbyIndex = 0;
    /**
     * deviceSizeFlag is the 1 to 4 category from getScreenSizeCategory, read back from
     * preferences; mode is 1, 2 or 3 and selects which power-saving mode the on/off button
     * applies.
     */
    private int adCounter = 1, mode, memoryClassMb, cacheSize, deviceSizeFlag;
    /**
     * modeEnabled and modeOn both start from the stored "modeflag"; modeEnabled only picks the
     * button image, while modeOn is flipped by each button click.
     */
    private boolean modeEnabled, modeOn, modeOptionA, modeOptionB, present;
    private String modeDataJson, technology;


    private Animation slideInAnimation;
    public NotificationManager notificationManager;
    private BrightnessConfig modeConfig;
    private LinearLayout llBattery, llCharge, llMode, llBatteryDetails, llTaskKiller, batteryMainLayout;
    private ImageButton btnInfo;
    private ImageView imgCharge, imgMode, imgBatteryDetails, imgTaskKiller;
    private Intent usageIntent; // Intent launched when the battery image is clicked
    /**
     * Capacity is counted in bytes, not entries, because sizeOf returns each bitmap's byte size;
     * onCreate sets the limit to a tenth of the app's memory class.
     */
    private LruCache<String, Bitmap> bitmapCache;
    private LinearLayout batteryImageLayout; // Battery image, opens the power usage summary

    private int fillWidth; // full width of the battery fill bar

    /**
     * Captured on each setupOptionViews call; the brightness click handler edits this object and
     * hands it back with setAttributes, which is what changes the window's brightness.
     */
    private WindowManager.LayoutParams windowParams;
    private Typeface typeface;
    private Window window;

    /**
     * Scales the fill bar to the charge: the bar's width becomes fillWidth times level over scale,
     * and the percentage label is rewritten only when both inputs are non-zero, otherwise it keeps
     * its last text. Callers pass the values cached in AppFlags.batteryInfo, so receivers other
     * than the battery one redraw with the last known charge.
     */
    private void updateBatteryBar(int level, int scale) {

        Log.e("level", level + "");
        Log.e("scale2", scale + "");


        // Resize the fill bar to the charge level
        ViewGroup.LayoutParams params = fillRect.getLayoutParams();
        Log.e("params width", fillWidth + "");
        // Multiplying before dividing keeps integer precision: with fillWidth 200, level 45 and
        // scale 100 this gives 9000 / 100 = 90 pixels, while 45 / 100 alone would be 0.
        int batlevel = fillWidth * level / scale;
        Log.e("batlevel", batlevel + "");
        params.width = batlevel;
        Log.e("params width", params.width + "");
        fillRect.setLayoutParams(params);

        if (level != 0 && scale != 0) {
            // Integer division truncates: level 7 of scale 9 gives 700 / 9 = 77 percent.
            batteryPercent = (level * 100 / scale);
            batteryPercentText.setText(batteryPercent + "%");
        }

    }

    /**
     * Detaches every background drawable's callback and empties each ViewGroup, depth first, so
     * the whole tree under the given view is taken apart; a null argument throws, which the caller
     * in onDestroy catches and logs.
     */
    private void clearViewTree (View layout) {
        if (layout.getBackground() != null)
            layout.getBackground().setCallback(null);
        if (layout instanceof ViewGroup) {
            // Children are cleared before removeAllViews runs, since after removal getChildCount
            // returns 0 and the loop would visit nothing.
            for (int i = 0; i < ((ViewGroup)layout).getChildCount(); i++)
                clearViewTree(((ViewGroup)layout).getChildAt(i));
            ((ViewGroup)layout).removeAllViews();
        }
    }

    /**
     * Turns a step index into the system screen-off timeout: 0 to 5 map to 15 s, 30 s, 1 min, 2
     * min, 10 min and 30 min, so index 3 writes 120000 ms. Any other index leaves timeout at -1
     * and nothing is written. The timeout click handler is the caller.
     */
    private void setScreenTimeout(int screenTimeout) {
        int timeout = -1;
        switch (screenTimeout)
        {
            case 0:
                timeout = 15000;
                break;
            case 1:
                timeout = 30000;
                break;
            case 2:
                timeout = 60000;
                break;
            case 3:
                timeout = 120000;
                break;
            case 4:
                timeout = 600000;
                break;
            case 5:
                timeout = 1800000;
                break;
        }
        // Writing to Settings.System requires the app to hold the permission to modify system
        // settings.
        if (timeout != -1) {
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, timeout);
        }
    }


    /**
     * Binds the views of the toggle row that refreshOptionView has just inflated, styles the
     * labels, sets each icon from the current system state and attaches the click handlers. It has
     * to run after every inflation because each inflation creates new views, and it relies on
     * audioManager, typeface, deviceSizeFlag and the AppFlags screen fields having been set in
     * onCreate first.
     */
    @SuppressLint("NewApi")
    private void setupOptionViews() {

        txtWifi = (TextView) findViewById(R.id.txtwifioption);
        txtWifi.setTypeface(typeface);

        txtBluetooth = (TextView) findViewById (R.id.txtbluetoothoption);
        txtBluetooth.setTypeface(typeface);

        txtBrightness = (TextView) findViewById (R.id.txtbrightnessoption);
        txtBrightness.setTypeface(typeface);

        txtGps = (TextView) findViewById (R.id.txtgpsoption);
        txtGps.setTypeface(typeface);

        txtFlightmode = (TextView) findViewById (R.id.txtFlightmodeoption);
        txtFlightmode.setTypeface(typeface);

        txtData = (TextView) findViewById (R.id.txtData);
        txtData.setTypeface(typeface);

        txtSound = (TextView) findViewById (R.id.txtSound);
        txtSound.setTypeface(typeface);

        txtTimeout = (TextView) findViewById (R.id.txtTimeout);
        txtTimeout.setTypeface(typeface);

        imgWifi = (ImageView) findViewById(R.id.imgbtnwifi);
        imgBluetooth = (ImageView) findViewById(R.id.imgbtnbluetooth);
        imgGps = (ImageView) findViewById(R.id.imgbtngps);
        imgFlightmode = (ImageView) findViewById(R.id.imgbtnFlightmode);
        imgBrightness = (ImageView) findViewById(R.id.imgbtnbrightness);
        imgData = (ImageView) findViewById(R.id.imgbtnData);
        imgSound = (ImageView) findViewById(R.id.imgbtnSound);
        imgTimeout = (ImageView) findViewById(R.id.imgbtnTimeout);


        llWifi = (LinearLayout) findViewById(R.id.llwifi);
        llBluetooth = (LinearLayout) findViewById(R.id.llbluetooth);
        llGps = (LinearLayout) findViewById(R.id.llgps);
        llFlightmode = (LinearLayout) findViewById(R.id.llFlightmode);
        llData = (LinearLayout) findViewById(R.id.llData);
        llSound = (LinearLayout) findViewById(R.id.llSound);
        llTimeout = (LinearLayout) findViewById(R.id.llTimeout);

        llBrightness = (LinearLayout) findViewById(R.id.llbrightness);


        // Category 4 is an xlarge screen, whose labels get the large text size. Below that,
        // screens 480 pixels wide or narrower drop the labels and show icons only; wider screens
        // keep the layout's sizes.
        if (AppFlags.sizeCategory > 3)
        {
            txtWifi.setTextSize(getResources().getDimension(R.dimen.textlargesize));
            txtBluetooth.setTextSize(getResources().getDimension(R.dimen.textlargesize));
            txtBrightness.setTextSize(getResources().getDimension(R.dimen.textlargesize));
            txtGps.setTextSize(getResources().getDimension(R.dimen.textlargesize));
            txtFlightmode.setTextSize(getResources().getDimension(R.dimen.textlargesize));
            txtData.setTextSize(getResources().getDimension(R.dimen.textlargesize));
            txtSound.setTextSize(getResources().getDimension(R.dimen.textlargesize));
            txtTimeout.setTextSize(getResources().getDimension(R.dimen.textlargesize));
        }
        else
        {
            if (AppFlags.screenWidth <= 480)
            {
                txtWifi.setVisibility(View.GONE);
                txtBluetooth.setVisibility(View.GONE);
                txtGps.setVisibility(View.GONE);
                txtFlightmode.setVisibility(View.GONE);
                txtBrightness.setVisibility(View.GONE);
                txtData.setVisibility(View.GONE);
                txtSound.setVisibility(View.GONE);
                txtTimeout.setVisibility(View.GONE);
            }
        }

        if (deviceSizeFlag >= 3)
        {
        }

        // Returns the timeout in milliseconds, or 0 when the setting is absent; any value outside
        // the six known steps, 0 included, shows the 15 s icon.
        timeoutIndex = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0);
        Log.e("getTimeout", timeoutIndex + "");

        if (timeoutIndex == 15000) {
            imgTimeout.setImageResource(R.drawable.timeout_15s36);
        } else if (timeoutIndex == 30000) {
            imgTimeout.setImageResource(R.drawable.timeout_30s_36);
        } else if (timeoutIndex == 60000) {
            imgTimeout.setImageResource(R.drawable.timeout_1m_36);
        } else if (timeoutIndex == 120000) {
            imgTimeout.setImageResource(R.drawable.timeout_2m_36);
        } else if (timeoutIndex == 600000) {
            imgTimeout.setImageResource(R.drawable.timeout_10m_36);
        } else if (timeoutIndex == 1800000) {
            imgTimeout.setImageResource(R.drawable.timeout_30m_36);
        } else {
            imgTimeout.setImageResource(R.drawable.timeout_15s36);
        }

        // Large and xlarge devices, category 3 or 4, show the music volume in bands: 0 is silent,
        // 1 to 2 low, 7 and above high, everything between medium, so volume 5 shows the medium
        // icon. Smaller devices show the ringer mode instead.
        if (deviceSizeFlag >= 3) {
            volumeLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (volumeLevel <= 0) {
                imgSound.setImageResource(R.drawable.silent_32);
            } else if (volumeLevel <= 2) {
                imgSound.setImageResource(R.drawable.sound_1_32);
            } else if (volumeLevel >= 7) {
                imgSound.setImageResource(R.drawable.sound_3_32);
            } else {
                imgSound.setImageResource(R.drawable.sound_2_32);
            }
        } else {
            // A ringer mode other than silent, vibrate or normal leaves the icon from the layout.
            volumeLevel = audioManager.getRingerMode();
            if (volumeLevel == AudioManager.RINGER_MODE_SILENT) {
                imgSound.setImageResource(R.drawable.silent_32);
            } else if (volumeLevel == AudioManager.RINGER_MODE_VIBRATE) {
                imgSound.setImageResource(R.drawable.vibrate_32);
            } else if (volumeLevel == AudioManager.RINGER_MODE_NORMAL) {
                imgSound.setImageResource(R.drawable.sound_3_32);
            }
        }

        window = this.getWindow();
        windowParams = window.getAttributes();

        try {
            // Reads the 0 to 255 system brightness; when the setting is missing, 25 is used, which
            // falls in the lowest band below.
            brightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            Log.e("curBrightnessValue", "" + brightness);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            Log.e("SettingNotFoundException", e.toString());
            brightness = 25;
            Toast.makeText(this, getResources().getString(R.string.Setting_Not_Found), Toast.LENGTH_SHORT).show();

        }

        // Maps the 0 to 255 system value to an icon and to the step the brightness button will
        // advance from: values from 64 to 127 select step 3 and 128 to 191 step 4. The top band
        // stores 0 so the next click wraps to step 1. A value of 0 skips the mapping and keeps the
        // previous step.
        if (brightness != 0) {
            // Example: a system value of 40 lands in the second band, so brightnessLevel is 2 and
            // the next click moves to step 3, which sets 0.5.
            if (brightness <= 25) {
                brightnessLevel = 1;
                imgBrightness.setImageResource(R.drawable.brightness_1_36);
            } else if (brightness <= 63) {
                brightnessLevel = 2;
                imgBrightness.setImageResource(R.drawable.brightness_2_36);
            } else if (brightness <= 127) {
                brightnessLevel = 3;
                imgBrightness.setImageResource(R.drawable.brightness_3_36);
            } else if (brightness <= 191) {
                brightnessLevel = 4;
                imgBrightness.setImageResource(R.drawable.brightness_4_36);
            } else if (brightness <= 255) {
                brightnessLevel = 0;
                imgBrightness.setImageResource(R.drawable.brightness_5_36);
            }
        }


        // A null adapter means the device has no Bluetooth. The turning-on and turning-off states
        // match neither branch, so the icon keeps the layout's image until the next rebuild.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (bluetoothAdapter == null) {
            Toast.makeText(this, "Device does not support Bluetooth", Toast.LENGTH_SHORT).show();
        } else if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
            imgBluetooth.setImageResource(R.drawable.bluetooh_36);
        } else if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
            imgBluetooth.setImageResource(R.drawable.bluetooh36);
        }


        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);

        // Icons with an underscore before the size, such as wifi_36, mark the on state and those
        // without, such as wifi36, the off state; the Bluetooth, GPS, airplane and data icons
        // follow the same pattern.
        if (wifiManager.isWifiEnabled()) {
            imgWifi.setImageResource(R.drawable.wifi_36);
        } else {
            imgWifi.setImageResource(R.drawable.wifi36);
        }


        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Only the GPS provider is checked; network-based location does not affect this icon.
        gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        Log.e("gps_enabled", "" + gpsEnabled);
        if (gpsEnabled) {
            imgGps.setImageResource(R.drawable.gps_36);
        } else {
            imgGps.setImageResource(R.drawable.gps36);
        }

        try {
            // The airplane-mode setting lives in Settings.System before API 17 and in
            // Settings.Global from API 17 on, with 1 meaning on. If either read throws, a toast
            // appears and the icon stays as inflated.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                airplaneModeOn = Settings.System.getInt(getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 1;
            } else {
                airplaneModeOn = Settings.Global.getInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
            }

            if (airplaneModeOn) {
                imgFlightmode.setImageResource(R.drawable.flight_36);
            } else {
                imgFlightmode.setImageResource(R.drawable.flight36);
            }
            Log.e("flightmode_enable", "" + airplaneModeOn);
        } catch (Exception ex) {


            Toast.makeText(this, getResources().getString(R.string.Setting_Not_Found), Toast.LENGTH_SHORT).show();

        }

        // isMobileDataEnabled returns false whenever its reflective call fails, so the off icon is
        // shown in that case as well.
        mobileDataOn = isMobileDataEnabled();
        if (mobileDataOn) {
            imgData.setImageResource(R.drawable.data_36);
        } else {
            imgData.setImageResource(R.drawable.data36);
        }

        // Reads the data state again at click time rather than trusting the field, then requests
        // the opposite state. The icon is set to the requested state without looking at the
        // boolean setMobileDataEnabled returns.
        llData.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                mobileDataOn = isMobileDataEnabled();

                if (mobileDataOn) {
                    setMobileDataEnabled(false, MainActivity.this);
                    imgData.setImageResource(R.drawable.data36);
                } else {
                    setMobileDataEnabled(true, MainActivity.this);
                    imgData.setImageResource(R.drawable.data_36);
                }
            }
        });

        // Advances the timeout one step through the cycle 15 s, 30 s, 1 min, 2 min, 10 min, 30 min
        // and back to 15 s. Example: a current value of 60000 sets index 3 and the 2 min icon, and
        // setScreenTimeout then writes 120000. A value outside the cycle restarts at 15 s.
        llTimeout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                timeoutIndex = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0);
                Log.e("setTimeout", timeoutIndex + "");
                if (timeoutIndex == 15000) {
                    timeoutIndex = 1;
                    imgTimeout.setImageResource(R.drawable.timeout_30s_36);
                } else if (timeoutIndex == 30000) {
                    timeoutIndex = 2;
                    imgTimeout.setImageResource(R.drawable.timeout_1m_36);
                } else if (timeoutIndex == 60000) {
                    timeoutIndex = 3;
                    imgTimeout.setImageResource(R.drawable.timeout_2m_36);
                } else if (timeoutIndex == 120000) {
                    timeoutIndex = 4;
                    imgTimeout.setImageResource(R.drawable.timeout_10m_36);
                } else if (timeoutIndex == 600000) {
                    timeoutIndex = 5;
                    imgTimeout.setImageResource(R.drawable.timeout_30m_36);
                } else if (timeoutIndex == 1800000) {
                    timeoutIndex = 0;
                    imgTimeout.setImageResource(R.drawable.timeout_15s36);
                } else {
                    timeoutIndex = 0;
                    imgTimeout.setImageResource(R.drawable.timeout_15s36);
                }
                // timeoutIndex now holds the step index, not milliseconds; the next settings read
                // overwrites it with milliseconds again.
                setScreenTimeout(timeoutIndex);
            }
        });


        // Cycles the sound setting, choosing the cycle by the same size category that picked the
        // icon in setupOptionViews.
        llSound.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (deviceSizeFlag >= 3) {
                    volumeLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    Log.e("sound_mode", "" + volumeLevel);
                    // Music and notification volumes move together through 0, 2, 4 and 7: a volume
                    // of 7 or more drops to 0, 0 goes to 2, 1 or 2 goes to 4, and 3 to 6 goes to
                    // 7. Example: volume 5 becomes 7 with the high icon. The flag 0 asks for no
                    // volume UI or sound.
                    if (volumeLevel >= 7) {
                        imgSound.setImageResource(R.drawable.silent_32);
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                        audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 0, 0);
                    } else if (volumeLevel <= 0) {
                        imgSound.setImageResource(R.drawable.sound_1_32);
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
                        audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 2, 0);
                    } else if (volumeLevel <= 2) {
                        imgSound.setImageResource(R.drawable.sound_2_32);
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
                        audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 4, 0);
                    } else if (volumeLevel < 7) {
                        imgSound.setImageResource(R.drawable.sound_3_32);
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
                        audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 7, 0);
                    }
                } else {

                    // Ringer modes rotate normal, silent, vibrate, normal, and the mode being set
                    // is also stored under "sound_mode" in preferences.
                    volumeLevel = audioManager.getRingerMode();

                    if (volumeLevel == AudioManager.RINGER_MODE_NORMAL) {
                        imgSound.setImageResource(R.drawable.silent_32);
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                        prefsEditor.putInt("sound_mode", AudioManager.RINGER_MODE_SILENT);
                        prefsEditor.commit();

                    } else if (volumeLevel == AudioManager.RINGER_MODE_SILENT) {
                        imgSound.setImageResource(R.drawable.vibrate_32);
                        prefsEditor.putInt("sound_mode", AudioManager.RINGER_MODE_VIBRATE);
                        prefsEditor.commit();
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                    } else if (volumeLevel == AudioManager.RINGER_MODE_VIBRATE) {
                        imgSound.setImageResource(R.drawable.sound_3_32);
                        prefsEditor.putInt("sound_mode", AudioManager.RINGER_MODE_NORMAL);
                        prefsEditor.commit();
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                    }
                }


            }
        });

        // Flips Wi-Fi and sets the icon to the requested state; the Wi-Fi state broadcasts that
        // follow make WifiStateReceiver rebuild the row from the actual state.
        llWifi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (wifiManager.isWifiEnabled()) {
                    wifiManager.setWifiEnabled(false);
                    imgWifi.setImageResource(R.drawable.wifi36);
                } else {
                    wifiManager.setWifiEnabled(true);
                    imgWifi.setImageResource(R.drawable.wifi_36);
                }


            }
        });

        // Turns Bluetooth off when it is on, and on when it is off or turning off; while the
        // adapter is turning on, a click does nothing. Any exception from the adapter is caught
        // and dropped, so a failed toggle shows no message.
        llBluetooth.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

                    if (bluetoothAdapter == null) {
                        Toast.makeText(MainActivity.this, getResources().getString(R.string.Device_does_not_support_Bluetooth), Toast.LENGTH_SHORT).show();
                    } else if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                        bluetoothAdapter.disable();
                        imgBluetooth.setImageResource(R.drawable.bluetooh36);
                    } else if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
                        bluetoothAdapter.enable();
                        imgBluetooth.setImageResource(R.drawable.bluetooh_36);
                    } else if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_TURNING_OFF) {
                        bluetoothAdapter.enable();
                        imgBluetooth.setImageResource(R.drawable.bluetooh_36);
                    }
                } catch (Exception ex) {

                }

            }
        });

        // GPS is not switched here: both branches open the system location settings, with request
        // code 1 when GPS was off and 0 when it was on. onActivityResult re-reads the provider
        // state on return whatever the code.
        llGps.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                Log.e("setOnClickListener gps_enabled", "" + gpsEnabled);
                if (!gpsEnabled) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, 1);
                } else {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, 0);
                }

            }
        });


        // Below API 17 the handler writes the opposite airplane-mode value itself and broadcasts
        // ACTION_AIRPLANE_MODE_CHANGED with the new state; from API 17 on it opens the
        // airplane-mode settings screen instead.
        llFlightmode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    airplaneModeOn = Settings.System.getInt(getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 1;
                } else {
                    airplaneModeOn = Settings.Global.getInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
                }
                if (airplaneModeOn == true) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        // In this branch airplaneModeOn is true, so the stored value becomes 0 and
                        // the broadcast's "state" extra is false.
                        Settings.System.putInt(getContentResolver(), Settings.System.AIRPLANE_MODE_ON, airplaneModeOn ? 0 : 1);
                        imgFlightmode.setImageResource(R.drawable.flight36);
                        Log.e("true state flightmode_enable", "" + airplaneModeOn);
                        Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
                        intent.putExtra("state", airplaneModeOn ? false : true);
                        sendBroadcast(intent);
                    } else {
                        Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                        startActivityForResult(intent, 1);
                    }


                } else if (airplaneModeOn == false) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        // Mirror of the branch above: airplaneModeOn is false, so the stored value
                        // becomes 1 and "state" is true.
                        Settings.System.putInt(getContentResolver(), Settings.System.AIRPLANE_MODE_ON, airplaneModeOn ? 0 : 1);
                        imgFlightmode.setImageResource(R.drawable.flight_36);
                        Log.e("false state flightmode_enable", "" + airplaneModeOn);
                        Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
                        intent.putExtra("state", airplaneModeOn ? false : true);
                        sendBroadcast(intent);
                    } else {
                        // If starting the airplane-mode settings screen throws, the general
                        // settings screen is tried; a failure there too is dropped.
                        try {
                            Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                            startActivityForResult(intent, 1);
                        } catch (Exception ex) {
                            try {
                                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                startActivityForResult(intent, 1);
                            } catch (Exception ex2) {

                            }
                        }
                    }


                }
            }
        });

        // Advances the brightness through 0.1, 0.25, 0.5, 0.75 and 1.0, applying each step at once
        // to this window and also to the system setting. Step 5 resets brightnessLevel to 0 so the
        // following click returns to 0.1.
        llBrightness.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                brightnessLevel = brightnessLevel + 1;

                Log.e("brighnessvalue", "" + brightnessLevel);
                // This local float hides the int field of the same name, so clicks do not change
                // the field that setupOptionViews fills from the system setting.
                float brightness = 0.1f;
                if (brightnessLevel == 1) {
                    imgBrightness.setImageResource(R.drawable.brightness_1_36);
                    brightness = 0.1f;
                    windowParams.screenBrightness = brightness;
                } else if (brightnessLevel == 2) {
                    brightness = 0.25f;
                    windowParams.screenBrightness = brightness;
                    imgBrightness.setImageResource(R.drawable.brightness_2_36);
                } else if (brightnessLevel == 3) {
                    brightness = 0.5f;
                    windowParams.screenBrightness = brightness;
                    imgBrightness.setImageResource(R.drawable.brightness_3_36);
                } else if (brightnessLevel == 4) {
                    brightness = 0.75f;
                    windowParams.screenBrightness = brightness;
                    imgBrightness.setImageResource(R.drawable.brightness_4_36);
                } else if (brightnessLevel == 5) {
                    brightness = 1.0f;
                    windowParams.screenBrightness = brightness;
                    brightnessLevel = 0;
                    imgBrightness.setImageResource(R.drawable.brightness_5_36);
                }

                Log.e("brightness", "" + brightness);

                // setAttributes is what makes the edited params take effect on the window;
                // changing windowParams alone changes nothing on screen.
                window.setAttributes(windowParams);

                // The cast truncates: 0.1, 0.25, 0.5, 0.75 and 1.0 give 25, 63, 127, 191 and 255,
                // the upper bounds of the bands in setupOptionViews, so a rebuilt row shows the
                // same step the click just chose.
                int systemBrightness = (int) (brightness * 255);
                Log.e("SysBackLightValue", "" + systemBrightness);
                Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, systemBrightness);
            }
        });
    }

    /**
     * Classifies the screen by masking Configuration.screenLayout down to its size bits and
     * comparing them with each size constant in turn.
     */
    public int getScreenSizeCategory(final Context context) {

        boolean xlarge;
        Log.e("screenLayout", "" + context.getResources().getConfiguration().screenLayout);
        Log.e("SCREENLAYOUT_SIZE_MASK", "" + Configuration.SCREENLAYOUT_SIZE_MASK);

        xlarge = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;


        Log.e("xlarge", "" + xlarge);

        boolean large;

        large = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;

        Log.e("large", "" + large);

        boolean normal;

        normal = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL;

        Log.e("nrml", "" + normal);

        boolean small;
        small = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL;

        Log.e("small", "" + small);

        // 4 = xlarge, 3 = large, 2 = normal or unknown, 1 = small
        if (xlarge) {
            return 4;
        }

        if (large)

        {
            return 3;
        }

        if (normal) {
            return 2;
        } else {

            if (small) {
                return 1;
            }
        }
        // An undefined size, matching none of the four constants, falls back to the normal
        // category.
        return 2;
    }

    /**
     * Switches mobile data through reflection and returns true only when the reflective call
     * completes without throwing; any exception is logged and false is returned. Exactly API 8
     * goes through the telephony service object; every other level, earlier ones included, goes
     * through the connectivity manager's mService field.
     */
    boolean setMobileDataEnabled(boolean enabled, Context context) {
        boolean result = false;
        try {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO) {


                TelephonyManager telephonyManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                // Class.forName on the object's own class name yields its runtime class, and
                // getDeclaredMethod searches only that class, not its superclasses; setAccessible
                // lifts the access check before invoke.
                Method getITelephony = Class.forName(
                        telephonyManager.getClass().getName()).getDeclaredMethod(
                        "getITelephony");
                getITelephony.setAccessible(true);
                Object telephonyService = getITelephony.invoke(telephonyManager);

                Class<?> telephonyServiceClass = Class.forName(telephonyService
                        .getClass().getName());

                Method enableDataMethod;
                if (enabled) {
                    enableDataMethod = telephonyServiceClass
                            .getDeclaredMethod("enableDataConnectivity");
                } else {
                    enableDataMethod = telephonyServiceClass
                            .getDeclaredMethod("disableDataConnectivity");
                }

                enableDataMethod.setAccessible(true);
                enableDataMethod.invoke(telephonyService);
            } else {
                final ConnectivityManager conman = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // Reads the manager's mService field and invokes setMobileDataEnabled(boolean) on
                // the object it holds, passing the requested state.
                final Field serviceField = Class.forName(conman.getClass().getName()).getDeclaredField("mService");
                serviceField.setAccessible(true);
                final Object connectivityService = serviceField.get(conman);
                final Class<?> connectivityServiceClass = Class.forName(connectivityService.getClass().getName());
                final Method setDataEnabled = connectivityServiceClass.getDeclaredMethod("setMobileDataEnabled", boolean.class);
                setDataEnabled.setAccessible(true);
                setDataEnabled.invoke(connectivityService, enabled);
            }

            // Reached only when none of the lookups or invocations above threw.
            result = true;
        } catch (Exception ex) {
            Log.e("error turning on/off data", "error turning on/off data");
        }
        return result;
    }

    /**
     * Replaces the toggle row with a fresh inflation of wifi_options and rebinds it, so every call
     * rereads all system states and creates new click listeners. optionView must already be set,
     * which onCreate and onResume do.
     */
    public void refreshOptionView() {
        optionView.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent means the root's layout attributes from the XML are not
        // applied when the view is added to optionView.
        View view = inflater.inflate(R.layout.wifi_options, null);
        optionView.addView(view);
        setupOptionViews();
    }

    /**
     * Reads the mobile-data state by reflectively invoking getMobileDataEnabled on the
     * connectivity manager's runtime class; if the method is missing or the call throws, the
     * initial false is returned.
     */
    public boolean isMobileDataEnabled() {
        boolean mobileDataEnabled = false; // Assume disabled
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            Class cmClass = Class.forName(cm.getClass().getName());
            Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true); // Make the method callable
            // get the setting for "mobile data"
            mobileDataEnabled = (Boolean) method.invoke(cm);
            Log.e("mobileDataEnabled", "" + mobileDataEnabled);
        } catch (Exception e) {
            // Some problem accessing the private API
        }
        return mobileDataEnabled;
    }

    /**
     * Runs on return from the location or airplane settings screens started above; whatever the
     * request code, only the GPS icon is refreshed here, and the other icons are updated by the
     * receivers' rebuilds.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        Log.e("resultCode", resultCode + "");
        Log.e("RESULT_OK", Activity.RESULT_OK + "");

        gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        Log.e("on activity result", "" + gpsEnabled);
        if (gpsEnabled) {
            imgGps.setImageResource(R.drawable.gps_36);
        } else {
            imgGps.setImageResource(R.drawable.gps36);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Builds the parts of the screen that persist: the font, banner and interstitial ads, the
     * slide-in animation, the bitmap cache, the header tabs and their listeners. It stores the
     * screen size and size category in AppFlags and preferences before onResume registers the
     * receivers whose rebuilds depend on them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        typeface = FontLoader.getTypeface(this);

        AdView banner = (AdView) findViewById(R.id.adView);
        // The emulator is marked as a test device, and the same request is reused for the
        // interstitial below.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        banner.loadAd(adRequest);
        TextView txtinfoname = (TextView) findViewById(R.id.txtinfoname);
        txtinfoname.setTypeface(typeface);
        txtinfoname.setText(getString(R.string.app_name));

        // Prepare the Interstitial Ad Before Loading
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.inters_admob_key));

        // Load Interstitial Ad
        interstitialAd.loadAd(adRequest);

        // The listener is attached after loadAd; interstitialAdListener is a field initialised
        // when the activity is constructed, so it is already non-null here.
        interstitialAd.setAdListener(interstitialAdListener);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();

        // "connecting_plug" is true while this activity exists and onDestroy sets it back to
        // false; "startflag" is set the opposite way, false here and true in onDestroy.
        prefsEditor.putBoolean("connecting_plug", true);
        prefsEditor.commit();

        batteryMainLayout = (LinearLayout) findViewById(R.id.llmain);
        slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);

        batteryMainLayout.startAnimation(slideInAnimation);


        // getMemoryClass gives the app's heap limit in megabytes; the cache takes a tenth of it in
        // bytes, so a 64 MB class gives 1024 * 1024 * 64 / 10 = 6710886 bytes.
        memoryClassMb = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();

        cacheSize = 1024 * 1024 * memoryClassMb / 10;

        // sizeOf reports each bitmap as rows times bytes per row, so a 100 by 100 bitmap with 400
        // bytes per row counts 40000 toward the byte limit.
        bitmapCache = new LruCache<String, Bitmap>(cacheSize) {
            protected int bitmapSize(String key, Bitmap bitmap) {
                return bitmap.getHeight() * bitmap.getRowBytes();
            }

            @Override
            protected int sizeOf(String key, Bitmap value) {
                return bitmapSize(key, value);
            }

        };

        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        // setupOptionViews reads AppFlags.screenWidth to decide whether labels fit, so it has to
        // be set here before any row is inflated.
        AppFlags.screenWidth = screenWidth;
        AppFlags.screenHeight = screenHeight;
        Log.e("MainActivity width", "" + screenWidth);
        Log.e("MainActivity height", "" + screenHeight);

        Log.e("Build.VERSION.SDK_INT", "" + Build.VERSION.SDK_INT);

        // Determine type of device using the screen layout size
        deviceSizeFlag = getScreenSizeCategory(this);

        // Shared through AppFlags for the text-size choice in setupOptionViews and stored under
        // "devicesize_flag" for the mode button's calls.
        AppFlags.sizeCategory = deviceSizeFlag;


        prefsEditor.putInt("devicesize_flag", deviceSizeFlag);
        prefsEditor.commit();

        // "ad_counter" counts how many times onCreate has run, starting from 0 so the first run
        // stores 1; deviceSizeFlag is reread from the value just committed.
        adCounter = prefs.getInt("ad_counter", 0);
        deviceSizeFlag = prefs.getInt("devicesize_flag", 0);
        adCounter = adCounter + 1;
        prefsEditor.putInt("ad_counter", adCounter);
        prefsEditor.commit();
        adCounter = prefs.getInt("ad_counter", 0);

        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        modeText = (TextView) findViewById(R.id.txtmode);
        modeText.setTypeface(typeface);
        batteryPercentText = (TextView) findViewById(R.id.txtbattery_text);
        batteryPercentText.setTypeface(typeface);
        optimizeText = (TextView) findViewById(R.id.txtoptimize);
        optimizeText.setTypeface(typeface);


        if (AppFlags.sizeCategory > 3) {
            modeText.setTextSize(getResources().getDimension(R.dimen.textextralargesize));
        }

        fillRect = (FrameLayout)findViewById(R.id.llfillrect);
        batteryImageLayout = (LinearLayout)findViewById(R.id.llbetteryimage);
        // fillWidth is the bar's width from its XML layout params and is the width a full battery
        // maps to; the XML needs an exact size because MATCH_PARENT and WRAP_CONTENT are negative
        // constants that updateBatteryBar would scale as plain numbers.
        fillWidth = fillRect.getLayoutParams().width;

        optimizeText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, BT_Optimize_screen.class);
                startActivity(intent);
            }
        });

        // usageIntent is assigned only in onResume, which also installs an identical listener on
        // this view.
        batteryImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getPackageManager().resolveActivity(usageIntent, 0) != null) {
                    startActivity(usageIntent);
                }
            }
        });

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        optionView = (LinearLayout) findViewById(R.id.ll_optionview);

        prefsEditor.putBoolean("startflag", false);
        prefsEditor.commit();

        // Modes 1, 2 and 3 pick the label; any other stored value leaves the layout's text.
        mode = prefs.getInt("mode", 1);

        modeEnabled = modeOn = prefs.getBoolean("modeflag", false);

        if (mode == 1) {
            modeText.setText(R.string.Super_Power_Saving_Mode);
        }

        if (mode == 2) {
            modeText.setText(R.string.Sleep_Mode);
        }

        if (mode == 3) {
            modeText.setText(R.string.Advanced_Customized_Mode);
        }

        btnModeOn = (ImageButton) findViewById(R.id.imgbtnmodeon);
        btnSettings = (ImageButton) findViewById(R.id.imgSettings);
        btnInfo = (ImageButton) findViewById(R.id.imgInfo);


        btnInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                Intent intent = new Intent(MainActivity.this, AboutUsActivity.class);
                startActivity(intent);

            }
        });

        btnSettings.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                Intent intent = new Intent(MainActivity.this, BT_Setting.class);

                startActivity(intent);

            }
        });


        if (modeEnabled) {
            btnModeOn.setImageResource(R.drawable.on_btn);
        } else {
            btnModeOn.setImageResource(R.drawable.off_btn);
        }

        // Toggles the stored mode: turning off saves false and calls AppFlags.restoreDefaults,
        // turning on saves true and applies the selected mode. onResume installs an equivalent
        // listener on the same button, which replaces this one.
        btnModeOn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // The size category is reread from preferences on each click and passed to every
                // AppFlags call below.
                deviceSizeFlag = prefs.getInt("devicesize_flag", 0);

                // The on/off state toggled here is the in-memory flag, which starts from the stored
                // "modeflag" like the button image.
                if (modeOn) {
                    btnModeOn.setImageResource(R.drawable.off_btn);
                    modeOn = false;
                    prefsEditor.putBoolean("modeflag", false);
                    prefsEditor.commit();
                    AppFlags.restoreDefaults(MainActivity.this, deviceSizeFlag);
                } else {
                    prefsEditor.putBoolean("modeflag", true);
                    prefsEditor.commit();
                    btnModeOn.setImageResource(R.drawable.on_btn);
                    modeOn = true;
                    if (mode == 1) {
                        AppFlags.applySuperPowerSaving(MainActivity.this, deviceSizeFlag);
                    }

                    if (mode == 2) {
                        AppFlags.applySleepMode(MainActivity.this, deviceSizeFlag);
                    }

                    if (mode == 3) {
                        // Mode 3 takes its settings from the JSON under "adMode_data"; an empty
                        // string means nothing is saved, so no settings are applied although the
                        // button already shows on.
                        modeDataJson = prefs.getString("adMode_data", "");
                        Gson gson = new Gson();
                        modeConfig = new BrightnessConfig();
                        if (!modeDataJson.equalsIgnoreCase("")) {
                            // Gson maps the JSON onto BrightnessConfig, and the brightness,
                            // standby index and two option flags read from it are what
                            // applyCustomizedMode receives.
                            modeConfig = gson.fromJson(modeDataJson, BrightnessConfig.class);
                            brightnessSetting = modeConfig.getBrightness();
                            standbyIndex = modeConfig.getStandbyIndex();
                            modeOptionA = modeConfig.isModeOptionA();
                            modeOptionB = modeConfig.isModeOptionB();
                            Log.e("standbyindex", "" + standbyIndex);
                            Log.e("brighness", "" + brightnessSetting);


                            AppFlags.applyCustomizedMode(MainActivity.this, modeOptionA, modeOptionB,
                                    brightnessSetting, standbyIndex, deviceSizeFlag);
                        }

                    }

                }

                // The row is rebuilt so its icons show the settings the mode has just changed.
                refreshOptionView();
                AppFlags.refreshModeState(MainActivity.this);

            }
        });


        // Lookup tables keyed by the decimal string of BatteryManager's integer codes, so a health
        // extra of 3 reads back as "Over Heat"; rerunning onCreate overwrites the same keys with
        // the same values.
        AppFlags.healthNames.put("0", "Unknown");
        AppFlags.healthNames.put("1", "Unknown");
        AppFlags.healthNames.put("2", "Good");
        AppFlags.healthNames.put("3", "Over Heat");
        AppFlags.healthNames.put("4", "Dead");
        AppFlags.healthNames.put("5", "Over Voltage");
        AppFlags.healthNames.put("6", "Unspecified Failure");
        AppFlags.healthNames.put("7", "Cold");

        // Status codes 2 to 5 are charging, discharging, not charging and full.
        AppFlags.statusNames.put("0", "Unknown");
        AppFlags.statusNames.put("1", "Unknown");
        AppFlags.statusNames.put("2", "Charging");
        AppFlags.statusNames.put("3", "Discharging");
        AppFlags.statusNames.put("4", "Not Charging");
        AppFlags.statusNames.put("5", "Full");

        // Plugged codes 1, 2 and 4 are AC, USB and wireless; 0 and 3 read as Unknown.
        AppFlags.pluggedNames.put("0", "Unknown");
        AppFlags.pluggedNames.put("1", "AC");
        AppFlags.pluggedNames.put("2", "USB");
        AppFlags.pluggedNames.put("3", "Unknown");
        AppFlags.pluggedNames.put("4", "Wireless");


        imgCharge = (ImageView) findViewById(R.id.imgbtnCharge);
        imgMode = (ImageView) findViewById(R.id.imgbtnMode);
        imgBatteryDetails = (ImageView) findViewById(R.id.imgbtnbatttery_Details);
        imgTaskKiller = (ImageView) findViewById(R.id.imgbtnTask_Killer);

        llBattery = (LinearLayout) findViewById(R.id.llBattery);
        llCharge = (LinearLayout) findViewById(R.id.llCharge);
        llMode = (LinearLayout) findViewById(R.id.llMode);
        llBatteryDetails = (LinearLayout) findViewById(R.id.llbatttery_Details);
        llTaskKiller = (LinearLayout) findViewById(R.id.llTask_Killer);

        // The battery tab gets the clicked background since this screen is that tab; the other
        // four tabs open their own activities.
        llBattery.setBackgroundResource(R.drawable.gradient_header_tab_click);
        llTaskKiller.setBackgroundResource(R.drawable.gradient_header_tab);
        llMode.setBackgroundResource(R.drawable.gradient_header_tab);
        llBatteryDetails.setBackgroundResource(R.drawable.gradient_header_tab);
        llCharge.setBackgroundResource(R.drawable.gradient_header_tab);

        // overridePendingTransition(0, 0) switches off the enter and exit animations so the tabs
        // swap without a slide.
        llCharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MainActivity.this, BT_Charge.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });


        llBatteryDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MainActivity.this, BT_Details.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });

        llTaskKiller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MainActivity.this, BT_Task_Killer.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });


        llMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, BT_Mode_Setting_List.class);
                startActivity(intent);
                overridePendingTransition(0, 0);

            }
        });


        TextView txtBatteryn = (TextView) findViewById(R.id.txtBatteryn);
        txtBatteryn.setTypeface(typeface);

        TextView txtCharge = (TextView) findViewById(R.id.txtCharge);
        txtCharge.setTypeface(typeface);

        TextView txtMode = (TextView) findViewById(R.id.txtMode);
        txtMode.setTypeface(typeface);

        TextView txtbatttery_Details = (TextView) findViewById(R.id.txtbatttery_Details);
        txtbatttery_Details.setTypeface(typeface);

        TextView txtTask_Killer = (TextView) findViewById(R.id.txtTask_Killer);
        txtTask_Killer.setTypeface(typeface);


    }

    /**
     * Flips the two lifecycle flags back, then unregisters each receiver in its own try so one
     * failure does not skip the rest. The view tree is taken apart after super.onDestroy, and a
     * missing view is logged rather than thrown.
     */
    @Override
    protected void onDestroy() {

        prefsEditor.putBoolean("startflag", true);
        prefsEditor.commit();
        prefsEditor.putBoolean("connecting_plug", false);
        prefsEditor.commit();

        try {
            if (batteryReceiver != null)
                unregisterReceiver(batteryReceiver);
        } catch (Exception ex) {
            Log.e("batteryInfoReceiver unregisterReceiver Exception", ex.toString());
        }

        try {
            if (wifiReceiver != null)
                unregisterReceiver(wifiReceiver);
        } catch (Exception ex) {
            Log.e("wifireceiver unregisterReceiver Exception", ex.toString());
        }


        try {
            if (bluetoothReceiver != null)
                unregisterReceiver(bluetoothReceiver);
        } catch (Exception ex) {
            Log.e("bluetoothreceiver unregisterReceiver Exception", ex.toString());
        }

        try {
            if (airplaneReceiver != null)
                unregisterReceiver(airplaneReceiver);
        } catch (Exception ex) {
            Log.e("flightmodereceiver unregisterReceiver Exception", ex.toString());
        }

        try {
            if (gpsReceiver != null)
                unregisterReceiver(gpsReceiver);
        } catch (Exception ex) {
            Log.e("gpsmodereceiver unregisterReceiver Exception", ex.toString());
        }

        // Both calls only request a collection; the runtime may ignore them.
        System.gc();
        Runtime.getRuntime().gc();
        super.onDestroy();
        try {
            clearViewTree(findViewById(R.id.llBatterymain));
        }
        catch (Exception ex) {
            Log.e("llBatterymain scren Error in onDestroy", ex.toString());
        }
    }

    /**
     * The back-key check has an empty body, so every key, back included, goes to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {


        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
        }

        return super.onKeyDown(keyCode, event);
    }

    // Interstitial Ad Listener
    AdListener interstitialAdListener = new AdListener() {

        @Override
        public void onAdFailedToLoad(int errorCode) {


        }

        // Shows the interstitial as soon as it finishes loading, so each onCreate whose ad loads
        // ends with the ad on screen; a failed load is ignored.
        @Override
        public void onAdLoaded() {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Re-reads preferences and system services, reattaches the click listeners, redraws the last
     * known charge and swaps in new receivers. Because onPause unregisters nothing, every resume
     * first removes the previous receivers so each broadcast is handled once.
     */
    @Override
    protected void onResume() {
        super.onResume();


        optionView = (LinearLayout) findViewById(R.id.ll_optionview);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();


        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        // Replaces the listener set in onCreate with an identical one.
        batteryImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getPackageManager().resolveActivity(usageIntent, 0) != null) {
                    startActivity(usageIntent);
                }
            }
        });

        // Show the last known battery values
        if (AppFlags.batteryInfo.getLevel() != 0 && AppFlags.batteryInfo.getScale() != 0) {
            updateBatteryBar(AppFlags.batteryInfo.getLevel(), AppFlags.batteryInfo.getScale());
        }

        // Intent launched when the battery image is clicked
        usageIntent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
        // resolveActivity returns null when no activity handles the power usage intent; the toast
        // then appears on each resume, and the click handlers check the same thing before starting
        // it.
        if (getPackageManager().resolveActivity(usageIntent, 0) == null) {
            // No app on the phone handles this intent
            Toast.makeText(this, "Not Support!", Toast.LENGTH_LONG).show();
        }

        mode = prefs.getInt("mode", 1);

        modeEnabled = modeOn = prefs.getBoolean("modeflag", false);

        if (mode == 1) {
            modeText.setText(R.string.Super_Power_Saving_Mode);
        }

        if (mode == 2) {
            modeText.setText(R.string.Sleep_Mode);
        }

        if (mode == 3) {
            modeText.setText(R.string.Advanced_Customized_Mode);
        }

        btnModeOn = (ImageButton) findViewById(R.id.imgbtnmodeon);
        btnSettings = (ImageButton) findViewById(R.id.imgSettings);
        btnInfo = (ImageButton) findViewById(R.id.imgInfo);


        btnInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                Intent intent = new Intent(MainActivity.this, AboutUsActivity.class);
                startActivity(intent);

            }
        });

        btnSettings.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                Intent intent = new Intent(MainActivity.this, BT_Setting.class);

                startActivity(intent);

            }
        });


        if (modeEnabled) {
            btnModeOn.setImageResource(R.drawable.on_btn);
        } else {
            btnModeOn.setImageResource(R.drawable.off_btn);
        }

        // Same on/off logic as the listener in onCreate, except that it uses the deviceSizeFlag
        // field set in onCreate instead of rereading it from preferences.
        btnModeOn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (modeOn) {
                    btnModeOn.setImageResource(R.drawable.off_btn);
                    modeOn = false;
                    prefsEditor.putBoolean("modeflag", false);
                    prefsEditor.commit();
                    AppFlags.restoreDefaults(MainActivity.this, deviceSizeFlag);
                } else {

                    prefsEditor.putBoolean("modeflag", true);
                    prefsEditor.commit();
                    btnModeOn.setImageResource(R.drawable.on_btn);
                    modeOn = true;
                    if (mode == 1) {
                        AppFlags.applySuperPowerSaving(MainActivity.this, deviceSizeFlag);
                    }

                    if (mode == 2) {
                        AppFlags.applySleepMode(MainActivity.this, deviceSizeFlag);
                    }

                    if (mode == 3) {
                        modeDataJson = prefs.getString("adMode_data", "");
                        Gson gson = new Gson();
                        modeConfig = new BrightnessConfig();
                        if (!modeDataJson.equalsIgnoreCase("")) {
                            modeConfig = gson.fromJson(modeDataJson, BrightnessConfig.class);
                            brightnessSetting = modeConfig.getBrightness();
                            standbyIndex = modeConfig.getStandbyIndex();
                            modeOptionA = modeConfig.isModeOptionA();
                            modeOptionB = modeConfig.isModeOptionB();
                            Log.e("standbyindex", "" + standbyIndex);
                            Log.e("brighness", "" + brightnessSetting);

                            AppFlags.applyCustomizedMode(MainActivity.this, modeOptionA, modeOptionB,
                                    brightnessSetting, standbyIndex, deviceSizeFlag);
                        }

                    }


                }

                refreshOptionView();
                AppFlags.refreshModeState(MainActivity.this);

            }
        });

        // Unregister broadcast listeners if already registered
        try {
            if (batteryReceiver != null)
                unregisterReceiver(batteryReceiver);
        } catch (Exception ex) {
            Log.e("batteryInfoReceiver unregisterReceiver Exception", ex.toString());
        }


        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering this receiver delivers the
        // latest battery state right away and the bar fills on every resume. Each delivery copies
        // the extras into AppFlags.batteryInfo, redraws the bar from those values and rebuilds the
        // toggle row.
        batteryReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context arg0, Intent intent) {

                // The Wi-Fi connection info is only logged; nothing below uses it.
                WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                Log.e("supplicant state: ", "" + wifiInfo.getSupplicantState());

                health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
                Log.e("health", "" + health);

                iconSmall = intent.getIntExtra(BatteryManager.EXTRA_ICON_SMALL, 0);
                Log.e("icon_small", "" + iconSmall);


                plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
                Log.e("plugged", "" + plugged);

                // A missing boolean extra reads as false, and a missing technology string as null.
                present = intent.getExtras().getBoolean(BatteryManager.EXTRA_PRESENT);
                Log.e("present", "" + present);

                technology = intent.getExtras().getString(BatteryManager.EXTRA_TECHNOLOGY);
                Log.e("technology", "" + technology);

                temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                Log.e("temperature", "" + temperature);

                voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
                Log.e("voltage", "" + voltage);

                batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                Log.e("level", "" + batteryLevel);

                status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                Log.e("status", "" + status);

                scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
                Log.e("scale", "" + scale);

                // updateBatteryBar computes the percentage again from the same values; level 50
                // with scale 100 gives 50 either way.
                batteryPercent = batteryLevel * 100 / scale;


                // Storing the values in AppFlags lets the other receivers and the next onResume
                // redraw without waiting for a new battery broadcast.
                AppFlags.batteryInfo.setHealth(health);
                AppFlags.batteryInfo.setLevel(batteryLevel);
                AppFlags.batteryInfo.setPlugged(plugged);
                AppFlags.batteryInfo.setScale(scale);
                AppFlags.batteryInfo.setStatus(status);
                AppFlags.batteryInfo.setTechnology(technology);
                AppFlags.batteryInfo.setTemperature(temperature);
                AppFlags.batteryInfo.setVoltage(voltage);

                updateBatteryBar(AppFlags.batteryInfo.getLevel(), AppFlags.batteryInfo.getScale());


                // Rebuilding on each battery broadcast keeps every icon current, at the cost of
                // recreating all toggle views and listeners whenever the charge changes.
                refreshOptionView();
            }
        };

        // Called with the base context, whereas the mode button's calls pass the activity.
        AppFlags.refreshModeState(getBaseContext());


        // Unregister broadcast listeners if already registered
        try {
            if (wifiReceiver != null)
                unregisterReceiver(wifiReceiver);
        } catch (Exception ex) {
            Log.e("wifireceiver unregisterReceiver Exception", ex.toString());
        }


        try {
            if (bluetoothReceiver != null)
                unregisterReceiver(bluetoothReceiver);
        } catch (Exception ex) {
            Log.e("bluetoothreceiver unregisterReceiver Exception", ex.toString());
        }

        try {
            if (airplaneReceiver != null)
                unregisterReceiver(airplaneReceiver);
        } catch (Exception ex) {
            Log.e("flightmodereceiver unregisterReceiver Exception", ex.toString());
        }

        try {
            if (gpsReceiver != null)
                unregisterReceiver(gpsReceiver);
        } catch (Exception ex) {
            Log.e("gpsmodereceiver unregisterReceiver Exception", ex.toString());
        }


        // Register broadcast listeners
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));


        // Each receiver is a fresh object, so the instance unregistered above is not reused.
        wifiReceiver = new WifiStateReceiver();
        registerReceiver(wifiReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));


        bluetoothReceiver = new BluetoothStateReceiver();
        registerReceiver(bluetoothReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));

        airplaneReceiver = new AirplaneModeReceiver();
        registerReceiver(airplaneReceiver,
                new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED));

        gpsReceiver = new GpsModeReceiver();
        registerReceiver(gpsReceiver,
                new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));


    }

    /**
     * Logs the new Wi-Fi state, then redraws the bar from cached values and rebuilds the row so
     * the Wi-Fi icon matches the system; the rebuild happens for every state, including the
     * intermediate enabling and disabling ones.
     */
    public class WifiStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                int wifistate = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                switch (wifistate) {
                    case WifiManager.WIFI_STATE_DISABLED:
                        Log.e("WIFI STATE state: ", "WIFI STATE DISABLED");
                        break;
                    case WifiManager.WIFI_STATE_DISABLING:
                        Log.e("WIFI STATE state: ", "WIFI STATE DISABLED");
                        break;
                    case WifiManager.WIFI_STATE_ENABLING:
                        Log.e("WIFI STATE state: ", "WIFI_STATE_ENABLING");
                        break;
                    case WifiManager.WIFI_STATE_ENABLED:
                        Log.e("WIFI STATE state: ", "WIFI_STATE_ENABLED");
                        break;
                    case WifiManager.WIFI_STATE_UNKNOWN:
                        Log.e("WIFI STATE state: ", "WIFI_STATE_UNKNOWN");
                        break;
                }
            } catch (Exception ex) {

            }

            updateBatteryBar(AppFlags.batteryInfo.getLevel(), AppFlags.batteryInfo.getScale());

            refreshOptionView();
        }
    }

    /**
     * The Bluetooth state is only logged, and a missing extra reads as ERROR, which no case
     * matches. Whatever the state, the bar and the row are redrawn, so the Bluetooth icon follows
     * the adapter.
     */
    public class BluetoothStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        Log.e("Bluetooth state: ", "STATE_OFF");
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Log.e("Bluetooth state: ", "STATE_TURNING_OFF");
                        break;
                    case BluetoothAdapter.STATE_ON:
                        Log.e("Bluetooth state: ", "STATE_ON");
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        Log.e("Bluetooth state: ", "STATE_TURNING_ON");
                        break;
                }
            }

            updateBatteryBar(AppFlags.batteryInfo.getLevel(), AppFlags.batteryInfo.getScale());

            refreshOptionView();
        }
    }

    /**
     * Airplane-mode changes carry no data used here; the row rebuild rereads the setting for the
     * airplane icon.
     */
    public class AirplaneModeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("AirplaneMode", "Service state changed");

            updateBatteryBar(AppFlags.batteryInfo.getLevel(), AppFlags.batteryInfo.getScale());

            refreshOptionView();
        }
    }

    /**
     * Fired when location providers change; rebuilding the row rereads whether GPS is enabled.
     */
    public class GpsModeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("GPSMode", "GPSMode state changed");

            updateBatteryBar(AppFlags.batteryInfo.getLevel(), AppFlags.batteryInfo.getScale());

            refreshOptionView();
        }
    }
}

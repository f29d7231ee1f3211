/*
 * Shows the charging screen: a battery fill bar, a percentage, the power source, and three charge
 * stages (fast, full, trickle), with the current stage marked by a rotating circle. Battery data
 * arrives through a receiver for the system battery-changed broadcast, which onResume registers
 * and onDestroy unregisters. The receiver copies each reading into the shared AppFlags.batteryInfo
 * object and then calls showChargeState, which redraws every view from that shared state. onResume
 * also redraws from whatever AppFlags.batteryInfo already holds, so the screen is filled before
 * the first broadcast arrives. Touching a stage icon opens a short-lived hint popup, and the
 * header tabs switch to sibling screens by starting them and finishing this one.
 */
package com.ralmetor.amazingbatterysaver;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ralmetor.amazingbatterysaver.data.AppFlags;
import com.ralmetor.amazingbatterysaver.util.FontLoader;

import java.util.Timer;
import java.util.TimerTask;

public class BT_Charge extends Activity {

    private ImageView batteryButton, modeButton, pluggedIcon, detailsButton, taskKillerButton;
    private ImageView fastChargeCircle, fastChargeIcon, fullChargeCircle, fullChargeIcon;
    private ImageView trickleChargeCircle, trickleChargeIcon;
    private LinearLayout chargeLayout, batteryLayout, modeLayout, detailsLayout, taskKillerLayout, mainLayout;
    private LinearLayout fastChargeLine, fullChargeLine, batteryImageLayout;
    private TextView fastChargeTitle, fastChargeStatus, fullChargeTitle, fullChargeStatus, trickleChargeTitle, trickleChargeStatus, batteryPercentText, pluggedText;
    private FrameLayout fillRect;
    private Typeface typeface;
    /**
     * deviceSizeFlag comes from preferences and only selects popup arrow margins; fillRectWidth is
     * the fill bar's width at full charge, in layout pixels.
     */
    private int deviceSizeFlag, fillRectWidth;
    private Intent serviceIntent;
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    private PopupWindow popupWindow;
    private View popupView;
    private Timer hideTimer;
    private TimerTask hideTask;
    private Handler handler;
    private Animation slideInAnimation, rotateAnimation, fadeAnimation;
    private Intent powerUsageIntent;
    /**
     * Latest raw readings from the battery broadcast; only batteryLevel has an explicit initial
     * value, and batteryPercent is also recomputed inside showChargeState.
     */
    private int batteryVoltage, batteryTemperature, batteryPercent, batteryScale, pluggedType, batteryLevel = 0;
    private int batteryStatus, batteryHealth, batteryIcon;
    private boolean batteryPresent;
    private String batteryTechnology;
    /**
     * Receives the battery-changed broadcast, copies each extra into a field and into
     * AppFlags.batteryInfo, then redraws the screen from the shared copy.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra keys are the standard battery broadcast names; getIntExtra falls back to 0
            // when an extra is absent.
            batteryHealth = intent.getIntExtra("health", 0);
            Log.e("health", "" + batteryHealth);
            batteryIcon = intent.getIntExtra("icon-small", 0);
            Log.e("icon_small", "" + batteryIcon);
            pluggedType = intent.getIntExtra("plugged", 0);
            Log.e("plugged", "" + pluggedType);
            batteryPresent = intent.getExtras().getBoolean("present");
            Log.e("present", "" + batteryPresent);
            batteryTechnology = intent.getExtras().getString("technology");
            Log.e("technology", "" + batteryTechnology);
            batteryTemperature = intent.getIntExtra("temperature", 0);
            Log.e("temperature", "" + batteryTemperature);
            batteryVoltage = intent.getIntExtra("voltage", 0);
            Log.e("voltage", "" + batteryVoltage);
            batteryLevel = intent.getIntExtra("level", 0);
            Log.e("level", "" + batteryLevel);
            batteryStatus = intent.getIntExtra("status", 0);
            Log.e("status", "" + batteryStatus);
            batteryScale = intent.getIntExtra("scale", 0);
            Log.e("scale", "" + batteryScale);

            // Integer division truncates: level 45 on scale 100 gives 45, and level 199 on scale
            // 200 gives 99, which keeps the screen in the full-charge stage.
            batteryPercent = batteryLevel * 100 / batteryScale;
            // Storing the reading in the shared AppFlags.batteryInfo lets onResume redraw later
            // without waiting for a new broadcast.
            AppFlags.batteryInfo.setHealth(batteryHealth);
            AppFlags.batteryInfo.setLevel(batteryLevel);
            AppFlags.batteryInfo.setPlugged(pluggedType);
            AppFlags.batteryInfo.setScale(batteryScale);
            AppFlags.batteryInfo.setStatus(batteryStatus);
            AppFlags.batteryInfo.setTechnology(batteryTechnology);
            AppFlags.batteryInfo.setTemperature(batteryTemperature);
            AppFlags.batteryInfo.setVoltage(batteryVoltage);
            // The level and scale are read back from the shared object, so the drawing path is the
            // same one onResume uses.
            showChargeState(AppFlags.batteryInfo.getLevel(), AppFlags.batteryInfo.getScale());
        }
    };

    /**
     * Redraws the fill bar, the percentage, the power source and the three stage rows from level
     * and scale, choosing the stage from batteryPercent.
     */
    private void showChargeState(int level, int scale) {
        Log.e("level", "" + level);
        Log.e("scale2", "" + scale);
        ViewGroup.LayoutParams params = fillRect.getLayoutParams();
        Log.e("params width", "" + fillRectWidth);
        // The bar width is scaled from the full-charge width: with fillRectWidth 200, level 45 and
        // scale 100 the width becomes 9000 / 100 = 90.
        params.width = (fillRectWidth * level) / scale;
        Log.e("params width", "" + params.width);
        fillRect.setLayoutParams(params);

        // When level is 0, batteryPercent and the text keep their previous values, so the stage
        // chosen below still follows the last non-zero reading.
        if (level != 0 && scale != 0) {
            batteryPercent = (level * 100) / scale;
            batteryPercentText.setText(batteryPercent + "%");
        }
        // If the shared battery data or the source-name map is missing, only the source label and
        // icon are hidden and the stage rows are left unchanged.
        if (AppFlags.batteryInfo != null && AppFlags.pluggedNames != null) {
            // Plugged values 0 and 3 are both drawn as not charging: every stage shows Waiting,
            // the circles stop rotating, and both connecting lines go back to the first color.
            if (AppFlags.batteryInfo.getPlugged() == 0 || AppFlags.batteryInfo.getPlugged() == 3) {
                pluggedText.setVisibility(View.GONE);
                pluggedIcon.setVisibility(View.GONE);
                fastChargeStatus.setText(getString(R.string.Waiting));
                fullChargeStatus.setText(getString(R.string.Waiting));
                trickleChargeStatus.setText(getString(R.string.Waiting));
                fastChargeCircle.setImageResource(R.drawable.circle_32);
                fullChargeCircle.setImageResource(R.drawable.circle_32);
                trickleChargeCircle.setImageResource(R.drawable.circle_32);

                fastChargeIcon.setImageResource(R.drawable.fast_charge_32);
                fullChargeIcon.setImageResource(R.drawable.full_charge_32);
                trickleChargeIcon.setImageResource(R.drawable.trickle_32);
                fastChargeLine.setBackgroundColor(getResources().getColor(
                        R.color.charge_line_first_color));
                fullChargeLine.setBackgroundColor(getResources().getColor(
                        R.color.charge_line_first_color));
                fastChargeCircle.setAnimation(null);
                fullChargeCircle.setAnimation(null);
                trickleChargeCircle.setAnimation(null);
            } else {
                // Any other plugged value counts as charging; the source label comes from the
                // pluggedNames map and picks the icon.
                pluggedText.setVisibility(View.VISIBLE);
                pluggedIcon.setVisibility(View.VISIBLE);
                int keyPlugger = AppFlags.batteryInfo.getPlugged();
                // The lookup key is the plugged int turned into a string. A key missing from
                // pluggedNames yields null and the equalsIgnoreCase call below would throw.
                String pluggedTextStr = AppFlags.pluggedNames.get(keyPlugger + "");
                pluggedText.setText(pluggedTextStr);
                // An unmatched name leaves the icon showing whatever image it had before.
                if (pluggedTextStr.equalsIgnoreCase("AC")) {
                    pluggedIcon.setImageResource(R.drawable.plug_32);
                } else if (pluggedTextStr.equalsIgnoreCase("USB")) {
                    pluggedIcon.setImageResource(R.drawable.usb_32);
                } else if (pluggedTextStr.equalsIgnoreCase("Wireless")) {
                    pluggedIcon.setImageResource(R.drawable.wifi36);
                }
                // A new fade animation is loaded on each redraw, so the power icon restarts its
                // fade every time a broadcast arrives.
                fadeAnimation = AnimationUtils.loadAnimation(BT_Charge.this, R.anim.fade_in_fade_out);
                pluggedIcon.startAnimation(fadeAnimation);

                // Stage thresholds: 0 to 80 percent is fast charge, 81 to 99 is full charge, 100
                // and above is trickle. At 85 percent, fast shows Finished, full shows Ongoing and
                // rotates, and the first line switches to the second color.
                if (batteryPercent <= 80) {
                    fastChargeStatus.setText(getString(R.string.Ongoing));
                    fastChargeCircle.setImageResource(R.drawable.circle_32);
                    // The one rotateAnimation instance is shared by all three circles; a later
                    // stage detaches it from the earlier ones.
                    fastChargeCircle.setAnimation(rotateAnimation);
                    fastChargeIcon.setImageResource(R.drawable.fast_charge_32);

                } else if (batteryPercent < 100) {
                    fastChargeStatus.setText(getString(R.string.Finished));
                    fullChargeStatus.setText(getString(R.string.Ongoing));
                    fastChargeCircle.setImageResource(R.drawable.circle_32);
                    fullChargeCircle.setImageResource(R.drawable.circle_32);
                    fastChargeCircle.setAnimation(null);
                    fullChargeCircle.setAnimation(rotateAnimation);
                    fastChargeIcon.setImageResource(R.drawable.fast_charge_32);
                    fullChargeIcon.setImageResource(R.drawable.full_charge_32);

                    fastChargeLine.setBackgroundColor(getResources().getColor(
                            R.color.charge_line_second_color));

                } else {
                    fastChargeStatus.setText(getString(R.string.Finished));
                    fullChargeStatus.setText(getString(R.string.Finished));
                    trickleChargeStatus.setText(getString(R.string.Ongoing));

                    fastChargeCircle.setImageResource(R.drawable.circle_32);
                    fullChargeCircle.setImageResource(R.drawable.circle_32);
                    trickleChargeCircle.setImageResource(R.drawable.circle_32);
                    fastChargeCircle.setAnimation(null);
                    fullChargeCircle.setAnimation(null);
                    trickleChargeCircle.setAnimation(rotateAnimation);
                    fastChargeIcon.setImageResource(R.drawable.fast_charge_32);
                    fullChargeIcon.setImageResource(R.drawable.full_charge_32);
                    trickleChargeIcon.setImageResource(R.drawable.trickle_32);

                    fastChargeLine.setBackgroundColor(getResources().getColor(
                            R.color.charge_line_second_color));
                    fullChargeLine.setBackgroundColor(getResources().getColor(
                            R.color.charge_line_second_color));
                }

            }
        } else {
            pluggedText.setVisibility(View.GONE);
            pluggedIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a hint popup under the touched stage icon, first dismissing any popup still open, and
     * schedules its dismissal two seconds later.
     */
    @SuppressLint("NewApi")
    public void showChargePopup(View anchor, int offsetX, int offsetY, String type) {

        LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(
                LAYOUT_INFLATER_SERVICE);

        // The popup view is inflated with no parent, so its root layout parameters come from the
        // PopupWindow size set below.
        popupView = layoutInflater.inflate(R.layout.pop_up_text, null);
        LinearLayout mainLinear = (LinearLayout) popupView
                .findViewById(R.id.custom_toast_main_layout);
        TextView popupMessage = (TextView) popupView.findViewById(R.id.custom_toast_message);
        popupMessage.setTypeface(typeface);

        ImageView arrowImage = (ImageView) popupView.findViewById(R.id.imageView_up_arrow);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The type string picks the hint text and moves the popup arrow toward its icon: left for
        // fast, centered for full, right for trickle. An unknown type leaves the arrow at default
        // layout and the message at its layout text.
        if (type.equalsIgnoreCase("fastcharge")) {
            popupMessage.setText(getString(R.string.Use_Constant));

            params.gravity = Gravity.LEFT;
            // Devices with a size flag of 3 or more get a 55-pixel arrow margin; all others,
            // including the default flag 0, get 30 pixels.
            if (deviceSizeFlag >= 3) {
                params.setMargins(55, 0, 0, 0);
            } else {
                params.setMargins(30, 0, 0, 0);
            }
        } else if (type.equalsIgnoreCase("fullcharge")) {
            popupMessage.setText(getString(R.string.Reduce_charge));
            params.gravity = Gravity.CENTER;
        } else if (type.equalsIgnoreCase("tricklecharge")) {
            popupMessage.setText(getString(R.string.Use_Trickle));
            params.gravity = Gravity.RIGHT;
            if (deviceSizeFlag >= 3) {
                params.setMargins(0, 0, 55, 0);
            } else {
                params.setMargins(0, 0, 30, 0);
            }
        }

        arrowImage.setLayoutParams(params);
        // Only one popup is kept; dismissing the old one first stops a second touch from stacking
        // popups on screen.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;

        }
        // Full-width popup, so the arrow gravity and margins position it relative to the screen
        // width rather than the text width.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (popupWindow != null) {

            // Offsets come from the icon drawable's bounds, so the popup sits at the drawable's
            // left and top corner below the anchor.
            popupWindow.showAsDropDown(anchor, offsetX, offsetY);
            // Cancelling the previous timer keeps an older hide task from closing this newer popup
            // early.
            if (hideTimer != null) {
                hideTimer.cancel();
            }
            // Dismiss the popup on the UI thread after two seconds
            hideTask = new TimerTask() {

                @Override
                public void run() {
                    // Cancelling the timer from inside its own task makes this run the last one,
                    // so the 100 ms repeat period never fires again.
                    if (hideTimer != null) {
                        hideTimer.cancel();

                    }
                    // Timer tasks run on the timer's background thread, so the dismissal is posted
                    // to the handler, which was created on the UI thread in onCreate.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {

                            // The popup may already have been replaced or cleared by the time this
                            // runs; the field is read at run time, so whatever popup is current is
                            // the one closed.
                            if (popupWindow != null) {
                                if (popupWindow.isShowing()) {

                                    try {
                                        popupWindow.dismiss();
                                    } catch (Exception e) {
                                    }

                                }
                                popupWindow = null;
                            }
                        }
                    });
                }
            };

            hideTimer = new Timer();
            // First run after 2000 ms; the period only matters if the task did not cancel its
            // timer.
            hideTimer.schedule(hideTask, 2000, 100);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Builds the screen: loads the layout, font and animations, starts the banner ad, looks up
     * every view, highlights the Charge tab and wires the touch and tab listeners. It ends by
     * saving the fill bar's full width.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bt_charge);
        typeface = FontLoader.getTypeface(this);
        mainLayout = (LinearLayout) findViewById(R.id.llbtcharge);
        slideInAnimation = AnimationUtils.loadAnimation(BT_Charge.this, R.anim.slide_in_right);
        // The single rotate animation loaded here is the instance that showChargeState attaches to
        // whichever stage circle is active.
        rotateAnimation = AnimationUtils.loadAnimation(BT_Charge.this, R.anim.rotate);

        mainLayout.startAnimation(slideInAnimation);
        // Created on the main thread, so runnables posted from the popup timer run on the UI
        // thread.
        handler = new Handler();

        AdView mAdView = (AdView) findViewById(R.id.adView);
        // The request marks the emulator as a test device, so ads loaded there are test ads.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();

        mAdView.loadAd(adRequest);

        preferences = PreferenceManager.getDefaultSharedPreferences(BT_Charge.this);
        preferencesEditor = preferences.edit();
        TextView headerText = (TextView) findViewById(R.id.txtinfoname);
        headerText.setTypeface(typeface);
        headerText.setText(getString(R.string.Charge));

        // With no stored flag the value is 0, which selects the smaller popup arrow margins.
        deviceSizeFlag = preferences.getInt("devicesize_flag", 0);
        batteryPercentText = (TextView) findViewById(R.id.txtbattery_text);
        batteryPercentText.setTypeface(typeface);
        pluggedText = (TextView) findViewById(R.id.txtimgchargeicon);
        pluggedText.setTypeface(typeface);
        pluggedIcon = (ImageView) findViewById(R.id.imgchargeicon);

        batteryButton = (ImageView) findViewById(R.id.imgbtnBattery);
        modeButton = (ImageView) findViewById(R.id.imgbtnMode);
        detailsButton = (ImageView) findViewById(R.id.imgbtnbatttery_Details);
        taskKillerButton = (ImageView) findViewById(R.id.imgbtnTask_Killer);

        chargeLayout = (LinearLayout) findViewById(R.id.llCharge);
        batteryLayout = (LinearLayout) findViewById(R.id.llBattery);
        modeLayout = (LinearLayout) findViewById(R.id.llMode);
        detailsLayout = (LinearLayout) findViewById(R.id.llbatttery_Details);
        taskKillerLayout = (LinearLayout) findViewById(R.id.llTask_Killer);

        // Only the Charge tab gets the clicked background, marking it as the current screen among
        // the five header tabs.
        chargeLayout.setBackgroundResource(R.drawable.gradient_header_tab_click);
        batteryLayout.setBackgroundResource(R.drawable.gradient_header_tab);
        modeLayout.setBackgroundResource(R.drawable.gradient_header_tab);
        detailsLayout.setBackgroundResource(R.drawable.gradient_header_tab);
        taskKillerLayout.setBackgroundResource(R.drawable.gradient_header_tab);

        fastChargeCircle = (ImageView) findViewById(R.id.imgfastcharge_circle);
        fastChargeIcon = (ImageView) findViewById(R.id.imgfastcharge);
        fastChargeLine = (LinearLayout) findViewById(R.id.imgfastcharge_line);
        fullChargeCircle = (ImageView) findViewById(R.id.imgfullcharge_circle);
        fullChargeIcon = (ImageView) findViewById(R.id.imgfullcharge);
        fullChargeLine = (LinearLayout) findViewById(R.id.imgfullcharge_line);
        trickleChargeCircle = (ImageView) findViewById(R.id.imgtricklecharge_circle);
        trickleChargeIcon = (ImageView) findViewById(R.id.imgtricklecharge);

        fastChargeTitle = (TextView) findViewById(R.id.txtfastcharge_title);
        fastChargeTitle.setTypeface(typeface);
        fastChargeStatus = (TextView) findViewById(R.id.txtfastcharge);
        fastChargeStatus.setTypeface(typeface);
        fullChargeTitle = (TextView) findViewById(R.id.txtfullcharge_title);
        fullChargeTitle.setTypeface(typeface);
        fullChargeStatus = (TextView) findViewById(R.id.txtfullcharge);
        fullChargeStatus.setTypeface(typeface);
        trickleChargeTitle = (TextView) findViewById(R.id.txttricklecharge_title);
        trickleChargeTitle.setTypeface(typeface);
        trickleChargeStatus = (TextView) findViewById(R.id.txttricklecharge);
        trickleChargeStatus.setTypeface(typeface);

        // Returning false leaves the touch unconsumed, so each touch event on an icon, not only
        // the first, calls showChargePopup and replaces the previous popup.
        fastChargeIcon.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // getDrawable() must return a drawable here; the bounds are in the drawable's own
                // coordinates, not the screen's.
                Rect bounds = fastChargeIcon.getDrawable().getBounds();
                int x = bounds.left;
                int y = bounds.top;
                showChargePopup(fastChargeIcon, x, y, "fastcharge");
                return false;
            }
        });

        fullChargeIcon.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                Rect bounds = fullChargeIcon.getDrawable().getBounds();
                int x = bounds.left;
                int y = bounds.top;
                showChargePopup(fullChargeIcon, x, y, "fullcharge");
                return false;
            }
        });

        trickleChargeIcon.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                Rect bounds = trickleChargeIcon.getDrawable().getBounds();
                int x = bounds.left;
                int y = bounds.top;
                showChargePopup(trickleChargeIcon, x, y, "tricklecharge");
                return false;
            }
        });

        // Each tab starts its screen, finishes this one so it does not stay on the back stack, and
        // passes zero animations so the switch happens without a transition.
        batteryLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent batteryIntent = new Intent(BT_Charge.this, MainActivity.class);
                startActivity(batteryIntent);

                finish();
                overridePendingTransition(0, 0);

            }
        });

        detailsLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent detailsIntent = new Intent(BT_Charge.this, BT_Details.class);
                startActivity(detailsIntent);
                finish();
                overridePendingTransition(0, 0);
            }
        });

        taskKillerLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent taskKillerIntent = new Intent(BT_Charge.this, BT_Task_Killer.class);
                startActivity(taskKillerIntent);
                finish();
                overridePendingTransition(0, 0);
            }
        });
        modeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent modeIntent = new Intent(BT_Charge.this, BT_Mode_Setting_List.class);
                startActivity(modeIntent);
                finish();
                overridePendingTransition(0, 0);

            }
        });
        ((TextView) findViewById(R.id.txtBatteryn)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txtCharge)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txtMode)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txtbatttery_Details)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txtTask_Killer)).setTypeface(typeface);

        fillRect = (FrameLayout) findViewById(R.id.llfillrect);
        batteryImageLayout = (LinearLayout) findViewById(R.id.llbetteryimage);

        // Read once at creation, before showChargeState rewrites params.width; reading it later
        // would give the already scaled width instead of the full-charge width.
        fillRectWidth = fillRect.getLayoutParams().width;

    }

    /**
     * Tears down in two separate try blocks so a failure to stop the service still lets the
     * receiver be unregistered.
     */
    @Override
    protected void onDestroy() {
        try {
            if (serviceIntent != null) {
                stopService(serviceIntent);

            }
        } catch (Exception e) {
            Log.e("batteryInfoReceiver unregisterReceiver Exception", e.toString());
        }

        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; the catch logs that case and still lets super.onDestroy run.
            if (batteryReceiver != null) {
                unregisterReceiver(batteryReceiver);

            }
        } catch (Exception e) {
            Log.e("batteryInfoReceiver unregisterReceiver Exception", e.toString());
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws from the last shared reading only when both level and scale are non-zero, so
        // showChargeState never runs on an empty reading here.
        if (AppFlags.batteryInfo.getLevel() != 0 && AppFlags.batteryInfo.getScale() != 0) {
            showChargeState(AppFlags.batteryInfo.getLevel(), AppFlags.batteryInfo.getScale());
        }

        /** Open the system's built-in power usage screen */

        powerUsageIntent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
        // A device with no power usage screen gets no click action, since startActivity could not
        // open the intent there.
        if (getPackageManager().resolveActivity(powerUsageIntent, 0) != null)
        batteryImageLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the system power usage summary screen resolved above.
                startActivity(powerUsageIntent);

            }
        });

        // Battery-changed is a sticky broadcast, so registering delivers the current battery state
        // at once and the receiver redraws the screen immediately.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }
}

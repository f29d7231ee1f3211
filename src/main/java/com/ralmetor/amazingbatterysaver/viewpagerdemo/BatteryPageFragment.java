/*
 * Renders one of two battery pages inside a pager. Page type 1 shows estimated hours left for
 * standby, calls, network, music and video, and page type 2 shows health, remaining charge,
 * temperature, voltage, technology, status and plug state. The page type arrives in the
 * "current_page" argument and is read in onCreate, which also makes sure init has run and loads
 * the typeface. onCreateView then inflates the matching layout, styles it and fills it from the
 * shared AppFlags battery snapshot. When a "battery_details" JSON is stored in the default
 * preferences, its times and capacity take precedence over the AppFlags figures.
 */
package com.ralmetor.amazingbatterysaver.viewpagerdemo;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralmetor.amazingbatterysaver.R;
import com.ralmetor.amazingbatterysaver.data.AppFlags;
import com.ralmetor.amazingbatterysaver.data.BatteryDetails;
import com.ralmetor.amazingbatterysaver.util.FontLoader;

public class BatteryPageFragment extends Fragment {
    /**
     * Host activity set by init; it supplies the resources for text sizes and the context for the
     * typeface and preferences.
     */
    Activity activity;
    /**
     * 1 selects the estimate layout and 2 the status layout; onCreate sets it from the arguments
     * before onCreateView reads it.
     */
    private int pageType;


    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private BatteryDetails details;
    private Gson gson;
    /**
     * Empty means no saved battery details. init replaces it with the stored preference, read only
     * once, so later writes to that preference are not seen by this instance.
     */
    private String detailsJson = "";
    /**
     * Loaded in onCreate and applied to every label and value text view on either page.
     */
    private Typeface typeface;
    /**
     * Battery level read on page 1 and used as the percentage that scales each full-charge time.
     */
    private int level;

    /**
     * init runs here, before any lifecycle callback, so activity, prefs and detailsJson are set
     * before onCreate(Bundle) reads activity for the typeface; a page the system recreates is
     * initialised in onCreate(Bundle).
     */
    public static BatteryPageFragment newInstance(Activity activity) {
        BatteryPageFragment selectorPage = new BatteryPageFragment();
        selectorPage.init(activity);
        return selectorPage;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        // Page 1: estimated hours remaining for each kind of use.
        if (pageType == 1) {
            view = inflater.inflate(R.layout.betteryinfo, container, false);

            // The row containers are looked up only so they can be padded on larger size
            // categories.
            LinearLayout llstandby = (LinearLayout) view.findViewById(R.id.llstandby);
            LinearLayout llphone = (LinearLayout) view.findViewById(R.id.llphone);
            LinearLayout llnetwork = (LinearLayout) view.findViewById(R.id.llnetwork);
            LinearLayout llmusic = (LinearLayout) view.findViewById(R.id.llmusic);
            LinearLayout llvideo = (LinearLayout) view.findViewById(R.id.llvideo);


            // Every label and value gets the same typeface, so text on this page stays consistent.
            TextView lblstandby = (TextView) view.findViewById(R.id.lblstandby);
            lblstandby.setTypeface(typeface);

            TextView lblphone = (TextView) view.findViewById(R.id.lblphone);
            lblphone.setTypeface(typeface);

            TextView lblNetwork = (TextView) view.findViewById(R.id.lblNetwork);
            lblNetwork.setTypeface(typeface);


            TextView lblmusic = (TextView) view.findViewById(R.id.lblmusic);
            lblmusic.setTypeface(typeface);


            TextView lblvideo = (TextView) view.findViewById(R.id.lblvideo);
            lblvideo.setTypeface(typeface);

            TextView txtstandby = (TextView) view.findViewById(R.id.txtstandby);
            txtstandby.setTypeface(typeface);

            TextView txtphone = (TextView) view.findViewById(R.id.txtphone);
            txtphone.setTypeface(typeface);

            TextView txtNetwork = (TextView) view.findViewById(R.id.txtNetwork);
            txtNetwork.setTypeface(typeface);

            TextView txtMusic = (TextView) view.findViewById(R.id.txtMusic);
            txtMusic.setTypeface(typeface);

            TextView txtVideo = (TextView) view.findViewById(R.id.txtVideo);
            txtVideo.setTypeface(typeface);


            // A sizeCategory above 2 adds 10 px of top and bottom padding to each row. Above 3,
            // every label and value is also set to the text18size dimension.
            if (AppFlags.sizeCategory > 2) {
                llstandby.setPadding(0, 10, 0, 10);
                llphone.setPadding(0, 10, 0, 10);
                llnetwork.setPadding(0, 10, 0, 10);
                llmusic.setPadding(0, 10, 0, 10);
                llvideo.setPadding(0, 10, 0, 10);
                if (AppFlags.sizeCategory > 3) {
                    lblstandby.setTextSize(activity.getResources().getDimension(R.dimen.text18size));
                    lblphone.setTextSize(activity.getResources().getDimension(R.dimen.text18size));
                    lblNetwork.setTextSize(activity.getResources().getDimension(R.dimen.text18size));
                    lblmusic.setTextSize(activity.getResources().getDimension(R.dimen.text18size));
                    lblvideo.setTextSize(activity.getResources().getDimension(R.dimen.text18size));
                    txtstandby.setTextSize(activity.getResources().getDimension(R.dimen.text18size));
                    txtphone.setTextSize(activity.getResources().getDimension(R.dimen.text18size));
                    txtNetwork.setTextSize(activity.getResources().getDimension(R.dimen.text18size));
                    txtMusic.setTextSize(activity.getResources().getDimension(R.dimen.text18size));
                    txtVideo.setTextSize(activity.getResources().getDimension(R.dimen.text18size));
                }
            }

            // Each rated time is scaled by the level with integer division, so fractions are
            // dropped: "500" at level 40 gives 500 * 40 / 100 = 200 h, and "7" at level 33 gives
            // 231 / 100 = 2 h. When standbyTime is set, the other four AppFlags times must also
            // hold decimal integers, or parseInt throws NumberFormatException.
            if (AppFlags.standbyTime != null) {
                Log.e("ConstantData.standbytime", "" + AppFlags.standbyTime);
                // batteryInfo is dereferenced here, so it must already be set whenever standbyTime
                // is.
                level = AppFlags.batteryInfo.getLevel();
                Log.e("intLevel", "" + level);
                int resultstandybytime = Integer.parseInt(AppFlags.standbyTime) * level / 100;
                txtstandby.setText(resultstandybytime + " h");
                int resultphonecall = Integer.parseInt(AppFlags.phoneCallTime) * level / 100;
                txtphone.setText(resultphonecall + " h");
                int resultnetwork = Integer.parseInt(AppFlags.networkTime) * level / 100;
                txtNetwork.setText(resultnetwork + " h");
                int resultmusic = Integer.parseInt(AppFlags.musicTime) * level / 100;
                txtMusic.setText(resultmusic + " h");
                int resultvideo = Integer.parseInt(AppFlags.videoTime) * level / 100;
                Log.e("Videodisplay", "" + AppFlags.videoTime);
                Log.e("intLevel", "" + level);
                txtVideo.setText(resultvideo + " h");
            }
            // This runs after the AppFlags block, so when both sources exist the saved details
            // overwrite the text set above. The JSON is parsed again each time the view is
            // created.
            if (!detailsJson.equalsIgnoreCase("")) {
                details = gson.fromJson(detailsJson, BatteryDetails.class);
                level = AppFlags.batteryInfo.getLevel();
                Log.e("intLevel", "" + level);
                // Same scaling as above, but using the saved strings, each of which must parse as
                // an int.
                int resultstandybytime = Integer.parseInt(details.getStandbyTime()) * level / 100;
                txtstandby.setText(resultstandybytime + " h");
                int resultphonecall = Integer.parseInt(details.getPhoneCallTime()) * level / 100;
                txtphone.setText(resultphonecall + " h");
                int resultnetwork = Integer.parseInt(details.getNetworkTime()) * level / 100;
                txtNetwork.setText(resultnetwork + " h");
                int resultmusic = Integer.parseInt(details.getMusicTime()) * level / 100;
                txtMusic.setText(resultmusic + " h");
                int resultvideo = Integer.parseInt(details.getVideoTime()) * level / 100;
                Log.e("Videodisplay", "" + AppFlags.videoTime);
                Log.e("intLevel", "" + level);
                txtVideo.setText(resultvideo + " h");
            }

        }
        // Page 2: current battery status, read from AppFlags.batteryInfo, which must be set before
        // this view is created.
        if (pageType == 2) {
            view = inflater.inflate(R.layout.betterystatus, container, false);
            LinearLayout llhealth = (LinearLayout) view.findViewById(R.id.llhealth);
            LinearLayout llcurrentbattery = (LinearLayout) view.findViewById(R.id.llcurrentbattery);
            LinearLayout lltempture = (LinearLayout) view.findViewById(R.id.lltempture);
            LinearLayout llvoltage = (LinearLayout) view.findViewById(R.id.llvoltage);
            LinearLayout lltechnology = (LinearLayout) view.findViewById(R.id.lltechnology);
            LinearLayout llstatus = (LinearLayout) view.findViewById(R.id.llstatus);
            LinearLayout llplugged = (LinearLayout) view.findViewById(R.id.llplugged);
            ImageView imgstatus = (ImageView) view.findViewById(R.id.imgstatus);

            TextView lblhealth = (TextView) view.findViewById(R.id.lblhealth);
            lblhealth.setTypeface(typeface);

            TextView lblcurrentbattery = (TextView) view.findViewById(R.id.lblcurrentbattery);
            lblcurrentbattery.setTypeface(typeface);

            TextView lbltemperature = (TextView) view.findViewById(R.id.lbltemperature);
            lbltemperature.setTypeface(typeface);

            TextView lblvoltage = (TextView) view.findViewById(R.id.lblvoltage);
            lblvoltage.setTypeface(typeface);

            TextView lbltechnology = (TextView) view.findViewById(R.id.lbltechonlogy);
            lbltechnology.setTypeface(typeface);

            TextView lblstatus = (TextView) view.findViewById(R.id.lblstatus);
            lblstatus.setTypeface(typeface);

            TextView lblplugged = (TextView) view.findViewById(R.id.lblplugged);
            lblplugged.setTypeface(typeface);


            TextView txthealth = (TextView) view.findViewById(R.id.txthealth);
            txthealth.setTypeface(typeface);

            TextView txtcrntbattery = (TextView) view.findViewById(R.id.txtcrntbattery);
            txtcrntbattery.setTypeface(typeface);

            TextView txttemperature = (TextView) view.findViewById(R.id.txttemperature);
            txttemperature.setTypeface(typeface);

            TextView txtvoltage = (TextView) view.findViewById(R.id.txtvoltage);
            txtvoltage.setTypeface(typeface);

            TextView txttechonlogy = (TextView) view.findViewById(R.id.txttechonlogy);
            txttechonlogy.setTypeface(typeface);

            TextView txtstatus = (TextView) view.findViewById(R.id.txtstatus);
            txtstatus.setTypeface(typeface);

            TextView txtplugged = (TextView) view.findViewById(R.id.txtplugged);
            txtplugged.setTypeface(typeface);

            // Same size rules as page 1, applied to seven rows and fourteen text views.
            if (AppFlags.sizeCategory > 2) {
                llhealth.setPadding(0, 10, 0, 10);
                llcurrentbattery.setPadding(0, 10, 0, 10);
                lltempture.setPadding(0, 10, 0, 10);
                llvoltage.setPadding(0, 10, 0, 10);
                lltechnology.setPadding(0, 10, 0, 10);
                llstatus.setPadding(0, 10, 0, 10);
                llplugged.setPadding(0, 10, 0, 10);
                if (AppFlags.sizeCategory > 3) {
                    lblhealth.setTextSize(activity.getResources().getDimension(R.dimen.text18size));
                    lblcurrentbattery.setTextSize(activity.getResources().getDimension(R.dimen.text18size));
                    lbltemperature.setTextSize(activity.getResources().getDimension(R.dimen.text18size));
                    lblvoltage.setTextSize(activity.getResources().getDimension(R.dimen.text18size));
                    lbltechnology.setTextSize(activity.getResources().getDimension(R.dimen.text18size));
                    lblstatus.setTextSize(activity.getResources().getDimension(R.dimen.text18size));
                    lblplugged.setTextSize(activity.getResources().getDimension(R.dimen.text18size));
                    txthealth.setTextSize(activity.getResources().getDimension(R.dimen.text18size));
                    txtcrntbattery.setTextSize(activity.getResources().getDimension(R.dimen.text18size));
                    txttemperature.setTextSize(activity.getResources().getDimension(R.dimen.text18size));
                    txtvoltage.setTextSize(activity.getResources().getDimension(R.dimen.text18size));
                    txttechonlogy.setTextSize(activity.getResources().getDimension(R.dimen.text18size));
                    txtstatus.setTextSize(activity.getResources().getDimension(R.dimen.text18size));
                    txtplugged.setTextSize(activity.getResources().getDimension(R.dimen.text18size));
                }
            }

            //battery status declare
            int health = AppFlags.batteryInfo.getHealth();
            // The name maps are keyed by the decimal string of the code, so a health code of 2 is
            // looked up as "2".
            String strHealth = AppFlags.healthNames.get("" + health);

            // temperature is reported in tenths of a degree
            float temperatureCelsius = AppFlags.batteryInfo.getTemperature() / 10f;
            // A raw reading of 312 becomes 31.2 followed by the degree Celsius sign.
            String strTemperature = temperatureCelsius + "\u2103";
            String strVoltage = AppFlags.batteryInfo.getVoltage() + "mV";
            String strTechonlogy = AppFlags.batteryInfo.getTechnology();
            int intLevel = AppFlags.batteryInfo.getLevel();
            int intStatus = AppFlags.batteryInfo.getStatus();
            String strStatus = AppFlags.statusNames.get("" + intStatus);
            // CHARGING or FULL, in any letter case, selects the charging icon, and every other
            // status selects the uncharged icon. statusNames must have an entry for the reported
            // code, because the name it returns is dereferenced here.
            if (strStatus.equalsIgnoreCase("CHARGING") || strStatus.equalsIgnoreCase("FULL")) {
                imgstatus.setImageResource(R.drawable.status_charge_icon);
            } else {
                imgstatus.setImageResource(R.drawable.status_uncharge_icon);
            }
            int intPlugged = AppFlags.batteryInfo.getPlugged();
            String strPlugged = AppFlags.pluggedNames.get("" + intPlugged);

            // Default text, kept only when neither AppFlags.batteryCapacity nor saved details are
            // available.
            txtcrntbattery.setText("Unknown mAH");

            // Remaining charge is capacity times level over 100, using integer division: a
            // capacity of 3000 at level 45 gives 1350 mAH.
            if (AppFlags.batteryCapacity != null) {
                int capacityData = Integer.parseInt(AppFlags.batteryCapacity);
                int currentData = capacityData * intLevel / 100;
                txtcrntbattery.setText(currentData + "mAH");
            }
            // Saved details are applied last, so their capacity wins over
            // AppFlags.batteryCapacity.
            if (!detailsJson.equalsIgnoreCase("")) {
                details = gson.fromJson(detailsJson, BatteryDetails.class);
                int resultcapacity = Integer.parseInt(details.getCapacity()) * intLevel / 100;
                txtcrntbattery.setText(resultcapacity + "mAH");
            }
            // Names missing from the maps come back as null and are passed to setText as they are.
            txthealth.setText(strHealth);
            txttemperature.setText(strTemperature);
            txtvoltage.setText(strVoltage);
            txttechonlogy.setText(strTechonlogy);
            txtstatus.setText(strStatus);
            txtplugged.setText(strPlugged);

        }

        // Null for any pageType other than 1 or 2, which leaves the page without a view.
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be set before the fragment is created, as the adapter does. If the
        // key is missing, the page falls back to type 1.
        pageType = getArguments().getInt("current_page", 1);
        // This is null when the system recreated the fragment through its no-argument constructor
        // rather than newInstance. In that case the preferences and JSON are loaded from the
        // attached activity here.
        if (activity == null) {
            init(getActivity());
        }
        // This runs after init so that activity is non-null.
        typeface = FontLoader.getTypeface(activity);
    }

    /**
     * Stores the host and loads the preference state. It must run before onCreateView, which reads
     * gson, detailsJson and activity.
     */
    public void init(Activity activity) {
        this.activity = activity;
        prefs = PreferenceManager.getDefaultSharedPreferences(this.activity);
        editor = prefs.edit();
        // An empty default means no details are saved, which the view code checks with
        // equalsIgnoreCase("").
        detailsJson = prefs.getString("battery_details", "");
        // The view code uses it to turn detailsJson into a BatteryDetails object.
        gson = new Gson();
    }
}

/*
 * Shows battery details as swipeable pages with a dot indicator, plus a row of header tabs that
 * switch to the app's other screens. onCreate builds the views and the first pager adapter, then
 * registers batteryReceiver for ACTION_BATTERY_CHANGED as its last step. Each broadcast copies the
 * reported values into this activity's fields and into the shared AppFlags.batteryInfo, then
 * replaces the pager's adapter so the pages are rebuilt. Because the broadcast is sticky, the
 * receiver normally runs soon after registration with the last reported state. onDestroy
 * unregisters the receiver.
 */
package com.ralmetor.amazingbatterysaver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ralmetor.amazingbatterysaver.data.AppFlags;
import com.ralmetor.amazingbatterysaver.util.FontLoader;
import com.ralmetor.amazingbatterysaver.viewpagerdemo.BatteryPagerAdapter;
import com.ralmetor.amazingbatterysaver.viewpagerdemo.CirclePageIndicator;
import com.ralmetor.amazingbatterysaver.viewpagerdemo.BatteryPageChangeListener;

public class BT_Details extends FragmentActivity {
	/**
	 * Raw values from the latest battery broadcast; the int ones become 0 when an extra is
	 * missing.
	 */
	private int health;
	private int plugged;
	private int scale;
	private int status;
	private int voltage;
	private int iconSmall;
	private boolean present;
	private String technology;
	private Typeface typeface;
	private int temperature;
	/**
	 * Assigned the same object as indicator in onCreate.
	 */
	private BatteryPageChangeListener pageIndicator;
	private int level = 0;
	private LinearLayout llBatteryDetailsContainer;
	private Animation slideInAnimation;
	/**
	 * Screen density, used to turn the indicator's dp sizes into pixels; at density 2.0 the dot
	 * radius becomes 6 px and the stroke 2 px.
	 */
	private float density;
	private FragmentManager fragmentManager;
	/**
	 * Read from the "devicesize_flag" preference; it is 0 when that key was never stored.
	 */
	private int deviceSizeFlag;
	private SharedPreferences prefs;
	private ImageView imgBattery;
	private ImageView imgCharge;
	private ImageView imgMode;
	private ImageView imgTaskKiller;
	private LinearLayout llBattery;
	private LinearLayout llCharge;
	private SharedPreferences.Editor prefsEditor;
	private LinearLayout llMode;
	private LinearLayout llBatteryDetails;
	private LinearLayout llTaskKiller;
	private ViewPager pager;
	private CirclePageIndicator indicator;
	private BatteryPagerAdapter pagerAdapter;

	/*
	 * (non-Javadoc) Receiver for the ACTION_BATTERY_CHANGED event
	 */
	private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

		/*
		 * (non-Javadoc)
		 * 
		 * Retrieves all information for the ACTION_BATTERY_CHANGED event
		 * 
		 * @see android.content.BroadcastReceiver#onReceive(android.content.Context,
		 * android.content.Intent)
		 */
		@Override
		public void onReceive(Context ctx, Intent in) {

			// update the fields with the reported values
			health = in.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
			Log.e("health", "" + health);
			iconSmall = in.getIntExtra(BatteryManager.EXTRA_ICON_SMALL, 0);
			Log.e("icon_small", "" + iconSmall);
			plugged = in.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
			Log.e("plugged", "" + plugged);
			// Read through getExtras(): getBoolean gives false and getString gives null when the
			// key is absent.
			present = in.getExtras().getBoolean(BatteryManager.EXTRA_PRESENT);
			Log.e("present", "" + present);
			technology = in.getExtras().getString(BatteryManager.EXTRA_TECHNOLOGY);
			Log.e("technology", "" + technology);
			temperature = in.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
			Log.e("temperature", "" + temperature);
			voltage = in.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
			Log.e("voltage", "" + voltage);
			level = in.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			Log.e("level", "" + level);
			// The literal "status" is the same key that BatteryManager.EXTRA_STATUS names.
			status = in.getIntExtra("status", 0);
			Log.e("status", "" + status);
			scale = in.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
			Log.e("scale", "" + scale);
			// These are written before the adapter is rebuilt below, so anything the new adapter
			// reads from batteryInfo sees this broadcast's values.
			AppFlags.batteryInfo.setHealth(health);
			AppFlags.batteryInfo.setLevel(level);
			AppFlags.batteryInfo.setPlugged(plugged);
			AppFlags.batteryInfo.setScale(scale);
			AppFlags.batteryInfo.setStatus(status);
			AppFlags.batteryInfo.setTechnology(technology);
			AppFlags.batteryInfo.setTemperature(temperature);
			AppFlags.batteryInfo.setVoltage(voltage);
			// A fresh adapter is built on every broadcast and replaces the old one. It uses the
			// fragmentManager set in onCreate, which is why registration happens only after that
			// field is set.
			pagerAdapter = new BatteryPagerAdapter(fragmentManager, BT_Details.this);
			pager.setAdapter(pagerAdapter);
		}
	};

	@Override
	public void onBackPressed() {
		// The default handler is called first, then finish() ends this activity explicitly.
		super.onBackPressed();
		finish();
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bt_details);
		typeface = FontLoader.getTypeface(this);
		AdView adView = (AdView) findViewById(R.id.adView);
		// The emulator is registered as a test device, so ads requested there are test ads.
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		adView.loadAd(adRequest); // load ad request
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefsEditor = prefs.edit();
		TextView title = (TextView) this.findViewById(R.id.txtinfoname);
		title.setTypeface(typeface);
		title.setText(getString(R.string.batttery_Details));
		llBatteryDetailsContainer = (LinearLayout) findViewById(R.id.llbt_details);
		// The details container slides in from the right each time the screen is created.
		slideInAnimation = AnimationUtils.loadAnimation(BT_Details.this, R.anim.slide_in_right);
		llBatteryDetailsContainer.startAnimation(slideInAnimation);
		deviceSizeFlag = prefs.getInt("devicesize_flag", 0);
		pager = (ViewPager) findViewById(R.id.pager);
		indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		density = getResources().getDisplayMetrics().density;
		fragmentManager = getSupportFragmentManager();
		// The first adapter is built from whatever AppFlags.batteryInfo holds before any broadcast
		// arrives here. batteryReceiver later replaces it.
		pagerAdapter = new BatteryPagerAdapter(fragmentManager, BT_Details.this);
		pager.setAdapter(pagerAdapter);
		pageIndicator = indicator;
		// The indicator follows the pager's pages; its radius and stroke width are given in dp and
		// scaled by density.
		indicator.setViewPager(pager);
		indicator.setRadius(3 * density);
		indicator.setFillColor(Color.WHITE);
		indicator.setStrokeColor(Color.WHITE);
		indicator.setStrokeWidth(1 * density);
		imgBattery = (ImageView) findViewById(R.id.imgbtnBattery);
		imgCharge = (ImageView) findViewById(R.id.imgbtnCharge);
		imgMode = (ImageView) findViewById(R.id.imgbtnMode);
		imgTaskKiller = (ImageView) findViewById(R.id.imgbtnTask_Killer);
		llBattery = (LinearLayout) findViewById(R.id.llBattery);
		llCharge = (LinearLayout) findViewById(R.id.llCharge);
		llMode = (LinearLayout) findViewById(R.id.llMode);
		llBatteryDetails = (LinearLayout) findViewById(R.id.llbatttery_Details);
		llTaskKiller = (LinearLayout) findViewById(R.id.llTask_Killer);
		// The Details tab gets the "clicked" gradient to mark it as the current screen; every
		// other tab gets the plain one.
		llBatteryDetails.setBackgroundResource(R.drawable.gradient_header_tab_click);
		llCharge.setBackgroundResource(R.drawable.gradient_header_tab);
		llBattery.setBackgroundResource(R.drawable.gradient_header_tab);
		llMode.setBackgroundResource(R.drawable.gradient_header_tab);
		llTaskKiller.setBackgroundResource(R.drawable.gradient_header_tab);
		// Each tab starts its target activity and then finishes this one.
		// overridePendingTransition(0, 0) turns off the transition animation, so the switch looks
		// like a tab change rather than a new screen.
		llBattery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(BT_Details.this, MainActivity.class);
				startActivity(in);
				finish();
				overridePendingTransition(0, 0);
			}
		});
		llCharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(BT_Details.this, BT_Charge.class);
				startActivity(in);
				finish();
				overridePendingTransition(0, 0);
			}
		});
		llTaskKiller.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(BT_Details.this, BT_Task_Killer.class);
				startActivity(in);
				finish();
				overridePendingTransition(0, 0);
			}
		});
		llMode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(BT_Details.this, BT_Mode_Setting_List.class);
				startActivity(in);
				finish();
				overridePendingTransition(0, 0);
			}
		});
		TextView txtBattery = (TextView) findViewById(R.id.txtBatteryn);
		txtBattery.setTypeface(typeface);
		TextView txtCharger = (TextView) findViewById(R.id.txtCharge);
		txtCharger.setTypeface(typeface);
		TextView txtMode = (TextView) findViewById(R.id.txtMode);
		txtMode.setTypeface(typeface);
		TextView txtbatttery_Details = (TextView) findViewById(R.id.txtbatttery_Details);
		txtbatttery_Details.setTypeface(typeface);
		TextView txtTask_Killer = (TextView) findViewById(R.id.txtTask_Killer);
		txtTask_Killer.setTypeface(typeface);
		// This is the last step, so pager and fragmentManager already exist when onReceive first
		// runs.
		registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	/*
	 * (non-Javadoc) called when this activity is being destroyed
	 */
	@Override
	protected void onDestroy() {
		// unregisterReceiver throws if the receiver is not registered. The exception is caught and
		// logged so that super.onDestroy() still runs.
		try {
			if (batteryReceiver != null) {
				unregisterReceiver(batteryReceiver);
			}
		} catch (Exception e) {
			Log.e("batteryInfoReceiver unregisterReceiver Exception", e.toString());
		}
		super.onDestroy();
	}
}

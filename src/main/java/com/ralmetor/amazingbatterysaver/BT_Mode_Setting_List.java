/*
 * Lists three battery modes (super power saving, sleep, advanced customized) and puts a tick on
 * the one stored under the "mode" preference, where 1, 2 and 3 stand for those modes. Tapping a
 * mode row starts that mode's activity for a result and passes a "Mode" extra. onActivityResult
 * reads the returned mode name and flags, moves the tick and commits the new mode number along
 * with "modeflag". onCreate also loads a banner ad. When the device is online and
 * AppFlags.infoCounter is 0, it also loads an interstitial that shows as soon as it loads. Header
 * tabs replace this screen with the app's other screens.
 */
package com.ralmetor.amazingbatterysaver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ralmetor.amazingbatterysaver.data.AppFlags;
import com.ralmetor.amazingbatterysaver.util.FontLoader;

public class BT_Mode_Setting_List extends Activity {
	private Typeface typeface;
	private ImageView imgBattery;
	private ImageView imgCharge;
	private ImageView imgBatteryDetails;
	private ImageView imgTaskKiller;
	private LinearLayout llBattery;
	private LinearLayout llCharge;
	private LinearLayout llBatteryDetails;
	private LinearLayout llTaskKiller;
	private LinearLayout llMode;
	/**
	 * The tick images for the three modes. onActivityResult always leaves exactly one of them set
	 * to tick_on; onCreate sets one only for stored values 1 to 3.
	 */
	private ImageView imgPowerSave;
	private ImageView imgAdvance;
	private ImageView imgSleepMode;
	private LinearLayout llAdvancedCustomizedMode;
	private LinearLayout llSleepMode;
	private LinearLayout llSuperPowerSavingMode;
	private TextView txtSavingMode;
	private TextView txtSavingModeData;
	private TextView txtSleepMode;
	private TextView txtSleepModeData;
	private TextView txtCustomizedModeData;
	private TextView txtCustomizedMode;
	private ConnectivityManager connectivityManager;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	/**
	 * Created only in onCreate, and only when the device is connected and AppFlags.infoCounter is
	 * 0. In every other case it stays null.
	 */
	private InterstitialAd interstitialAd;

	/**
	 * Maps an ad error code to a short label; for example, 2 gives "Network Error". Codes other
	 * than 0 to 3 give an empty string.
	 */
	private String getErrorMessage(int errorCode) {
		String errorMessage = "";
		switch (errorCode) {
			case 0:
				errorMessage = "Internal error";
				break;
			case 1:
				errorMessage = "Invalid request";
				break;
			case 2:
				errorMessage = "Network Error";
				break;
			case 3:
				errorMessage = "No fill";
				break;
		}
		return errorMessage;
	}

	/**
	 * Clears each background drawable's callback, so the drawable no longer points back to its
	 * view. Children are visited before removeAllViews on their parent, because removing them
	 * first would make getChildCount return 0 and skip the rest of the tree.
	 */
	private void releaseViews(View view) {
		// detach background callbacks and remove all children recursively
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				releaseViews(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	/**
	 * The public method with a single View parameter matches the signature that a layout's
	 * android:onClick attribute requires. It loads a new ad into the existing interstitialAd.
	 */
	public void loadInterstitial(View view) {
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE").build();
		interstitialAd.loadAd(adRequest);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result codes other than RESULT_OK leave the stored mode unchanged.
		if (resultCode == RESULT_OK) {
			// The row is chosen by the returned "Mode" extra, compared without case, and applied
			// only when the returned intent's flags are exactly 1. For example, "sleep_mode" with
			// flags 1 stores mode 2 and ticks only the sleep row.
			String mode = data.getStringExtra("Mode");
			Log.e("Mode", "" + mode);
			int flag = data.getFlags();
			Log.e("flag", "" + flag);
			// Each branch ticks one row, clears the other two and stores the same number that
			// onCreate uses to restore the tick: 1 for super power saving, 2 for sleep, 3 for
			// advanced.
			if (mode.equalsIgnoreCase("Super_Power_Saving_Mode") && flag == 1) {
				imgPowerSave.setBackgroundResource(R.drawable.tick_on);
				imgAdvance.setBackgroundResource(R.drawable.tick_off);
				imgSleepMode.setBackgroundResource(R.drawable.tick_off);
				prefsEditor.putInt("mode", 1);
				prefsEditor.putBoolean("modeflag", true);
				// commit() writes synchronously, so the new mode is on disk before this method
				// returns.
				prefsEditor.commit();
			}
			if (mode.equalsIgnoreCase("Sleep_Mode") && flag == 1) {
				imgSleepMode.setBackgroundResource(R.drawable.tick_on);
				imgPowerSave.setBackgroundResource(R.drawable.tick_off);
				imgAdvance.setBackgroundResource(R.drawable.tick_off);
				prefsEditor.putInt("mode", 2);
				prefsEditor.putBoolean("modeflag", true);
				prefsEditor.commit();
			}
			if (mode.equalsIgnoreCase("Advance_Customized_Mode") && flag == 1) {
				imgAdvance.setBackgroundResource(R.drawable.tick_on);
				imgPowerSave.setBackgroundResource(R.drawable.tick_off);
				imgSleepMode.setBackgroundResource(R.drawable.tick_off);
				prefsEditor.putInt("mode", 3);
				prefsEditor.putBoolean("modeflag", true);
				prefsEditor.commit();
			}
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.btry_mode_list);
		typeface = FontLoader.getTypeface(this);
		AdView adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		adView.loadAd(adRequest); // load ad request
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefsEditor = prefs.edit();
		TextView title = (TextView) this.findViewById(R.id.txtinfoname);
		title.setTypeface(typeface);
		title.setText(getString(R.string.Mode));
		imgBattery = (ImageView) findViewById(R.id.imgbtnBattery);
		imgCharge = (ImageView) findViewById(R.id.imgbtnCharge);
		imgBatteryDetails = (ImageView) findViewById(R.id.imgbtnbatttery_Details);
		imgTaskKiller = (ImageView) findViewById(R.id.imgbtnTask_Killer);
		llBattery = (LinearLayout) findViewById(R.id.llBattery);
		llCharge = (LinearLayout) findViewById(R.id.llCharge);
		llMode = (LinearLayout) findViewById(R.id.llMode);
		llBatteryDetails = (LinearLayout) findViewById(R.id.llbatttery_Details);
		llTaskKiller = (LinearLayout) findViewById(R.id.llTask_Killer);
		// The Mode tab gets the "clicked" gradient to mark it as the current screen; the other
		// tabs get the plain one.
		llMode.setBackgroundResource(R.drawable.gradient_header_tab_click);
		llBatteryDetails.setBackgroundResource(R.drawable.gradient_header_tab);
		llCharge.setBackgroundResource(R.drawable.gradient_header_tab);
		llBattery.setBackgroundResource(R.drawable.gradient_header_tab);
		llTaskKiller.setBackgroundResource(R.drawable.gradient_header_tab);
		llSuperPowerSavingMode = (LinearLayout) findViewById(R.id.llSuper_Power_Saving_Mode);
		llSleepMode = (LinearLayout) findViewById(R.id.llSleep_Mode);
		llAdvancedCustomizedMode = (LinearLayout) findViewById(R.id.llAdvanced_Customized_Mode);
		imgPowerSave = (ImageView) findViewById(R.id.imgpowersave);
		imgAdvance = (ImageView) findViewById(R.id.imgadvance);
		imgSleepMode = (ImageView) findViewById(R.id.imgsleepmode);
		txtSavingMode = (TextView) findViewById(R.id.txtsavingmode);
		txtSavingModeData = (TextView) findViewById(R.id.txtsavingmodedata);
		txtSavingModeData.setTypeface(typeface);
		txtSleepMode = (TextView) findViewById(R.id.txtsleepmode);
		txtSleepModeData = (TextView) findViewById(R.id.txtsleepmodedata);
		txtSleepModeData.setTypeface(typeface);
		txtCustomizedModeData = (TextView) findViewById(R.id.txtcustomizedmodedata);
		txtCustomizedModeData.setTypeface(typeface);
		txtCustomizedMode = (TextView) findViewById(R.id.txtcustomizedmode);
		txtSavingMode.setTypeface(typeface, Typeface.BOLD);
		txtSleepMode.setTypeface(typeface, Typeface.BOLD);
		txtCustomizedMode.setTypeface(typeface, Typeface.BOLD);
		// getActiveNetworkInfo() returns null when there is no active network. The null check must
		// come first, before availability and connection are tested.
		connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable()
				&& connectivityManager.getActiveNetworkInfo().isConnected()) {
			Log.e("Constant_Data.infocounter", "" + AppFlags.infoCounter);
			// Both branches increment the counter. Once it leaves 0, this screen requests no
			// further interstitials; visits made while offline do not change it.
			if (AppFlags.infoCounter == 0) {
				try {
					interstitialAd = new InterstitialAd(this);
					interstitialAd.setAdUnitId(getString(R.string.inters_admob_key));
					AdRequest interstitialRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
					interstitialAd.loadAd(interstitialRequest);
					// The listener is attached right after loadAd. When the load finishes,
					// onAdLoaded shows the ad immediately if it is ready.
					interstitialAd.setAdListener(new AdListener() {
						@Override
						public void onAdLoaded() {
							Log.d("InterstitialSample", "onAdLoaded");
							if (interstitialAd.isLoaded()) {
								interstitialAd.show();
							} else {
								Log.d("InterstitialSample", "Interstitial ad was not ready to be shown.");
							}
						}

						@Override
						public void onAdFailedToLoad(int errorCode) {
							String message = String.format("onAdFailedToLoad (%s)", getErrorMessage(errorCode));
						}
					});
				} catch (Exception ex) {
				}
				// The counter goes up here even if the ad setup above threw.
				AppFlags.infoCounter++;
			} else {
				AppFlags.infoCounter++;
			}
		}
		// Larger text sizes apply only when AppFlags.sizeCategory is above 3.
		if (AppFlags.sizeCategory > 3) {
			txtSavingMode.setTextSize(getResources().getDimension(R.dimen.textextralargesize));
			txtSleepMode.setTextSize(getResources().getDimension(R.dimen.textextralargesize));
			txtCustomizedMode.setTextSize(getResources().getDimension(R.dimen.textextralargesize));
			txtSavingModeData.setTextSize(getResources().getDimension(R.dimen.textlargesize));
			txtSleepModeData.setTextSize(getResources().getDimension(R.dimen.textlargesize));
			txtCustomizedModeData.setTextSize(getResources().getDimension(R.dimen.textlargesize));
		}
		// The value is 1 when "mode" was never stored, so the super power saving row is ticked on
		// first use. Any other value outside 1 to 3 leaves the ticks as the layout defines them.
		int mode = prefs.getInt("mode", 1);
		if (mode == 1) {
			imgPowerSave.setBackgroundResource(R.drawable.tick_on);
			imgAdvance.setBackgroundResource(R.drawable.tick_off);
			imgSleepMode.setBackgroundResource(R.drawable.tick_off);
		}
		if (mode == 2) {
			imgPowerSave.setBackgroundResource(R.drawable.tick_off);
			imgAdvance.setBackgroundResource(R.drawable.tick_off);
			imgSleepMode.setBackgroundResource(R.drawable.tick_on);
		}
		if (mode == 3) {
			imgPowerSave.setBackgroundResource(R.drawable.tick_off);
			imgAdvance.setBackgroundResource(R.drawable.tick_on);
			imgSleepMode.setBackgroundResource(R.drawable.tick_off);
		}
		// Each mode row starts its activity with request code 0 and a "Mode" name.
		// onActivityResult compares the returned "Mode" extra against these same names.
		llSuperPowerSavingMode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(BT_Mode_Setting_List.this, BT_Super_Power_Saving_Mode.class);
				in.putExtra("Mode", "Super_Power_Saving_Mode");
				startActivityForResult(in, 0);
			}
		});
		llSleepMode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(BT_Mode_Setting_List.this, BT_Sleep_Mode.class);
				in.putExtra("Mode", "Sleep_Mode");
				startActivityForResult(in, 0);
			}
		});
		llAdvancedCustomizedMode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(BT_Mode_Setting_List.this, BT_Advance_Customized_Mode.class);
				in.putExtra("Mode", "Advance_Customized_Mode");
				startActivityForResult(in, 0);
			}
		});
		// Each tab starts its screen and finishes this one. overridePendingTransition(0, 0) turns
		// off the transition animation.
		llBattery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(BT_Mode_Setting_List.this, MainActivity.class);
				startActivity(in);
				finish();
				overridePendingTransition(0, 0);
			}
		});
		llBatteryDetails.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(BT_Mode_Setting_List.this, BT_Details.class);
				startActivity(in);
				finish();
				overridePendingTransition(0, 0);
			}
		});
		llTaskKiller.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(BT_Mode_Setting_List.this, BT_Task_Killer.class);
				startActivity(in);
				finish();
				overridePendingTransition(0, 0);
			}
		});
		llCharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(BT_Mode_Setting_List.this, BT_Charge.class);
				startActivity(in);
				finish();
				overridePendingTransition(0, 0);
			}
		});
		// The custom typeface is applied to the tab labels.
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
	}

	/** On destroy */
	@Override
	protected void onDestroy() {
		// These only request a collection; the runtime may ignore the request.
		System.gc();
		Runtime.getRuntime().gc();
		super.onDestroy();
		// releasing binded view instances
		try {
			// If the id is not found, findViewById returns null, and the exception from
			// releaseViews is caught and logged rather than thrown out of onDestroy.
			View ll_bat_mode_list = findViewById(R.id.ll_bat_mode_list);
			releaseViews(ll_bat_mode_list);
		} catch (Exception ex) {
			Log.e("ll_bat_mode_list scren Error in onDestroy", ex.toString());
		}
	}

	/**
	 * This has the same android:onClick signature. It shows the interstitial only if loading has
	 * finished; otherwise it logs.
	 */
	public void showInterstitial(View view) {
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		} else {
			Log.d("InterstitialSample", "Interstitial ad was not ready to be shown.");
		}
	}
}

/*
 * Lets the user pick a screen brightness with a seek bar whose progress is treated as a 0–255
 * level and shown as a percentage. onCreate seeds the bar from a stored percentage or from a JSON
 * config in preferences. While dragging, the listener keeps brightnessLevel and the label in step,
 * and on release it returns the percentage as the result Intent's flags. Pressing back saves the
 * last percentage and sets a shared flag so the next launch restores it.
 */
package com.ralmetor.amazingbatterysaver;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralmetor.amazingbatterysaver.data.AppFlags;
import com.ralmetor.amazingbatterysaver.config.BrightnessConfig;
import com.ralmetor.amazingbatterysaver.util.FontLoader;

public class BT_Brightness_Progress extends Activity {

	/**
	 * The two defaults agree: 25 % gives 25*255/100 = 63 with integer division.
	 */
	private int brightnessLevel = 63;
	private int savedPercent = 25;
	private int brightnessPercent;
	private float brightnessValue;
	private SeekBar seekBar;
	private TextView brightnessText;
	private Intent intent;

	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	private Typeface typeface;
	private BrightnessConfig config;

	private String adModeData;

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// Set before saving so the next onCreate reads the stored percentage instead of the config
		// value; commit writes synchronously.
		AppFlags.brightnessSaved = true;
		editor.putInt("brightness", brightnessPercent);
		editor.commit();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.btry_brightness_progress);

		typeface = FontLoader.getTypeface(this);

		intent = getIntent();

		seekBar = (SeekBar) findViewById(R.id.brighnesscontroll);
		brightnessText = (TextView) findViewById(R.id.txtbrighnesscontroll);
		brightnessText.setTypeface(typeface);

		brightnessText.setText(savedPercent + " %");
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		editor = prefs.edit();

		adModeData = prefs.getString("adMode_data", "");
		Gson gson = new Gson();
		// With no stored config, config stays null and the 25 % / 63 defaults are used.
		if (!adModeData.equalsIgnoreCase("")) {
			config = gson.fromJson(adModeData, BrightnessConfig.class);

			if (AppFlags.brightnessSaved) {
				// A missing key yields 0, so the bar starts at level 0.
				savedPercent = prefs.getInt("brightness", 0);
				brightnessText.setText(savedPercent + " %");
				brightnessLevel = (savedPercent * 255) / 100;
			} else {

				savedPercent = config.getBrightness();
				brightnessText.setText(savedPercent + " %");
				brightnessLevel = (savedPercent * 255) / 100;

			}

		}
		 
		seekBar.setProgress(brightnessLevel );
		brightnessPercent = savedPercent;

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
				brightnessPercent = (brightnessLevel * 100) / 255;
				brightnessText.setText(brightnessPercent + " %");
			}

			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
				// A release at 10 or below snaps the bar to 10; for example 4 becomes 10, shown as
				// 1000/255 = 3 %.
				if (brightnessLevel <= 10) {
					brightnessLevel = 10;
					arg0.setProgress(brightnessLevel);

				}

				brightnessValue = brightnessLevel / 100.0f;
				Log.e("brighnessvalue", "" + brightnessValue);

				brightnessPercent = (brightnessLevel * 100) / 255;
				brightnessText.setText(brightnessPercent + " %");

				// pass the percentage back to the caller in the intent flags
				intent.setFlags(brightnessPercent);
				setResult(Activity.RESULT_OK, intent);
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				brightnessLevel = progress;

				int adjustedLevel = progress;
				// While dragging, levels of 10 or less are shown 10 higher, so 5 displays as
				// 15*100/255 = 5 %. brightnessLevel itself keeps the raw value.
				if (adjustedLevel <= 10) {
					adjustedLevel = adjustedLevel + 10;

				}
				// PERCENTAGE CALCULATION
				brightnessPercent = (adjustedLevel * 100) / 255;
				brightnessText.setText(brightnessPercent + " %");

			}
		});

	}
}

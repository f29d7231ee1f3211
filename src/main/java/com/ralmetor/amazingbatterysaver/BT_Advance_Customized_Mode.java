/*
 * Edits the customised saving mode. onCreate loads the stored BrightnessConfig JSON, or a fresh
 * one, into the brightness label, the timeout radio group and two checkboxes, and the brightness
 * row opens a picker whose result arrives in onActivityResult. The picker's value goes into config
 * at once, while the timeout and checkbox choices are copied into it only on apply. Apply then
 * writes the whole object back to preferences and finishes.
 */
package com.ralmetor.amazingbatterysaver;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralmetor.amazingbatterysaver.config.BrightnessConfig;
import com.ralmetor.amazingbatterysaver.util.FontLoader;

/**
 * The customised mode's settings: brightness (from BT_Brightness_Progress), screen timeout as the
 * standby index, option A turns Wi-Fi off, option B Bluetooth. Apply stores them as JSON under
 * "adMode_data" and returns to BT_Mode_Setting_List with RESULT_OK and flags 1.
 */
public class BT_Advance_Customized_Mode extends Activity {
	private Typeface typeface;
	private SharedPreferences prefs;
	/**
	 * Working copy of the settings. A brightness picked and then left without pressing apply
	 * changes this object but is never stored.
	 */
	private BrightnessConfig config;
	private TextView txtBrightness;
	private RadioGroup rgTimeout;
	private CheckBox chkWifi;
	private CheckBox chkBluetooth;
	private LinearLayout llBrightness;
	private Button btnApply;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The brightness screen returns its percent in the intent's flags.
		if (resultCode == RESULT_OK) {
			// Only one request (code 0) is ever started here, so the request code is not checked
			// and any RESULT_OK result is read as a brightness.
			config.setBrightness(data.getFlags());
			txtBrightness.setText(config.getBrightness() + " %");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.btry_customized_mode);
		typeface = FontLoader.getTypeface(this);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		TextView title = (TextView) findViewById(R.id.txtinfoname);
		title.setTypeface(typeface);
		title.setText(getString(R.string.Advanced_Customized_Mode));

		// Starts from the stored config; a new config holds 25 %, index 0 and both options off.
		config = new BrightnessConfig();
		// The empty default means nothing has been saved yet, so the fresh config's values are
		// kept.
		String adModeData = prefs.getString("adMode_data", "");
		if (!adModeData.equalsIgnoreCase("")) {
			config = new Gson().fromJson(adModeData, BrightnessConfig.class);
		}

		txtBrightness = (TextView) findViewById(R.id.txtcustombrightness);
		txtBrightness.setTypeface(typeface);
		txtBrightness.setText(config.getBrightness() + " %");
		rgTimeout = (RadioGroup) findViewById(R.id.rgtimeout);
		// Every child is cast to RadioButton, so the group must hold only radio buttons. The
		// stored index picks the child at that position, so index 2 checks the third button, and
		// the layout's child order must match the saved indices.
		for (int i = 0; i < rgTimeout.getChildCount(); i++) {
			((RadioButton) rgTimeout.getChildAt(i)).setTypeface(typeface);
		}
		((RadioButton) rgTimeout.getChildAt(config.getStandbyIndex())).setChecked(true);
		chkWifi = (CheckBox) findViewById(R.id.chkwifi);
		chkWifi.setTypeface(typeface);
		chkWifi.setChecked(config.isModeOptionA());
		chkBluetooth = (CheckBox) findViewById(R.id.chkbluetooth);
		chkBluetooth.setTypeface(typeface);
		chkBluetooth.setChecked(config.isModeOptionB());

		llBrightness = (LinearLayout) findViewById(R.id.llcustombrightness);
		llBrightness.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(BT_Advance_Customized_Mode.this, BT_Brightness_Progress.class);
				startActivityForResult(in, 0);
			}
		});

		btnApply = (Button) findViewById(R.id.btnapply);
		btnApply.setTypeface(typeface);
		btnApply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getCheckedRadioButtonId gives a view id; indexOfChild turns that view back into
				// its position, so the saved value is the same kind of index that onCreate reads.
				config.setStandbyIndex(rgTimeout.indexOfChild(findViewById(rgTimeout.getCheckedRadioButtonId())));
				config.setModeOptionA(chkWifi.isChecked());
				config.setModeOptionB(chkBluetooth.isChecked());
				// commit writes to disk before returning, so the JSON is stored by the time finish
				// runs.
				prefs.edit().putString("adMode_data", new Gson().toJson(config)).commit();
				Intent intent = getIntent();
				// The starting intent is reused as the result, so any extras it carried go back
				// along with the flags.
				intent.setFlags(1);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
}

/*
 * Edits six whole-number battery values. onCreate styles the labels and fields and, when saved
 * BatteryDetails JSON exists, fills the fields from it. The save button checks that all six values
 * are numbers before writing them back as one BatteryDetails object and finishing. One Gson and
 * one preference editor, both made in onCreate, serve the load and every save.
 */
package com.ralmetor.amazingbatterysaver;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralmetor.amazingbatterysaver.data.BatteryDetails;
import com.ralmetor.amazingbatterysaver.util.FontLoader;

/**
 * Form for the battery's capacity (mAh) and its hours of use at full charge. Save stores them as
 * JSON under "battery_details", which the details pages read.
 */
public class BT_Setting extends Activity {
	private Typeface typeface;
	private SharedPreferences prefs;
	/**
	 * Taken once in onCreate and reused by each press of save.
	 */
	private SharedPreferences.Editor prefsEditor;
	private Gson gson;
	private EditText edtCapacity, edtStandby, edtPhone, edtNetwork, edtMusic, edtVideo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bt_setting);
		typeface = FontLoader.getTypeface(this);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefsEditor = prefs.edit();
		gson = new Gson();
		TextView title = (TextView) findViewById(R.id.txtinfoname);
		title.setTypeface(typeface);
		title.setText(getString(R.string.Settings));
		((TextView) findViewById(R.id.lblcapacity)).setTypeface(typeface);
		((TextView) findViewById(R.id.lblstandby)).setTypeface(typeface);
		((TextView) findViewById(R.id.lblphone)).setTypeface(typeface);
		((TextView) findViewById(R.id.lblnetwork)).setTypeface(typeface);
		((TextView) findViewById(R.id.lblmusic)).setTypeface(typeface);
		((TextView) findViewById(R.id.lblvideo)).setTypeface(typeface);
		edtCapacity = (EditText) findViewById(R.id.edtcapacity);
		edtStandby = (EditText) findViewById(R.id.edtstandby);
		edtPhone = (EditText) findViewById(R.id.edtphone);
		edtNetwork = (EditText) findViewById(R.id.edtnetwork);
		edtMusic = (EditText) findViewById(R.id.edtmusic);
		edtVideo = (EditText) findViewById(R.id.edtvideo);
		edtCapacity.setTypeface(typeface);
		edtStandby.setTypeface(typeface);
		edtPhone.setTypeface(typeface);
		edtNetwork.setTypeface(typeface);
		edtMusic.setTypeface(typeface);
		edtVideo.setTypeface(typeface);

		// The form starts from the saved details, if any
		String detailsJson = prefs.getString("battery_details", "");
		if (!detailsJson.equalsIgnoreCase("")) {
			BatteryDetails details = gson.fromJson(detailsJson, BatteryDetails.class);
			// A value missing from the JSON comes back null, which a TextView shows as empty text.
			edtCapacity.setText(details.getCapacity());
			edtStandby.setText(details.getStandbyTime());
			edtPhone.setText(details.getPhoneCallTime());
			edtNetwork.setText(details.getNetworkTime());
			edtMusic.setText(details.getMusicTime());
			edtVideo.setText(details.getVideoTime());
		}

		Button btnSave = (Button) findViewById(R.id.btnsave);
		btnSave.setTypeface(typeface);
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed so that surrounding spaces don't fail the number check: " 12 " is stored
				// as "12".
				String capacity = edtCapacity.getText().toString().trim();
				String standby = edtStandby.getText().toString().trim();
				String phone = edtPhone.getText().toString().trim();
				String network = edtNetwork.getText().toString().trim();
				String music = edtMusic.getText().toString().trim();
				String video = edtVideo.getText().toString().trim();
				// The details pages parse every value as an int, so each must be a whole number
				if (!isNumber(capacity) || !isNumber(standby) || !isNumber(phone)
						|| !isNumber(network) || !isNumber(music) || !isNumber(video)) {
					Toast.makeText(BT_Setting.this, getString(R.string.Enter_numbers),
							Toast.LENGTH_SHORT).show();
					// Nothing is written and the screen stays open, so the user can correct the
					// field; any earlier saved details stay unchanged.
					return;
				}
				// The constructor takes the capacity first, then the five times in the same order
				// as the fields above.
				BatteryDetails details = new BatteryDetails(capacity, standby, phone, network,
						music, video);
				prefsEditor.putString("battery_details", gson.toJson(details));
				prefsEditor.commit();
				finish();
			}
		});
	}

	/**
	 * Accepts exactly what Integer.parseInt accepts: an optional sign and digits within int range.
	 * So "-5" and "+5" pass, while "", "3.5" and "3000000000" fail.
	 */
	private boolean isNumber(String text) {
		try {
			Integer.parseInt(text);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}

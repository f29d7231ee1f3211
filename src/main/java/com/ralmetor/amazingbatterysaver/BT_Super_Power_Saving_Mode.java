package com.ralmetor.amazingbatterysaver;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralmetor.amazingbatterysaver.util.FontLoader;

/**
 * Tells what the mode changes; apply returns the starting intent to BT_Mode_Setting_List with
 * RESULT_OK and flags 1, back returns nothing.
 */
public class BT_Super_Power_Saving_Mode extends Activity {
	private Typeface typeface;
	private Button btnApply;
	private int titleId, modeDataId;

	/**
	 * The platform creates activities through this public no-argument constructor. The sleep mode
	 * passes its own ids through the other one.
	 */
	public BT_Super_Power_Saving_Mode() {
		this(R.string.Super_Power_Saving_Mode, R.string.super_power_saving_data);
	}

	/** The sleep mode's screen is this one with its own title and text. */
	protected BT_Super_Power_Saving_Mode(int titleId, int modeDataId) {
		this.titleId = titleId;
		this.modeDataId = modeDataId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.btry_mode_screen);
		typeface = FontLoader.getTypeface(this);
		TextView title = (TextView) findViewById(R.id.txtinfoname);
		title.setTypeface(typeface);
		title.setText(getString(titleId));
		TextView txtModeData = (TextView) findViewById(R.id.txtmodedata);
		txtModeData.setTypeface(typeface);
		txtModeData.setText(getString(modeDataId));
		btnApply = (Button) findViewById(R.id.btnapply);
		btnApply.setTypeface(typeface);
		btnApply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The starting intent is sent back with flags 1. Back skips this, so the caller
				// gets RESULT_CANCELED and no intent.
				Intent intent = getIntent();
				intent.setFlags(1);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
}

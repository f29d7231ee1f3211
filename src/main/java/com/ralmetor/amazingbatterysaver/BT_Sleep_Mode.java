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
public class BT_Sleep_Mode extends Activity {
	private Typeface typeface;
	private Button btnApply;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.btry_mode_screen);
		typeface = FontLoader.getTypeface(this);
		TextView title = (TextView) findViewById(R.id.txtinfoname);
		title.setTypeface(typeface);
		title.setText(getString(R.string.Sleep_Mode));
		TextView txtModeData = (TextView) findViewById(R.id.txtmodedata);
		txtModeData.setTypeface(typeface);
		txtModeData.setText(getString(R.string.sleep_mode_data));
		btnApply = (Button) findViewById(R.id.btnapply);
		btnApply.setTypeface(typeface);
		btnApply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = getIntent();
				intent.setFlags(1);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
}

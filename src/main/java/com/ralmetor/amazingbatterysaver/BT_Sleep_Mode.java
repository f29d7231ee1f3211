package com.ralmetor.amazingbatterysaver;

/**
 * Tells what the sleep mode changes; apply returns the starting intent to BT_Mode_Setting_List
 * with RESULT_OK and flags 1, back returns nothing.
 */
public class BT_Sleep_Mode extends BT_Super_Power_Saving_Mode {

	/**
	 * Only the title and the text differ from the super power saving screen.
	 */
	public BT_Sleep_Mode() {
		super(R.string.Sleep_Mode, R.string.sleep_mode_data);
	}
}

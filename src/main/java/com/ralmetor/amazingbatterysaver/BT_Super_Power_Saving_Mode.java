package com.ralmetor.amazingbatterysaver;

import android.app.Activity;

public class BT_Super_Power_Saving_Mode extends Activity {
}

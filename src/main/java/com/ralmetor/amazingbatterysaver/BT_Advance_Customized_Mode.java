package com.ralmetor.amazingbatterysaver;

import android.app.Activity;

public class BT_Advance_Customized_Mode extends Activity {
}

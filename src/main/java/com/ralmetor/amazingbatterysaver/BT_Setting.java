package com.ralmetor.amazingbatterysaver;

import android.app.Activity;

public class BT_Setting extends Activity {
}

package com.ralmetor.amazingbatterysaver;

import android.app.Activity;

public class BT_Sleep_Mode extends Activity {
}

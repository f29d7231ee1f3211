package com.ralmetor.amazingbatterysaver;

import android.app.Activity;

public class BT_Task_Killer extends Activity {
}

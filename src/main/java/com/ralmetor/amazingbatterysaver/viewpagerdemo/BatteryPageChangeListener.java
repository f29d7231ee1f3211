/*
 * A page-change listener type that adds nothing to ViewPager.OnPageChangeListener.
 */
package com.ralmetor.amazingbatterysaver.viewpagerdemo;

import android.support.v4.view.ViewPager;

public interface BatteryPageChangeListener extends ViewPager.OnPageChangeListener {

}

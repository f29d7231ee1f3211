/*
 * Supplies the two battery pages to a ViewPager. getItem creates a new BatteryPageFragment for
 * each requested position and passes its page number in the arguments.
 */
package com.ralmetor.amazingbatterysaver.viewpagerdemo;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralmetor.amazingbatterysaver.BT_Details;

public class BatteryPagerAdapter extends FragmentPagerAdapter {
    final int pageCount = 2;
    Activity activity;

    public BatteryPagerAdapter(FragmentManager fm, BT_Details bt_details) {
        super(fm);
        this.activity = bt_details;
    }

    @Override
    public Fragment getItem(int position) {
        // Passing the activity means init runs before the fragment's onCreate.
        BatteryPageFragment selectorPage = BatteryPageFragment.newInstance(activity);
        Bundle arguments = new Bundle();
        // Positions 0 and 1 become page types 1 and 2.
        arguments.putInt("current_page", position + 1);
        selectorPage.setArguments(arguments);
        return selectorPage;
    }

    @Override
    public int getCount() {
        return pageCount;
    }
}

/*
 * Lists and closes running apps. onCreate scans the running processes, keeps those whose names
 * resolve to a non-system package other than this app, and shows them in a grid. The kill button
 * asks the system to kill each listed package's background processes, then empties the list and
 * reports the count. appList links the scan and the button: the button replaces it with a new
 * empty list, so a second press reports 0. The header row switches tabs by starting the chosen
 * screen and finishing this one without a transition.
 */
package com.ralmetor.amazingbatterysaver;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetor.amazingbatterysaver.helper.AppEntry;
import com.ralmetor.amazingbatterysaver.helper.AppListAdapter;
import com.ralmetor.amazingbatterysaver.util.FontLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab listing the running apps that are neither system apps nor this app; its button closes them
 * and tells how many were closed.
 */
public class BT_Task_Killer extends Activity {
	private Typeface typeface;
	private ActivityManager activityManager;
	/**
	 * Filled once in onCreate; only the kill button replaces it.
	 */
	private ArrayList<AppEntry> appList = new ArrayList<AppEntry>();
	private GridView gridView;
	private TextView txtKilled;
	private LinearLayout llBattery;
	private LinearLayout llCharge;
	private LinearLayout llMode;
	private LinearLayout llBatteryDetails;
	private LinearLayout llTaskKiller;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bt_task_killer);
		typeface = FontLoader.getTypeface(this);
		TextView title = (TextView) this.findViewById(R.id.txtinfoname);
		title.setTypeface(typeface);
		title.setText(getString(R.string.Task_Killer));
		activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		gridView = (GridView) findViewById(R.id.gridView1);
		txtKilled = (TextView) findViewById(R.id.txtpower_consumption);
		txtKilled.setTypeface(typeface);
		PackageManager packageManager = getPackageManager();
		List<ActivityManager.RunningAppProcessInfo> procInfo = activityManager.getRunningAppProcesses();
		for (int i = 0; i < procInfo.size(); i++) {
			// As on the Optimize screen, the process name is looked up as a package: this app and
			// system apps are left out, and a process whose name is no package is skipped.
			String packageName = procInfo.get(i).processName;
			if (!packageName.equals(getPackageName())) {
				try {
					// Throws NameNotFoundException for a process name that isn't a package, such
					// as one with a ':' suffix, and that process is then skipped.
					PackageInfo pkgInf = packageManager.getPackageInfo(packageName, 0);
					// Only apps without the system flag are listed, so system processes are never
					// offered for closing.
					if ((pkgInf.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
						appList.add(new AppEntry(packageManager.getApplicationIcon(packageName), packageName));
					}
				} catch (PackageManager.NameNotFoundException e) {
				}
			}
		}
		// false: cells don't fade on the initial list.
		gridView.setAdapter(new AppListAdapter(this, R.layout.row_grid, appList, false));
		Button btnKill = (Button) findViewById(R.id.btnkill);
		btnKill.setTypeface(typeface);
		btnKill.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (int i = 0; i < appList.size(); i++) {
					// killBackgroundProcesses returns nothing, so the loop cannot tell which
					// packages actually closed.
					activityManager.killBackgroundProcesses(appList.get(i).getPackageName());
				}
				// Read before appList is replaced; it counts the packages asked to close, not
				// confirmed kills.
				int closedCount = appList.size();
				appList = new ArrayList<AppEntry>();
				// A new adapter over the new empty list is set, because the old adapter still
				// wraps the old list.
				gridView.setAdapter(new AppListAdapter(BT_Task_Killer.this, R.layout.row_grid, appList, false));
				txtKilled.setText(closedCount + " " + getString(R.string.power_and_memory_killed));
			}
		});
		llBattery = (LinearLayout) findViewById(R.id.llBattery);
		llCharge = (LinearLayout) findViewById(R.id.llCharge);
		llMode = (LinearLayout) findViewById(R.id.llMode);
		llBatteryDetails = (LinearLayout) findViewById(R.id.llbatttery_Details);
		llTaskKiller = (LinearLayout) findViewById(R.id.llTask_Killer);
		// This tab's header is highlighted, and the other four get the plain background.
		llTaskKiller.setBackgroundResource(R.drawable.gradient_header_tab_click);
		llBattery.setBackgroundResource(R.drawable.gradient_header_tab);
		llCharge.setBackgroundResource(R.drawable.gradient_header_tab);
		llMode.setBackgroundResource(R.drawable.gradient_header_tab);
		llBatteryDetails.setBackgroundResource(R.drawable.gradient_header_tab);
		llBattery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(BT_Task_Killer.this, MainActivity.class));
				finish();
				// Called after finish with zeros so that the tab switch runs without an animation.
				overridePendingTransition(0, 0);
			}
		});
		llCharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(BT_Task_Killer.this, BT_Charge.class));
				finish();
				overridePendingTransition(0, 0);
			}
		});
		llMode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(BT_Task_Killer.this, BT_Mode_Setting_List.class));
				finish();
				overridePendingTransition(0, 0);
			}
		});
		llBatteryDetails.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(BT_Task_Killer.this, BT_Details.class));
				finish();
				overridePendingTransition(0, 0);
			}
		});
		((TextView) findViewById(R.id.txtBatteryn)).setTypeface(typeface);
		((TextView) findViewById(R.id.txtCharge)).setTypeface(typeface);
		((TextView) findViewById(R.id.txtMode)).setTypeface(typeface);
		((TextView) findViewById(R.id.txtbatttery_Details)).setTypeface(typeface);
		((TextView) findViewById(R.id.txtTask_Killer)).setTypeface(typeface);
	}
}

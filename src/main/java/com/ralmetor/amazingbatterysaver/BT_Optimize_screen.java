/*
 * Runs an optimisation screen: onCreate wires the views, draws the battery fill from the shared
 * battery reading, and starts two progress threads and a timer task. The timer task runs on the UI
 * thread through handler. It frees storage by reflection and lists the running non-system apps
 * whose reflected size query reports more than zero bytes. The stepping thread shows the Wi-Fi,
 * Bluetooth, brightness, timeout and sound controls and then sets the main button's label. That
 * label decides what a press does: Optimize now kills background processes after a delay, and any
 * other label closes the screen. Each quick control reads the current system value to choose its
 * icon and changes the setting when pressed, directly or through a choice dialog.
 */
package com.ralmetor.amazingbatterysaver;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmetor.amazingbatterysaver.data.AppFlags;
import com.ralmetor.amazingbatterysaver.helper.AppListAdapter;
import com.ralmetor.amazingbatterysaver.helper.AppEntry;
import com.ralmetor.amazingbatterysaver.util.FontLoader;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;

/**
 * Fields are shared between the UI thread, the two progress threads, the timer thread and the
 * package-stats callback; the only coordination among them is the semaphore used in the scan.
 */
public class BT_Optimize_screen extends Activity {

	private ProgressBar progressBar;
	/**
	 * loadProgress drives the progress bar from 0 to 100, while stepProgress counts in steps of 10
	 * and decides when the controls and the final button label appear.
	 */
	private int stepProgress = 0, loadProgress = 0;

	private Button cancelButton;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private GridView gridView;
	/**
	 * Filled by the scan and replaced by a new empty list after the kill, so an adapter built
	 * earlier keeps its reference to the old entries.
	 */
	private ArrayList<AppEntry> appList = new ArrayList<AppEntry>();
	/**
	 * Read from the "devicesize_flag" preference with default 0; a value of 3 or more switches the
	 * sound control from ringer mode to music stream volume.
	 */
	private int deviceSizeFlag;
	private AppListAdapter adapter;
	private ActivityManager activityManager;
	private TextView powerText, batteryText, recommendationsText;
	private Handler handler;
	private ImageView fillImage;
	/**
	 * Taken from the fill frame's layout params before layout has run, so they hold the declared
	 * size rather than a measured one.
	 */
	private int fillHeight, fillWidth;

	/**
	 * Apart from running the scan, the timer field sets the step thread's pace: 1500 ms per step
	 * while it is still null and 350 ms once it has been assigned.
	 */
	private Timer timer;
	private TimerTask timerTask;
	private Typeface typeface;

	// Wifi, bluetooth, brightness, timeout and sound controls
	private LinearLayout wifiLayout, bluetoothLayout, brightnessLayout,
			timeoutLayout, silentLayout;
	private Button wifiButton, bluetoothButton;
	private ImageButton brightnessButton, timeoutButton, soundButton;
	private Animation fadeAnimation;
	private WifiManager wifiManager;
	private BluetoothAdapter bluetoothAdapter;

	// screen brightness, timeout and sound variables
	private int brightnessLevel = 0, timeoutLevel = 0, brightness = 25,
			soundMode = 0;

	// Brighness of devices variables
	private Window window;

	private WindowManager.LayoutParams windowParams;

	private LinearLayout batteryImageLayout;
	private FrameLayout fillFrame;
	private AudioManager audioManager;

	/**
	 * sizeTotal is written by the package-stats callback on another thread and read by the scan
	 * after the semaphore hand-off; each callback overwrites it with the code, cache and data
	 * sizes added together.
	 */
	private long sizeTotal = 0, cacheTotal = 0;

	/**
	 * Builds the screen and starts its background work; updateBatteryLevel runs only after
	 * fillHeight and batteryText have been looked up, since it uses both.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bt_optimize);
		typeface = FontLoader.getTypeface(this);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefsEditor = prefs.edit();
		ImageView imgSettingIcon = (ImageView) findViewById(R.id.imgsettingicon);
		TextView txtinfoname = (TextView) findViewById(R.id.txtinfoname);
		txtinfoname.setTypeface(typeface);
		txtinfoname.setText(getString(R.string.optimize));
		imgSettingIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		deviceSizeFlag = prefs.getInt("devicesize_flag", 0);
		
		
		
		// Created on the UI thread, so runnables posted to it from the timer thread run on the UI
		// thread, where views may be touched.
		handler = new Handler();
		fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		wifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
		activityManager = (ActivityManager) this
				.getSystemService(ACTIVITY_SERVICE);
		audioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);
		progressBar = (ProgressBar) findViewById(R.id.pb_optimize);
		cancelButton = (Button) findViewById(R.id.btncancel);
		cancelButton.setTypeface(typeface);
		recommendationsText = (TextView) findViewById(R.id.txtSaver_Recommendations);
		recommendationsText.setTypeface(typeface);
		powerText = (TextView) findViewById(R.id.txtpower_consumption);
		powerText.setTypeface(typeface);
		batteryText = (TextView) findViewById(R.id.txtbattery_text);
		batteryText.setTypeface(typeface);
		((TextView) findViewById(R.id.txtManual_Power_Options))
				.setTypeface(typeface);
		((TextView) findViewById(R.id.txtDisable_wifi)).setTypeface(typeface);
		((TextView) findViewById(R.id.txtDisable_bluetooth))
				.setTypeface(typeface);
		((TextView) findViewById(R.id.txtset_silent_mode)).setTypeface(typeface);
		((TextView) findViewById(R.id.txtset_Screen_Brighness))
				.setTypeface(typeface);
		((TextView) findViewById(R.id.txtset_Screen_Timeout))
				.setTypeface(typeface);
		wifiLayout = (LinearLayout) findViewById(R.id.llwifi_data);
		bluetoothLayout = (LinearLayout) findViewById(R.id.llbluetooth_data);
		brightnessLayout = (LinearLayout) findViewById(R.id.llscreen_brightness);
		timeoutLayout = (LinearLayout) findViewById(R.id.llscreen_timeout);
		silentLayout = (LinearLayout) findViewById(R.id.llsilent_mode);
		wifiButton = (Button) findViewById(R.id.btnwifidata);
		wifiButton.setTypeface(typeface);
		bluetoothButton = (Button) findViewById(R.id.btnbluetoothdata);
		bluetoothButton.setTypeface(typeface);
		brightnessButton = (ImageButton) findViewById(R.id.imgbtnscreen_brightness);
		timeoutButton = (ImageButton) findViewById(R.id.imgbtnscreen_timeout);
		soundButton = (ImageButton) findViewById(R.id.imgbtnsilent_mode);
		progressBar.setProgress(0);
		progressBar.setProgressDrawable(getResources().getDrawable(
				R.drawable.progressbar2));
		fillImage = (ImageView) findViewById(R.id.imgfill);
		fillFrame = (FrameLayout) findViewById(R.id.llfillrect);
		batteryImageLayout = (LinearLayout) findViewById(R.id.llbetteryimage);
		ViewGroup.LayoutParams fillParams = fillFrame.getLayoutParams();
		fillHeight = fillParams.height;
		fillWidth = fillParams.width;
		// AppFlags.batteryInfo holds the last battery reading; when either value is 0 the fill
		// keeps its layout look, which also keeps the division by scale in updateBatteryLevel away
		// from zero.
		if(AppFlags.batteryInfo.getScale() !=0 && AppFlags.batteryInfo.getLevel()!=0)
		{
			updateBatteryLevel(AppFlags.batteryInfo.getLevel(), AppFlags.batteryInfo.getScale());
		}
		gridView = (GridView) findViewById(R.id.gridView1);

		// Animates the bar from 1 to 100 over about 4.5 seconds (101 passes of 45 ms);
		// loadProgress ends at 101, and the inner check skips that last value.
		new Thread(new Runnable() {
			public void run() {
				while (loadProgress <= 100) {
					loadProgress = loadProgress + 1;
					try {
						Thread.sleep(45);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (loadProgress <= 100) {
						progressBar.setProgress(loadProgress);
					}
				}
			}
		}).start();

		// stepProgress rises by 10 per pass, so the values 60 and 70 both run the control setup,
		// and 100 and 110 both set the final label before the loop ends.
		new Thread(new Runnable() {
			public void run() {
				while (stepProgress <= 100) {
					stepProgress = stepProgress + 10;
					// timer is assigned after this thread starts, so the sleep chosen depends on
					// whether onCreate has reached that assignment; cancelling the timer does not
					// clear the field.
					if (timer != null)
						try {
							Thread.sleep(350);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					else
						try {
							Thread.sleep(1500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					// The button keeps its layout label until this point; an empty list means
					// there is nothing to optimise, so the label becomes Finish, which the click
					// handler treats as close.
					if (stepProgress >= 100) {
						runOnUiThread(new Runnable() {
							public void run() {
								if (appList.size() > 0)
									cancelButton
											.setText(getString(R.string.optimize_now));
								else
									cancelButton
											.setText(getString(R.string.Finish));
							}
						});
					} else if (stepProgress >= 80) {
						runOnUiThread(new Runnable() {
							public void run() {

							}
						});

					} else if (stepProgress >= 60) {
						// Run through runOnUiThread because each setup method changes view
						// visibility, icons and listeners.
						runOnUiThread(new Runnable() {
							public void run() {
								setupWifiToggle();

								setupBluetoothToggle();
								setupBrightness();
								setupTimeout();
								setupSoundMode();
							}
						});
					} else if (stepProgress >= 40) {
						runOnUiThread(new Runnable() {
							public void run() {

							}
						});
					} else if (stepProgress >= 20) {
						runOnUiThread(new Runnable() {
							public void run() {

							}
						});
					}

				}
			}
		}).start();
		// The task cancels its own timer on the first run, so despite the 100 ms period it runs
		// once, 1500 ms after scheduling, and hands its work to the UI thread.
		timerTask = new TimerTask() {
			public void run() {
				if (timer != null)
					timer.cancel();
				
				handler.post(new Runnable() {
					public void run() {
						PackageManager packageManager = getPackageManager();
						// freeStorage is found by name among the declared methods of the
						// PackageManager implementation and called with Long.MAX_VALUE and a null
						// second argument; a failure is ignored and the search stops at the first
						// match.
						Method[] methods = packageManager.getClass().getDeclaredMethods();
						for (Method delMethod : methods) {
							Log.e("methods", delMethod.getName());
							if (delMethod.getName().equals("freeStorage")) {
								try {
									delMethod.invoke(packageManager, Long.MAX_VALUE, null);
								} catch (Exception e) {
								}
								break;
							}
						}
						// Get a list of running processes
						List<ActivityManager.RunningAppProcessInfo> procInfo = activityManager
								.getRunningAppProcesses();
						Log.e("procInfo.size()", "" + procInfo.size());
						// A fair semaphore with a single permit: each non-system app acquires it
						// before the size query and the size callback releases it; the scan waits
						// for that release before it tests this app's size.
						final Semaphore sizeQuery = new Semaphore(1, true);
						for (int i = 0; i < procInfo.size(); i++) {
							ActivityManager.RunningAppProcessInfo app = procInfo.get(i);
							// The whole process name is used both to skip this app and for the
							// package lookup, so a process with a ':' suffix is looked up under
							// that full name.
							String packageName = app.processName;
							Log.e("packageName",
									""
											+ app.processName.split(":")[0]);
							
							if (!packageName.equals(getPackageName())) {
								// system apps are not listed
								try {
									// A NameNotFoundException from this lookup leaves the process
									// out of the list.
									PackageInfo pkgInf = packageManager.getPackageInfo(
											packageName, 0);
									boolean systemApp = isSystemApp(pkgInf);
									Log.e("pkg_info", "" + systemApp);
									if (!systemApp) {

										try {
											// Takes the single permit so that the second acquire
											// below blocks until the stats callback gives it back.
											sizeQuery.acquire();
										} catch (InterruptedException e2) {
											Log.e("InterruptedException",""
															+ e2.toString());
										}

										try {
											Method getPackageSizeInfo = packageManager
													.getClass()
													.getMethod(
															"getPackageSizeInfo",
															String.class,
															IPackageStatsObserver.class);
											// getPackageSizeInfo is reached by reflection; the
											// observer is a Binder stub, so its callback is
											// delivered on a binder thread and can release the
											// permit while this thread waits.
											getPackageSizeInfo
													.invoke(packageManager,
															packageName,
															new IPackageStatsObserver.Stub() 
															{
																
																	@Override
																public void onGetStatsCompleted(PackageStats stats, boolean succeeded) 
																{
																		
																		// For example, 4 MB of code, 1 MB of cache and 2 MB
																		// of data give a sizeTotal of 7 MB.
																		sizeTotal = stats.codeSize;
																		sizeTotal = sizeTotal + stats.cacheSize;
																		Log.e("cacheSize",""
																							+ cacheTotal);
																		Log.e("codeSize",""+ sizeTotal);
																		sizeTotal = sizeTotal+ stats.dataSize;
																		Log.e("dataSize", "" + stats.dataSize);
																		sizeQuery.release();
																}
															});
											// Waits for the callback's release and then returns
											// the permit, so the count is back to 1 and the next
											// app's first acquire goes straight through.
											sizeQuery.acquire();
											sizeQuery.release();
										} catch (Exception e) {
											Log.e("codeSize", ""
													+ e.toString());
											// A failed size query resets the total to zero so this
											// app is not added to the list below, and frees the scan.
											sizeTotal = 0;
											sizeQuery.release();
										}

										// Only apps whose size is above zero are listed.
										if (sizeTotal > 0) {
											// getApplicationIcon is called with the process name;
											// if it throws, the app is left out of the list
											// without any message.
											try {
												Drawable icon = packageManager
														.getApplicationIcon(app.processName);
												appList.add(new AppEntry(icon,
														packageName));
											} catch (Exception e) {
											}
											
										}

									}
								} catch (PackageManager.NameNotFoundException e1) {
									e1.printStackTrace();

								}

							}
							// This block sits inside the process loop, so the grid and the count
							// are refreshed after every process: with 10 processes the adapter is
							// rebuilt 10 times, and the last build shows the final count.
							int appCount = appList.size();
							if (appCount > 0) {
								gridView.setVisibility(View.VISIBLE);
								powerText.setVisibility(View.VISIBLE);
								
								powerText
										.setText(appCount
												+ " "
												+ getString(R.string.power_and_memory));
							   // Built with the false flag for the listing; the optimize path
							   // rebuilds the grid with true.
							   adapter = new AppListAdapter(
										BT_Optimize_screen.this,
										R.layout.row_grid, appList, false);
								gridView.setAdapter(adapter);
							} else {
								gridView.setVisibility(View.GONE);
								powerText.setVisibility(View.GONE);
							}
						}
					}
				});

			}
		};
		// Scheduled with a 1500 ms delay and a 100 ms period, but the task cancels the timer the
		// first time it runs.
		timer = new Timer();
		timer.schedule(timerTask, 1500, 100);
		// The action depends only on the button's current label, compared without regard to case
		// against string resources; any label other than Optimize now closes the screen.
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling here stops the scan if it has not run yet; a scan already posted to
				// the UI thread still runs.
				if (timer != null)
					timer.cancel();
				String str = cancelButton.getText().toString();
				if (str.equalsIgnoreCase(getResources().getString(
						R.string.Cancel)))
					finish();
				else if (str.equalsIgnoreCase(getResources().getString(
						R.string.optimize_now))) {
					// Redraws the list with the adapter's true flag, then a worker thread waits
					// 3000 ms before killBackgroundApps is posted to the UI thread.
					adapter = new AppListAdapter(BT_Optimize_screen.this,
							R.layout.row_grid, appList, true);
					gridView.setAdapter(adapter);
					Thread thread = new Thread() {
						@Override
						public void run() {
							try {
								// wait is called on the thread object itself, which nothing in
								// this class notifies, so it works as a 3-second delay.
								synchronized (this) {
									wait(3000);
									runOnUiThread(new Runnable() {
										public void run() {
											killBackgroundApps();
										}
									});
								}
							} catch (InterruptedException e2) {
								e2.printStackTrace();
							}
						}
					};
					thread.start();
				} else if (str.equalsIgnoreCase(getResources().getString(
						R.string.Finish)))
					finish();
				else
					finish();

			}
		});

	}

	/**
	 * Scales the fill to the battery level with batlevel = fillHeight * level / scale: a 200 px
	 * frame at level 45 of 100 gives 90 px. On density 1.0 displays the bitmap is twice that
	 * height (180 px); elsewhere it is batlevel high, and it is always 160 px wide.
	 */
	private void updateBatteryLevel(int level, int scale) {
		
		Log.e("level", ""+level);
		Log.e("scale2", ""+scale);
		Log.e("paramsheightvaleu", ""+fillHeight);
 		
		int batlevel = (fillHeight * level)/scale;
		
		Log.e("batlevel", ""+batlevel);
		
		int remHeight = fillHeight-batlevel;
		float xDpi = getBaseContext().getResources().getDisplayMetrics().xdpi;
		float density = getBaseContext().getResources().getDisplayMetrics().density;
		Log.e("dp", ""+density);
		Log.e("dpi", ""+xDpi);
		//Notch of the battery
		int nosePositionPixels = (int) ((10 * getBaseContext().getResources().getDisplayMetrics().density) + 0.5f);
		Log.e("nosePositionPixels", ""+nosePositionPixels);
		Bitmap batteryImage;					
        
		if(density == 1.0)
		{
			
			batteryImage = Bitmap.createBitmap(160, batlevel*2 , Bitmap.Config.ARGB_8888);
			}else{
				batteryImage = Bitmap.createBitmap(160, batlevel , Bitmap.Config.ARGB_8888);
			}
		
		
		
		// The bitmap is first filled with the center color. A vertical gradient from the second to
		// the first battery color is then painted over its top 300 px, so taller bitmaps keep the
		// center color below that.
		batteryImage.eraseColor(getResources().getColor(R.color.battery_center_color));
		Canvas canvas = new Canvas(batteryImage);
		canvas.drawColor(getResources().getColor(R.color.battery_center_color));

		
		
		LinearGradient gradient = new LinearGradient(0, 0, 0,300,  
				getResources().getColor(R.color.battery_second_color), 
				getResources().getColor(R.color.battery_first_color),
				Shader.TileMode.CLAMP);  
		Paint gradientpaint = new Paint();  
		gradientpaint.setStyle(Paint.Style.FILL);  
		gradientpaint.setShader(gradient);  								            
		canvas.drawRect(0, 0, 300, 300, gradientpaint);


		
		if (batteryImage != null)
			fillImage.setImageBitmap(batteryImage);
		
		
		// Uses integer division: level 90 on a scale of 200 gives 45%.
		if(level!=0 && scale!=0)
		{
			int percent = (level*100)/scale; 	
			batteryText.setText(percent+"%");
	    }
	}	

	/**
	 * True when the FLAG_SYSTEM bit is set in the app's ApplicationInfo flags.
	 */
	private boolean isSystemApp(PackageInfo pkgInfo) 
	{
		return ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
	}

	/*
	 * Frees storage and kills the background processes of all running apps
	 * except the one whose process name is excluded below
	 */
	private void killBackgroundApps() {
		// The same reflective freeStorage call as in the scan, repeated just before the kill.
		PackageManager packageManager = getPackageManager();
		Method[] methods = packageManager.getClass().getDeclaredMethods();
		for (Method delMethod : methods) {
			Log.e("methods", delMethod.getName());
			if (delMethod.getName().equals("freeStorage")) {
				try {
					delMethod.invoke(packageManager, Long.MAX_VALUE, null);
				} catch (Exception e) {
				}
				break;
			}
		}

			List<ActivityManager.RunningAppProcessInfo> procInfo = activityManager
					.getRunningAppProcesses();
			Log.e("procInfo.size()", "" + procInfo.size());
			// Each process whose full name differs from this package's name is killed, whatever
			// the lookup below returns or throws; the kill uses the part before ':', so
			// "pkg.name:remote" targets pkg.name.
			for (int i = 0; i < procInfo.size(); i++) {
			ActivityManager.RunningAppProcessInfo appInf = procInfo.get(i);
			
			String packageName = appInf.processName;
			String[] packProcess = packageName.split(":");
			String pack = packProcess[0];
			PackageInfo pkgInf;
			Log.e("packageName", "" + pack);
			boolean systemApp;
			if (!packageName.equals(getPackageName())) {
				try {
					pkgInf = packageManager.getPackageInfo(packageName, 0);
					systemApp = isSystemApp(pkgInf);
					Log.e("pkg_info", "" + systemApp);

				} catch (PackageManager.NameNotFoundException e1) {
					e1.printStackTrace();
				}
				
					activityManager.killBackgroundProcesses(pack);
					activityManager.restartPackage(pack);
				
			}

		}
		// The listed apps were just closed: their count is kept before the list is emptied.
		int closedCount = appList.size();
		// Uses a fresh list instead of clearing the old one, so the adapter built for the optimize
		// view keeps its own entries until it is replaced on the next line.
		appList = new ArrayList<AppEntry>();
		adapter = new AppListAdapter(BT_Optimize_screen.this,
				R.layout.row_grid, appList, false);
		gridView.setAdapter(adapter);
		// From now on the button reads Finish, so the next press closes the screen.
		cancelButton.setText(getString(R.string.Finish));
		powerText.setText(closedCount + " "
				+ getString(R.string.power_and_memory_killed));
	}

	/**
	 * Shows the Bluetooth row and labels the button from the adapter's state. STATE_TURNING_ON
	 * leaves the label as it was. With no adapter the label is not touched, but a press still
	 * reports that Bluetooth is not supported.
	 */
	private void setupBluetoothToggle() {
		bluetoothLayout.setVisibility(View.VISIBLE);
		bluetoothLayout.setAnimation(fadeAnimation);
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if(bluetoothAdapter!=null)
		{
		if (bluetoothAdapter.getState() ==BluetoothAdapter.STATE_ON) {
			bluetoothButton.setText(getString(R.string.ON));
		} else if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
			bluetoothButton.setText(getString(R.string.OFF));
		} else if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_TURNING_OFF) {
			bluetoothButton.setText(getString(R.string.OFF));
		}
		}
		// Each press fetches the default adapter again; the label changes as soon as enable or
		// disable is requested, not when the state change completes, and a press while Bluetooth
		// is turning on does nothing.
		bluetoothButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				if (bluetoothAdapter == null) {
					// Device does not support Bluetooth
					Toast.makeText(BT_Optimize_screen.this,getResources().getString(R.string.Device_does_not_support_Bluetooth) , Toast.LENGTH_SHORT).show();
				}else
				{
					if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
						bluetoothAdapter.disable();
						bluetoothButton.setText(getString(R.string.OFF));
					} else if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
						bluetoothAdapter.enable();
						bluetoothButton.setText(getString(R.string.ON));
					} else if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_TURNING_OFF) {
						bluetoothAdapter.enable();
						bluetoothButton.setText(getString(R.string.ON));
					}
				}
			}

					   });
	}

	/**
	 * Reads SCREEN_BRIGHTNESS (0–255) to choose brightnessLevel, the 0–4 preselected index of the
	 * brightness dialog, and the matching icon. For example, 200 gives level 4. A failed read
	 * falls back to 25, which gives level 0.
	 */
	private void setupBrightness() {

		brightnessLayout.setVisibility(View.VISIBLE);
		brightnessLayout.setAnimation(fadeAnimation);
		window = getWindow();
		windowParams = window.getAttributes();

		try {
			// Get the current system brightness
			brightness = Settings.System.getInt(
					getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS);
			Log.e("curBrightnessValue", "" + brightness);

		}
		// If cant get brightness
		catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
			Log.e("SettingNotFoundException", "" + e.toString());
			brightness = 25;
			Toast.makeText(this,getResources().getString(R.string.Setting_Not_Found) , Toast.LENGTH_SHORT).show();
		}
		// Zero keeps whatever level was set before and shows the lowest icon. Values 64 to 127
		// map to level 2 and 128 to 191 to level 3.
		if (brightness == 0) {
			brightnessButton.setBackgroundResource(R.drawable.brightness_1_36);
		} else if (brightness <= 25) {
			brightnessLevel = 0;
			brightnessButton.setBackgroundResource(R.drawable.brightness_1_36);
		} else if (brightness <= 63) {
			brightnessLevel = 1;
			brightnessButton.setBackgroundResource(R.drawable.brightness_2_36);
		} else if (brightness <= 127) {
			brightnessLevel = 2;
			brightnessButton.setBackgroundResource(R.drawable.brightness_3_36);
		} else if (brightness <= 191) {
			brightnessLevel = 3;
			brightnessButton.setBackgroundResource(R.drawable.brightness_4_36);
		} else if (brightness <= 255) {
			brightnessLevel = 4;
			brightnessButton.setBackgroundResource(R.drawable.brightness_5_36);
		}

		// The press recomputes the level from the current setting without changing the icon, so
		// the dialog opens on the option that matches the present brightness; a reading of 0
		// reuses the previous level.
		brightnessButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Creating window instance from getWindow()
				window = getWindow();
				// Getting current attribute of the window on which
				// application is running in runtime
				windowParams = window.getAttributes();
				try {
					// Get the current system brightness
					brightness = Settings.System.getInt(
							getContentResolver(),
							Settings.System.SCREEN_BRIGHTNESS);
					Log.e("curBrightnessValue", "" + brightness);

				}
				// If cant get brightness
				catch (Settings.SettingNotFoundException e) {
					e.printStackTrace();
					Log.e("SettingNotFoundException", "" + e.toString());
					brightness = 25;
					Toast.makeText(BT_Optimize_screen.this,getResources().getString(R.string.Setting_Not_Found) , Toast.LENGTH_SHORT).show();
			
				}
				if (brightness != 0) {
					if (brightness <= 25) {
						brightnessLevel = 0;
					} else if (brightness <= 63) {
						brightnessLevel = 1;
					} else if (brightness <= 127) {
						brightnessLevel = 2;
					} else if (brightness <= 191) {
						brightnessLevel = 3;
					} else if (brightness <= 255) {
						brightnessLevel = 4;
					}
				}
				showBrightnessDialog(brightnessLevel);
			}
		});

	}

	/**
	 * Maps SCREEN_OFF_TIMEOUT in milliseconds to the 0–5 index of the timeout dialog by exact
	 * match. Any other value, such as the default 0 when the setting is missing or 300000 for five
	 * minutes, shows as 15 seconds with index 0.
	 */
	private void setupTimeout() {
		timeoutLayout.setVisibility(View.VISIBLE);
		timeoutLayout.setAnimation(fadeAnimation);
		timeoutLevel = Settings.System.getInt(
				getContentResolver(),
				Settings.System.SCREEN_OFF_TIMEOUT, 0);
		Log.e("setTimeout", "" + timeoutLevel);
		if (timeoutLevel == 15000) {
			timeoutLevel = 0;
			timeoutButton.setBackgroundResource(R.drawable.timeout_15s36);
		} else if (timeoutLevel == 30000) {
			timeoutLevel = 1;
			timeoutButton.setBackgroundResource(R.drawable.timeout_30s_36);
		} else if (timeoutLevel == 60000) {
			timeoutLevel = 2;
			timeoutButton.setBackgroundResource(R.drawable.timeout_1m_36);
		} else if (timeoutLevel == 120000) {
			timeoutLevel = 3;
			timeoutButton.setBackgroundResource(R.drawable.timeout_2m_36);
		} else if (timeoutLevel == 600000) {
			timeoutLevel = 4;
			timeoutButton.setBackgroundResource(R.drawable.timeout_10m_36);
		} else if (timeoutLevel == 1800000) {
			timeoutLevel = 5;
			timeoutButton.setBackgroundResource(R.drawable.timeout_30m_36);
		} else
		{ 
			timeoutLevel = 0;
			timeoutButton.setBackgroundResource(R.drawable.timeout_15s36);
		}
		timeoutButton.setOnClickListener(new View.OnClickListener() {

			// Recomputes the index from the live setting on every press, so a change made outside
			// this screen is reflected in the preselected option.
			@Override
			public void onClick(View v) {
				timeoutLevel = Settings.System.getInt(getContentResolver(),	Settings.System.SCREEN_OFF_TIMEOUT, 0);
				Log.e("setTimeout", "" + timeoutLevel);
				if (timeoutLevel == 15000) {
						timeoutLevel = 0;
					} else if (timeoutLevel == 30000) {
						timeoutLevel = 1;
					} else if (timeoutLevel == 60000) {
						timeoutLevel = 2;
					} else if (timeoutLevel == 120000) {
						timeoutLevel = 3;
					} else if (timeoutLevel == 600000) {
						timeoutLevel = 4;
					} else if (timeoutLevel == 1800000) {
						timeoutLevel = 5;
					} else
					{ 
						timeoutLevel = 0;
						}
				showTimeoutDialog(timeoutLevel);

			}
		});
	}

	/**
	 * With deviceSizeFlag 3 or more the icon follows the music stream volume: 0 is silent, 1–2
	 * low, 3–6 middle, and 7 or more full. Otherwise the icon follows the ringer mode.
	 */
	private void setupSoundMode() {
		silentLayout.setVisibility(View.VISIBLE);
		silentLayout.setAnimation(fadeAnimation);
		soundMode = audioManager.getRingerMode();
		Log.e("sound_mode", "" + soundMode);
		Log.e("stream_volume", "" + audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		Log.e("stream_notify_volume", "" + audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
		if (deviceSizeFlag >= 3) {
			// volume based on the music stream
			soundMode = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (soundMode <= 0) {
				soundButton.setBackgroundResource(R.drawable.silent_32);

			} else if (soundMode <= 2) {
				soundButton.setBackgroundResource(R.drawable.sound_1_32);
			} else if (soundMode > 4 && soundMode >= 7) {
				if (soundMode >= 7) {
					soundButton.setBackgroundResource(R.drawable.sound_3_32);
				}
			} else {
				soundButton.setBackgroundResource(R.drawable.sound_2_32);
			}
		}else
		{
			// ringer mode
			soundMode = audioManager.getRingerMode();
			if (soundMode == AudioManager.RINGER_MODE_SILENT) {
				soundButton.setBackgroundResource(R.drawable.silent_32);
				} else if (soundMode == AudioManager.RINGER_MODE_VIBRATE) {
					soundButton.setBackgroundResource(R.drawable.vibrate_32);
				} else if (soundMode == AudioManager.RINGER_MODE_NORMAL) {
					soundButton.setBackgroundResource(R.drawable.sound_3_32);
				}

		}
		
		soundButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Steps the music and notification volumes through 0, 2, 4 and 7: 7 or more goes
				// to 0, 0 to 2, 1–2 to 4, and 3–6 to 7. The ringer branch cycles normal, silent,
				// vibrate and back to normal, saving 0, 1 or 2 under "sound_mode".
				if (deviceSizeFlag >= 3) {
				// cycle the music and notification volume
                soundMode = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				Log.e("sound_mode", ""+soundMode);
				
				
				if (soundMode >= 7) {
					soundButton.setBackgroundResource(R.drawable.silent_32);
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
					audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 0, 0);
				} else if (soundMode <= 0) 
				{
					soundButton.setBackgroundResource(R.drawable.sound_1_32);
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
					audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 2, 0);
				}
				else if (soundMode <= 2) 
				{
					soundButton.setBackgroundResource(R.drawable.sound_2_32);
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
					audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 4, 0);

				} else if (soundMode <= 4 || soundMode < 7)
				{
					soundButton.setBackgroundResource(R.drawable.sound_3_32);
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
					audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 7, 0);
				}
				}else{
					// cycle the ringer mode
                    soundMode = audioManager.getRingerMode();
					if (soundMode == AudioManager.RINGER_MODE_NORMAL) {
					soundButton.setBackgroundResource(R.drawable.silent_32);
						audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
						prefsEditor.putInt("sound_mode", 0);
						prefsEditor.commit();
				} else if (soundMode == AudioManager.RINGER_MODE_SILENT) {
					soundButton.setBackgroundResource(R.drawable.vibrate_32);
					prefsEditor.putInt("sound_mode", 1);
                    prefsEditor.commit();
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
				} else if (soundMode == AudioManager.RINGER_MODE_VIBRATE) {
					soundButton.setBackgroundResource(R.drawable.sound_3_32);
			        prefsEditor.putInt("sound_mode", 2);
                    prefsEditor.commit();
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
				}
           		}
				}

				});
		
	}

	/**
	 * When this activity runs inside a parent activity the dialogs are built on the parent's
	 * context, otherwise on this one.
	 */
	private Context getDialogContext() {
		Context context;
		if (getParent() != null)
			context = getParent();
		else
			context = this;
		return context;
	}

	/**
	 * Labels the button from isWifiEnabled and flips Wi-Fi on each press; the label changes as
	 * soon as the request is made, whatever setWifiEnabled returns.
	 */
	public void setupWifiToggle(){
		if (wifiManager.isWifiEnabled())
			wifiButton.setText(getString(R.string.ON));
		else
			wifiButton.setText(getString(R.string.OFF));
		wifiLayout.setVisibility(View.VISIBLE);
		wifiLayout.setAnimation(fadeAnimation);
		wifiButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				if (wifiManager.isWifiEnabled()) {
					wifiManager.setWifiEnabled(false);
					wifiButton.setText(getString(R.string.OFF));
				} else {
					wifiManager.setWifiEnabled(true);
					wifiButton.setText(getString(R.string.ON));
				}
			}
		});
	}

	/**
	 * Offers five brightness options with default_check preselected. A choice sets this window's
	 * brightness at once and writes (int)(fraction * 255) to the system setting: 25, 63, 127, 191
	 * or 255. Those values are the upper bounds of the bands in setupBrightness, so reopening the
	 * dialog preselects the same option.
	 */
	protected void showBrightnessDialog(int default_check) {

		try {
			// Create your new AlertDialog
			CharSequence[] options = { getString(R.string.per_10),
					getString(R.string.per_25), getString(R.string.per_50),
					getString(R.string.per_75), getString(R.string.per_100) };
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
					getDialogContext());
			alertBuilder.setIcon(R.drawable.icon);
			alertBuilder.setTitle(getString(R.string.Screen_Brightness));
			alertBuilder.setSingleChoiceItems(options, default_check,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						
							// brightnessLevel goes up by one on every choice and is set to 0 for
							// the top option; the brightness button recomputes it from the setting
							// before the next dialog, unless that setting reads 0.
							brightnessLevel =brightnessLevel+1;	
							Log.e("brighnessvalue", ""
									+ brightnessLevel);
							float brightness=0.1f;
							if (which == 0) {
								brightness =0.1f;
							    windowParams.screenBrightness = 0.1f;
								brightnessButton.setBackgroundResource(R.drawable.brightness_1_36);
							} else if (which == 1) {
								brightness =0.25f;
							    windowParams.screenBrightness = 0.25f;
								brightnessButton.setBackgroundResource(R.drawable.brightness_2_36);

							} else if (which == 2) {
								brightness =0.5f;
							    windowParams.screenBrightness = 0.5f;
								brightnessButton.setBackgroundResource(R.drawable.brightness_3_36);

							} else if (which == 3) {
								brightness =0.75f;
							    windowParams.screenBrightness = 0.75f;
								brightnessButton.setBackgroundResource(R.drawable.brightness_4_36);

							} else if (which == 4) {
								brightnessLevel = 0;
								brightness =1f;
							    windowParams.screenBrightness = 1f;
								brightnessButton.setBackgroundResource(R.drawable.brightness_5_36);
							}
						
							Log.e("brightness","" + brightness);
							// window and windowParams are assigned in setupBrightness and again by
							// each button press, so both are set before any dialog can open.
							window.setAttributes(windowParams);
					
							int systemBrightness = (int) (brightness*255);
							Log.e("SysBackLightValue","" + systemBrightness);
							Settings.System.putInt(getContentResolver(),
									Settings.System.SCREEN_BRIGHTNESS,
									systemBrightness);
							
						}

					});
			

			AlertDialog alertD = alertBuilder.create();
			alertD.show();

		} catch (Exception ex) {
			Log.e("Error playing file:- ", "" + ex.toString());
		}
	}

	/**
	 * Offers six timeouts and writes the chosen one in milliseconds to SCREEN_OFF_TIMEOUT; index
	 * 3, for example, stores 120000. These values are the exact ones setupTimeout matches, so a
	 * choice made here is recognised the next time.
	 */
	protected void showTimeoutDialog(int current) {
		try {
			CharSequence[] options = { getString(R.string.seconds_15), getString(R.string.seconds_30),
					getString(R.string.minute_1), getString(R.string.minutes_2),
					getString(R.string.minutes_10), getString(R.string.minutes_30)
					};
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
					getDialogContext());
			alertBuilder.setIcon(R.drawable.icon);
			alertBuilder.setTitle(getString(R.string.Screen_Time_out));
			
				alertBuilder.setSingleChoiceItems(options, current,
					new DialogInterface.OnClickListener() {
					// Starts at 0 and is set by each of the six indexes the list can return.
					private int timeoutValue;

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
							if (which == 0) {
									timeoutValue = 15000;
									timeoutButton.setBackgroundResource(R.drawable.timeout_15s36);

								} else if (which == 1) 
								{
									timeoutValue =30000;
									timeoutButton.setBackgroundResource(R.drawable.timeout_30s_36);

								} 
								else if (which == 2) 
								{
									timeoutValue =60000;
									timeoutButton.setBackgroundResource(R.drawable.timeout_1m_36);


								} else if (which == 3)
								{
									timeoutValue =120000;
									timeoutButton.setBackgroundResource(R.drawable.timeout_2m_36);

								} else if (which == 4) 
								{
									timeoutValue =600000;
									timeoutButton.setBackgroundResource(R.drawable.timeout_10m_36);
								} else if (which == 5) 
								{
									timeoutValue =1800000;
									timeoutButton.setBackgroundResource(R.drawable.timeout_30m_36);
								} 
							
							// A failed write is dropped without any message, after the icon has
							// already been changed.
							try {
								Settings.System.putInt(
										getContentResolver(),
										Settings.System.SCREEN_OFF_TIMEOUT,
									    timeoutValue);

							} catch (Exception e) {
							}
					
						}

					});

			AlertDialog alertD = alertBuilder.create();
			alertD.show();

		} catch (Exception ex) {
			Log.e("Error playing file:- ", "" + ex.toString());
		}
	}
}

/*
 * Shows an about screen with the app title, version and developer line in a shared custom
 * typeface, plus a four-row list. Tapping a row opens the app's store page, a share chooser, the
 * developer's store page or a website. onCreate builds the rows as title/icon pairs and hands them
 * to an inner adapter that inflates or reuses a view per row. A click listener maps the row
 * position to an Intent, and the version is read from the package manager when the screen is
 * created.
 */
package com.ralmetor.amazingbatterysaver;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import com.ralmetor.amazingbatterysaver.util.FontLoader;

public class AboutUsActivity extends Activity {

	/**
	 * Rows in display order; the click switch maps positions to actions by this order, so adding
	 * or reordering entries must be matched there.
	 */
	private ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>();
	private MenuAdapter menuAdapter;

	/**
	 * Set in onCreate and also read by MenuAdapter.getView when rows are drawn, which happens only
	 * after the adapter is attached below.
	 */
	private Typeface typeface;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		typeface = FontLoader.getTypeface(this);

		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setTypeface(typeface);
		TextView tvVersion = (TextView) findViewById(R.id.tvVersion);
		tvVersion.setTypeface(typeface);
		TextView tvDeveloper = (TextView) findViewById(R.id.tvDeveloper);
		tvDeveloper.setTypeface(typeface);

		TextView txtinfoname = (TextView) findViewById(R.id.txtinfoname);
		txtinfoname.setTypeface(typeface);
		txtinfoname.setText(getString(R.string.About_US));

		ListView listView = (ListView) findViewById(R.id.lvGroup1);

		// init list
		menuItems.add(new MenuItem(getString(R.string.apppage_menu),
				R.drawable.appicon));
		menuItems.add(new MenuItem(getString(R.string.shareapp_menu),
				R.drawable.appshare));
		menuItems.add(new MenuItem(getString(R.string.moreapps_menu),
				R.drawable.more));
		menuItems.add(new MenuItem(getString(R.string.website_menu),
				R.drawable.web));

		menuAdapter = new MenuAdapter(this, R.layout.menu_row, menuItems);
		listView.setAdapter(menuAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = null;

				// position is the row index: 0 app page, 1 share, 2 developer page, 3 website. Any
				// other index leaves intent null, so nothing is started.
				switch (position) {
				case 0:
					Uri appPageUri = Uri
							.parse("https://play.google.com/store/apps/details?id="
									+ getPackageName());
					intent = new Intent(Intent.ACTION_VIEW, appPageUri);

					break;
				case 1:
					Intent shareIntent = new Intent();
					shareIntent.setAction(Intent.ACTION_SEND);
					shareIntent
							.putExtra(
									Intent.EXTRA_TEXT,
									"https://play.google.com/store/apps/details?id="
											+ getPackageName());
					shareIntent.setType("text/plain");
					// The chooser makes the system ask which app to share with each time, titled
					// with the localized string.
					intent = Intent.createChooser(shareIntent,
							getString(R.string.context_menu_share_with));
					break;
				case 2:
					Uri developerPageUri = Uri
							.parse("https://play.google.com/store/apps/developer?id=ExampleStudio");
					intent = new Intent(Intent.ACTION_VIEW, developerPageUri);

					break;
				case 3:
					Uri websiteUri = Uri.parse("http://www.examplestudio.example");
					intent = new Intent(Intent.ACTION_VIEW, websiteUri);
					break;
				default:
					break;
				}
				if (intent != null) {
					startActivity(intent);
				}

			}
		});

		PackageManager pm = getPackageManager();
		try {
			// Flag 0 requests no extra package details; only versionName is used. If the lookup
			// throws, the title and version keep whatever the layout holds, while the developer
			// line below is still set.
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			tvTitle.setText(getString(R.string.app_name));
			tvVersion.setText(String.format("%s %s",
					getString(R.string.version), pi.versionName));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		tvDeveloper.setText(String.format("%s %s",
				getString(R.string.developed_by), "appmaker.example"));

	}

	private class MenuAdapter extends ArrayAdapter<MenuItem> {

		private ArrayList<MenuItem> items;

		public MenuAdapter(Context context, int textViewResourceId,
				ArrayList<MenuItem> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled row when one is given and inflates menu_row only for new rows.
			// For a non-null item the text, typeface, size and icon are all reset, so a reused
			// view shows no stale data.
			View view = convertView;
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.menu_row, parent, false);
			}
			MenuItem item = items.get(position);
			if (item != null) {
				TextView toptext = (TextView) view.findViewById(R.id.toptext);
				toptext.setTypeface(typeface);
				// Fixed at 16 dip, overriding any size the row layout declares.
				toptext.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
				ImageView icon = (ImageView) view.findViewById(R.id.icon);
				toptext.setText(item.getTitle());
				icon.setImageResource(item.getIconRes());
			}
			return view;
		}
	}

	/**
	 * Pair of a row label and a drawable resource id.
	 */
	private class MenuItem {
		private String title;
		private int icon;

		public MenuItem(String title, int iconRes) {
			this.title = title;
			icon = iconRes;
		}

		public String getTitle() {
			return title;
		}

		public int getIconRes() {
			return icon;
		}
	}
}

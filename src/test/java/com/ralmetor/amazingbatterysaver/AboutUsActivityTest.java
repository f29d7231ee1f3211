/*
 * Robolectric test of the about screen. It clicks the main screen's info icon, checks that the
 * next started activity is AboutUsActivity, builds that activity from the captured intent, and
 * checks its title, version and developer lines. It then checks the four list rows: each row's
 * title and icon resource, and that clicking the row starts a view intent for that row's page. The
 * share row differs: it starts a chooser wrapping a send intent whose text is the store link.
 */
package com.ralmetor.amazingbatterysaver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    @Test
    public void infoButtonOpensAboutWithVersionAndFourRowsThatOpenTheirPages() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.imgInfo).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutUsActivity.class.getName(), opened.getComponent().getClassName());
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, opened).setup().get();

        assertEquals("Amazing Battery Saver", text(about, R.id.tvTitle));
        assertEquals("Version 1.0", text(about, R.id.tvVersion));
        assertEquals("Developed by appmaker.example", text(about, R.id.tvDeveloper));

        String store = "https://play.google.com/store/apps/details?id=com.ralmetor.amazingbatterysaver";
        String[] titles = {"Rate this app", "Share this app", "More apps", "Website"};
        int[] icons = {R.drawable.appicon, R.drawable.appshare, R.drawable.more, R.drawable.web};
        // null marks the share row, which the i == 1 branch checks instead of a page.
        String[] pages = {store, null,
                "https://play.google.com/store/apps/developer?id=ExampleStudio",
                "http://www.examplestudio.example"};
        ListView list = (ListView) about.findViewById(R.id.lvGroup1);
        assertEquals(4, list.getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            // A null convertView makes the adapter inflate a fresh row, apart from the rows the
            // ListView itself shows.
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.toptext)).getText().toString());
            // getCreatedFromResId gives the resource the drawable was loaded from, so the icon can
            // be compared with a drawable id.
            assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
            list.performItemClick(row, i, i);
            // getNextStartedActivity removes the intent it returns, so each pass of the loop reads
            // only its own row's click.
            Intent intent = shadowOf(about).getNextStartedActivity();
            if (i == 1) {
                assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
                Intent share = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals(Intent.ACTION_SEND, share.getAction());
                assertEquals(store, share.getStringExtra(Intent.EXTRA_TEXT));
            } else {
                assertEquals(Intent.ACTION_VIEW, intent.getAction());
                assertEquals(pages[i], intent.getDataString());
            }
        }
    }

    /**
     * Reads a TextView's current text as a String for the assertions.
     */
    private static String text(AboutUsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

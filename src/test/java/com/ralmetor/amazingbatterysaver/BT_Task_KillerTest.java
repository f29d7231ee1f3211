/*
 * Robolectric tests for the task killer screen, reached from the llTask_Killer tab. It lists the
 * running user apps and closes them with one button. Its tab bar leads to the other screens and
 * then finishes. The fixture and the KillRecorder shadow come from BT_Optimize_screenTest, so the
 * list of kills here reflects only what this screen did.
 */
package com.ralmetor.amazingbatterysaver;

import static com.ralmetor.amazingbatterysaver.BT_Optimize_screenTest.GAME;
import static com.ralmetor.amazingbatterysaver.BT_Optimize_screenTest.MAIL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BT_Optimize_screenTest.KillRecorder.class)
public class BT_Task_KillerTest {

    /** Clicks the tab llTask_Killer of the given screen and opens the Task Killer it starts. */
    private static BT_Task_Killer openFrom(Class<? extends Activity> screen) {
        // Checks that the tab started BT_Task_Killer before building that activity from the same
        // intent.
        Activity from = Robolectric.buildActivity(screen).setup().get();
        from.findViewById(R.id.llTask_Killer).performClick();
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(BT_Task_Killer.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(BT_Task_Killer.class, started).setup().get();
    }

    @Test
    public void listsTheTwoUserAppsClosesThemAndReportsTwo() {
        BT_Optimize_screenTest.runTwoUserAppsAndASystemApp();
        BT_Task_Killer killer = openFrom(MainActivity.class);
        GridView grid = (GridView) killer.findViewById(R.id.gridView1);
        // Only the user apps appear, in process order; the system app and this app are left out.
        assertEquals(List.of(MAIL, GAME), BT_Optimize_screenTest.listed(grid));

        killer.findViewById(R.id.btnkill).performClick();
        // Exact equality means each listed app is killed once, in list order, and nothing else is
        // killed.
        assertEquals(List.of(MAIL, GAME), BT_Optimize_screenTest.KillRecorder.killed);
        assertEquals("2 apps closed",
                ((TextView) killer.findViewById(R.id.txtpower_consumption)).getText().toString());
        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void everyTabBarOpensTheTaskKillerWhoseTabsOpenTheOtherScreens() {
        // The first three calls only check that each of these screens' tab bars opens the task
        // killer.
        openFrom(BT_Charge.class);
        openFrom(BT_Mode_Setting_List.class);
        openFrom(BT_Details.class);
        BT_Task_Killer killer = openFrom(MainActivity.class);
        // The task killer marks its own tab with the pressed gradient background.
        assertEquals(R.drawable.gradient_header_tab_click,
                shadowOf(killer.findViewById(R.id.llTask_Killer).getBackground()).getCreatedFromResId());
        int[] tabs = {R.id.llBattery, R.id.llCharge, R.id.llMode, R.id.llbatttery_Details};
        Class<?>[] screens = {MainActivity.class, BT_Charge.class, BT_Mode_Setting_List.class, BT_Details.class};
        for (int i = 0; i < tabs.length; i++) {
            // A fresh task killer is built for each tab, because clicking a tab finishes the
            // screen it is on.
            killer = Robolectric.buildActivity(BT_Task_Killer.class).setup().get();
            killer.findViewById(tabs[i]).performClick();
            assertEquals(screens[i].getName(),
                    shadowOf(killer).getNextStartedActivity().getComponent().getClassName());
            assertTrue(killer.isFinishing());
        }
    }
}

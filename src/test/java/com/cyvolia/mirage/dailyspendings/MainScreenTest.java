/*
 * Checks the main screen's sliding menu, how the screen survives recreation, and the menu's
 * running total for today. menuOpen reads the menu object from MainActivity through reflection,
 * because only its open or closed state is asserted. Entries are seeded straight into the
 * database, and the shown total is expected to follow each change without reopening the screen.
 */
package com.cyvolia.mirage.dailyspendings;

import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cyvolia.mirage.dailyspendings.Main.MainActivity;
import com.yarolegovich.slidingrootnav.SlidingRootNav;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MainScreenTest extends AppTest {

    private MainActivity activity;

    private MainActivity start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return activity;
    }

    private boolean menuOpen() throws Exception {
        // field.get(null) reads a static field, so the value is shared by every MainActivity
        // instance.
        Field field = MainActivity.class.getDeclaredField("slidingRootNav");
        field.setAccessible(true);
        return !((SlidingRootNav) field.get(null)).isMenuClosed();
    }

    /**
     * Clicks every ImageButton that is a direct child of the toolbar, which is where the
     * navigation toggle sits.
     */
    private void clickToggle() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
    }

    private String total() {
        return ((TextView) activity.findViewById(R.id.menu_daily_spending)).getText().toString();
    }

    @Test
    public void menuOpensClosesByToggleBackAndSwipe() throws Exception {
        start();
        // After setup the menu starts open, with today's date in the locale's default format as
        // its title.
        assertTrue(menuOpen());
        assertEquals(DateFormat.getDateInstance().format(new Date()),
                ((TextView) activity.findViewById(R.id.menu_title)).getText().toString());
        clickToggle();
        assertFalse(menuOpen());
        clickToggle();
        assertTrue(menuOpen());

        clickToggle();
        // With the menu closed, back opens it rather than leaving. Only a back press while it is
        // open finishes the activity.
        activity.onBackPressed();
        assertTrue(menuOpen());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        start();
        clickToggle();
        View addScreen = activity.findViewById(R.id.main_activity_upload_layout);
        // A drag 50 pixels to the left across the add screen leaves the menu closed, while the
        // 150-pixel drag below opens it.
        addScreen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 350, 0));
        addScreen.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 250, 350, 0));
        assertFalse(menuOpen());
        addScreen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 350, 0));
        addScreen.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 150, 350, 0));
        assertTrue(menuOpen());
    }

    @Test
    public void recreationKeepsTheShownScreen() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // menu_download switches the main area to the list screen before the activity is
        // recreated.
        controller.get().findViewById(R.id.menu_download).performClick();
        idle();
        activity = controller.recreate().get();
        idle();
        // After recreation the list screen is shown again and the add screen's layout is absent.
        assertNotNull(activity.findViewById(R.id.stats_recycler_view));
        assertNull(activity.findViewById(R.id.main_activity_upload_layout));
    }

    @Test
    public void todayTotalCountsTodayOnlyWithoutCategoryTwo() {
        Calendar midnight = Calendar.getInstance();
        // Only hour and minute are reset, so today lies in the first minute of the day. The seeded
        // offsets of one and two seconds stay on that same day.
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        long today = midnight.getTimeInMillis();
        start();
        assertEquals("$0.00", total());

        seed(today + 1000, 0, 12.5, "");
        seed(today + 2000, 2, 3, "");
        seed(today - DAY, 1, 40, "");
        // The 12.5 in category 0 counts, while the 3 in category 2 and yesterday's 40 are left
        // out, giving $12.50.
        assertEquals("$12.50", total());

        // Removing the user's node drops the total back to $0.00 without reopening the screen.
        root.child(uid).removeValue();
        idle();
        assertEquals("$0.00", total());
    }
}

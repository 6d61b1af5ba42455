/*
 * Robolectric tests for the week screen: reaching it from the main screen's calendar action, its
 * seven day tabs and ways out, editing an entry that belongs to yesterday, and the main screen's
 * seven-day totals per category. Each test seeds entries through AppTest's seed helper and builds
 * activities with Robolectric. Where a click should open another screen, the test takes the
 * started intent from the shadow and builds the target activity from it. idle() comes between an
 * action and the checks that depend on what that action loads or saves.
 */
package com.cyvolia.mirage.dailyspendings;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.cyvolia.mirage.dailyspendings.Main.EditActivity;
import com.cyvolia.mirage.dailyspendings.Main.MainActivity;
import com.cyvolia.mirage.dailyspendings.Main.WeekActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WeekTest extends AppTest {

    /**
     * Builds a fresh WeekActivity with no intent and takes it through setup, which creates,
     * starts, resumes and shows it.
     */
    private static WeekActivity week() {
        return Robolectric.buildActivity(WeekActivity.class).setup().get();
    }

    @Test
    public void calendarActionOpensSevenDaysThatCloseWithSlideOut() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.menu_download).performClick();
        idle();
        shadowOf(main).clickMenuItem(R.id.action_weekly_calendar);
        // Robolectric starts nothing on its own, so the intent the menu item passed to
        // startActivity is taken here and used to build the week screen next.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WeekActivity.class.getName(), intent.getComponent().getClassName());

        WeekActivity week = Robolectric.buildActivity(WeekActivity.class, intent).setup().get();
        TabLayout tabs = week.findViewById(R.id.week_tabs);
        // Seven tabs run from today back six days: index 0 is today, 1 is yesterday and 6 is six
        // days ago.
        assertEquals(7, tabs.getTabCount());
        assertEquals("Today", tabs.getTabAt(0).getText());
        assertEquals("Yesterday", tabs.getTabAt(1).getText());
        assertEquals("6 Days ago", tabs.getTabAt(6).getText());
        FragmentPagerAdapter days = (FragmentPagerAdapter) ((ViewPager) week.findViewById(R.id.week_view_pager)).getAdapter();
        // Page i must hold the date key of now minus i days, for example i = 1 gives dayKey(now -
        // DAY); this holds only if the clock does not cross midnight between setup and this read.
        long now = System.currentTimeMillis();
        for (int i = 0; i < 7; i++) {
            assertEquals(dayKey(now - i * DAY), days.getItem(i).getArguments().getString("dateKey"));
        }

        // Both ways out, the back key and the toolbar's home item, must finish the activity with
        // the slide-out-right exit animation; the second check needs a fresh activity because the
        // first one is already finishing.
        week.onBackPressed();
        assertTrue(week.isFinishing());
        assertEquals(R.anim.anim_slide_out_right, shadowOf(week).getPendingTransitionExitAnimationResourceId());
        week = week();
        shadowOf(week).clickMenuItem(android.R.id.home);
        assertTrue(week.isFinishing());
        assertEquals(R.anim.anim_slide_out_right, shadowOf(week).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void editFromYesterdayKeepsTimeAndDay() {
        // The entry is seeded a day back so the test can show that editing keeps it under
        // yesterday's key instead of moving it to today.
        long yesterday = System.currentTimeMillis() - DAY;
        String key = seed(yesterday, 1, 7, "taxi");
        WeekActivity week = week();
        RecyclerView list = null;
        // If no attached fragment has yesterday's dateKey, list stays null and the click below
        // throws.
        for (Fragment fragment : week.getSupportFragmentManager().getFragments()) {
            if (dayKey(yesterday).equals(fragment.getArguments().getString("dateKey"))) {
                list = fragment.getView().findViewById(R.id.stats_recycler_view);
            }
        }
        // The seeded entry is the only one for yesterday, so it is the row at index 0.
        layout(list).getChildAt(0).findViewById(R.id.recycler_view_edit_layout).performClick();

        EditActivity edit = Robolectric.buildActivity(EditActivity.class,
                shadowOf(week).getNextStartedActivity()).setup().get();
        EditText price = edit.findViewById(R.id.edit_item_price);
        EditText description = edit.findViewById(R.id.edit_item_description);
        assertEquals("7", price.getText().toString());
        assertEquals("taxi", description.getText().toString());
        // Index 1 is the category given to seed, so the spinner must open on the stored category.
        assertEquals(1, ((Spinner) edit.findViewById(R.id.edit_item_categories)).getSelectedItemPosition());
        price.setText("9.5");
        description.setText("taxi home");
        // The edit is submitted by the keyboard's done action on the description field, with no
        // save button, and the activity must then finish.
        description.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();

        assertTrue(edit.isFinishing());
        // Reading yesterday's key plus the key seed returned shows that the edit overwrote the
        // same entry.
        HashMap<?, ?> entry = (HashMap<?, ?>) read(dayKey(yesterday) + "/" + key).getValue();
        assertEquals(9.5, entry.get("item_price"));
        assertEquals("taxi home", entry.get("item_description"));
        // The time stays the seeded one, not the time of the edit.
        assertEquals(yesterday, entry.get("time"));
        // Nothing may appear under today's key, so the edit wrote only to yesterday.
        assertFalse(read(dayKey(System.currentTimeMillis())).exists());
    }

    @Test
    public void weekSpendingAddsEachCategoryOverSevenDays() {
        // Expected totals: Food 10 + 2.5 = 12.50, Utility 3 from two days back, Transport 4 from
        // six days back; the 100 from seven days back is outside the week and is left out, and
        // Others has none.
        long now = System.currentTimeMillis();
        seed(now, 0, 10, "");
        seed(now - DAY, 0, 2.5, "");
        seed(now - 2 * DAY, 2, 3, "");
        seed(now - 6 * DAY, 1, 4, "");
        seed(now - 7 * DAY, 1, 100, "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.menu_week_spending).performClick();
        idle();
        ListView stats = main.findViewById(R.id.stats_list);
        assertEquals("Food: $12.50", stats.getAdapter().getItem(0));
        assertEquals("Transport: $4.00", stats.getAdapter().getItem(1));
        assertEquals("Utility: $3.00", stats.getAdapter().getItem(2));
        assertEquals("Others: $0.00", stats.getAdapter().getItem(3));

        // A later write for today must show in the Others row as 1.25 with no second click on the
        // menu.
        seed(now, 3, 1.25, "");
        assertEquals("Others: $1.25", stats.getAdapter().getItem(3));
    }
}

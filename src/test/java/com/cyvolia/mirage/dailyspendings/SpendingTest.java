/*
 * Covers adding, listing, editing and deleting entries through MainActivity and EditActivity,
 * reading the outcome straight from today's day node. add fills the add form and presses upload.
 * todayList builds a new MainActivity, opens today's list from the menu and lays it out so its
 * rows can be inspected. Entries on other days are seeded to show that only today's node is
 * listed.
 */
package com.cyvolia.mirage.dailyspendings;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.cyvolia.mirage.dailyspendings.Main.EditActivity;
import com.cyvolia.mirage.dailyspendings.Main.MainActivity;
import com.google.firebase.database.DataSnapshot;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SpendingTest extends AppTest {

    private MainActivity activity;

    private void add(String price, String description) {
        ((EditText) activity.findViewById(R.id.item_price)).setText(price);
        ((EditText) activity.findViewById(R.id.item_description)).setText(description);
        activity.findViewById(R.id.upload_data_button).performClick();
        idle();
    }

    private DataSnapshot today() {
        return read(dayKey(System.currentTimeMillis()));
    }

    /**
     * Fails unless the day holds exactly one entry, then returns that entry's map. With no
     * entries, next() throws instead.
     */
    private static HashMap<?, ?> only(DataSnapshot day) {
        Iterator<DataSnapshot> entries = day.getChildren().iterator();
        HashMap<?, ?> entry = (HashMap<?, ?>) entries.next().getValue();
        assertFalse(entries.hasNext());
        return entry;
    }

    /** Opens today's list from the menu and returns it. */
    private RecyclerView todayList() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.menu_download).performClick();
        idle();
        // Laid out after the switch so the rows exist as children, with indexes in on-screen
        // order.
        return layout((RecyclerView) activity.findViewById(R.id.stats_recycler_view));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void addWritesEntryUnderTodayAndUndoRemovesIt() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((Spinner) activity.findViewById(R.id.item_categories)).setSelection(1);
        add("12.5", "bus");
        HashMap<?, ?> entry = only(today());
        assertEquals(1L, entry.get("item_category"));
        // A fractional price comes back as a Double, so 12.5 compares equal.
        assertEquals(12.5, entry.get("item_price"));
        assertEquals("bus", entry.get("item_description"));
        // The stored time is the moment of adding, within a minute of this check.
        assertTrue(System.currentTimeMillis() - (Long) entry.get("time") < 60000);
        // A successful add clears the price and puts the category back to its first item.
        assertEquals("", ((EditText) activity.findViewById(R.id.item_price)).getText().toString());
        assertEquals(0, ((Spinner) activity.findViewById(R.id.item_categories)).getSelectedItemPosition());
        assertEquals(activity.getString(R.string.added_message), snackbarText(activity));

        EditText price = activity.findViewById(R.id.item_price);
        price.setText("3");
        // Pressing done on the price keyboard submits 3 as an add. The snackbar's action then
        // takes it back, leaving only the 12.5 entry.
        price.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        snackbar(activity, android.support.design.R.id.snackbar_action).performClick();
        idle();
        assertEquals(12.5, only(today()).get("item_price"));

        ((EditText) activity.findViewById(R.id.item_price)).setText("4");
        // Upload and the switch to the list are clicked with no idle between them.
        // executePendingTransactions runs the fragment change, and the list then shows both the
        // 12.5 and the 4 entries.
        activity.findViewById(R.id.upload_data_button).performClick();
        activity.findViewById(R.id.menu_download).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        idle();
        assertEquals(2, layout((RecyclerView) activity.findViewById(R.id.stats_recycler_view)).getChildCount());
    }

    @Test
    public void emptyPriceWritesNothing() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // An empty price and a lone dot are both refused with check_price and nothing is written.
        // The upload button stays enabled for another try.
        add("", "nothing");
        assertFalse(today().exists());
        assertEquals(activity.getString(R.string.check_price), snackbarText(activity));
        add(".", "no number");
        assertFalse(today().exists());
        assertTrue(activity.findViewById(R.id.upload_data_button).isEnabled());

        // A whole price of 5 is read back as 5L, which the final check relies on.
        seed(System.currentTimeMillis(), 0, 5, "old");
        RecyclerView list = todayList();
        // The first row's edit area starts EditActivity. The started intent is taken from the
        // list's activity and used to build the edit screen.
        list.getChildAt(0).findViewById(R.id.recycler_view_edit_layout).performClick();
        EditActivity edit = Robolectric.buildActivity(EditActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ((EditText) edit.findViewById(R.id.edit_item_price)).setText("");
        edit.findViewById(R.id.edit_upload_data_button).performClick();
        idle();
        assertEquals(edit.getString(R.string.check_price), snackbarText(edit));
        // A refused price keeps EditActivity open and leaves the stored entry unchanged.
        assertFalse(edit.isFinishing());
        ((EditText) edit.findViewById(R.id.edit_item_price)).setText(".");
        edit.findViewById(R.id.edit_upload_data_button).performClick();
        idle();
        assertFalse(edit.isFinishing());
        assertEquals(5L, only(today()).get("item_price"));
    }

    @Test
    public void todayListShowsNewestFirstInCategoryLook() {
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        // Only the hour is reset, so today keeps the current minute and second within the day's
        // first hour, and the seeded entries are offset one to three seconds after it.
        long today = midnight.getTimeInMillis();
        seed(today + 1000, 0, 8, "lunch");
        seed(today + 3000, 2, 30.25, "");
        seed(today + 2000, 1, 2.5, "bus");
        // Yesterday's entry must not appear, so three rows are expected.
        seed(today - DAY, 3, 9, "yesterday");
        RecyclerView list = todayList();

        assertEquals(3, list.getChildCount());
        // Rows run newest first by time: 30.25 at +3000, then bus at +2000, then lunch at +1000.
        View newest = list.getChildAt(0);
        assertEquals("$30.25", text(newest, R.id.recycler_view_item_price));
        // An empty description shows the placeholder string, and the category 2 price is drawn in
        // utilityPrimary.
        assertEquals(activity.getString(R.string.recycler_view_price_no_description),
                text(newest, R.id.recycler_view_item_description));
        assertEquals(activity.getColor(R.color.utilityPrimary),
                ((TextView) newest.findViewById(R.id.recycler_view_item_price)).getCurrentTextColor());
        assertEquals("bus", text(list.getChildAt(1), R.id.recycler_view_item_description));
        assertEquals("$8.00", text(list.getChildAt(2), R.id.recycler_view_item_price));
        // The weekly calendar action is visible in the toolbar while today's list is shown.
        assertTrue(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_weekly_calendar).isVisible());
    }

    @Test
    public void deleteAsksThenRemovesEntry() {
        seed(System.currentTimeMillis(), 0, 5, "only");
        RecyclerView list = todayList();
        View row = list.getChildAt(0);
        // Clicking the row's background opens its swipe layout and reveals the delete area.
        row.findViewById(R.id.recycler_view_item_background).performClick();
        assertTrue(((SwipeRevealLayout) row).isOpened());
        row.findViewById(R.id.recycler_view_delete_layout).performClick();
        idle();
        // Delete first asks with are_you_sure and writes nothing. Only the snackbar's action
        // removes the entry.
        assertEquals(activity.getString(R.string.are_you_sure), snackbarText(activity));
        assertTrue(today().exists());
        snackbar(activity, android.support.design.R.id.snackbar_action).performClick();
        idle();
        assertFalse(today().exists());
        // The list is laid out again so its child count reflects the removal.
        layout(list);
        assertEquals(0, list.getChildCount());

        // A new entry appears in the same list without reopening it, and removing the user's node
        // empties the list again.
        seed(System.currentTimeMillis(), 1, 2, "elsewhere");
        assertEquals(1, layout(list).getChildCount());
        root.child(uid).removeValue();
        idle();
        assertEquals(0, layout(list).getChildCount());
    }
}

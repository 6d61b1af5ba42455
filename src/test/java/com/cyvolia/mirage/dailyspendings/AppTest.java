/*
 * Base for the Robolectric tests below. Before each test it signs in a fresh anonymous user and
 * keeps its uid, and every path the helpers read or write sits under that uid. Database writes and
 * listener callbacks only land once idle() drains the main looper, so seed and read each call it
 * before returning. The view helpers lay a RecyclerView out at a fixed size so its rows exist as
 * children, and they find snackbar views by id across the activity's whole window.
 */
package com.cyvolia.mirage.dailyspendings;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Shared set-up: each test starts as a new anonymous user, so no test sees another's entries. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * One day in milliseconds, 24 × 60 × 60 × 1000, used for seeding entries on other days.
     */
    protected static final long DAY = 86400000L;
    protected final DatabaseReference root = FirebaseDatabase.getInstance().getReference();
    protected String uid;

    @Before
    public void signInAnonymously() {
        FirebaseAuth.getInstance().signInAnonymously();
        // Read straight after the call. seed and read build every path from this uid, and tests
        // compare against it after signing up or signing back in.
        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    protected static void idle() {
        // Runs whatever is queued on the main looper, such as completion and data listeners, so a
        // test sees their effects on its next line.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String dayKey(long time) {
        // The same yyyy/MM/dd shape as the app's day nodes, in the default time zone, so seeded
        // entries land where the app looks.
        return new SimpleDateFormat("yyyy/MM/dd").format(new Date(time));
    }

    /** Writes an entry as the app stores it, under its time's day, and returns its key. */
    protected String seed(long time, int category, double price, String description) {
        // The keys and value types mirror a stored entry: category as an int and price as a
        // double. The database hands whole prices back as Long.
        HashMap<String, Object> entry = new HashMap<>();
        entry.put("time", time);
        entry.put("item_category", category);
        entry.put("item_price", price);
        entry.put("item_description", description);
        // push() makes a new unique child key, so seeding the same values twice gives two entries.
        DatabaseReference ref = root.child(uid + "/" + dayKey(time)).push();
        ref.setValue(entry);
        // Lets the write finish before the key is returned, so a following read or screen sees the
        // entry.
        idle();
        return ref.getKey();
    }

    /** What the database holds at the path under the user's node. */
    protected DataSnapshot read(String path) {
        // A one-slot array lets the anonymous listener hand its snapshot back. It stays null if no
        // callback came while idling.
        final DataSnapshot[] result = new DataSnapshot[1];
        ValueEventListener listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                result[0] = dataSnapshot;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };
        DatabaseReference ref = root.child(uid + "/" + path);
        ref.addValueEventListener(listener);
        idle();
        // Removed after a single pass, so later changes never overwrite the returned snapshot.
        ref.removeEventListener(listener);
        return result[0];
    }

    /** Lays the list out, as a frame would, so that its rows are its children. */
    protected static RecyclerView layout(RecyclerView list) {
        // Exact 480 by 800 bounds give the list room to create rows. Only rows that fit in 800
        // pixels become children.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    /**
     * Depth-first, parent before children, so views later in the window come later in the list.
     */
    private static void collect(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /** The newest snackbar's view with the given id, or null when none shows. */
    protected static TextView snackbar(Activity activity, int id) {
        List<View> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), id, found);
        // The last match in that order is taken as the newest snackbar.
        return found.isEmpty() ? null : (TextView) found.get(found.size() - 1);
    }

    protected static String snackbarText(Activity activity) {
        TextView text = snackbar(activity, android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }
}

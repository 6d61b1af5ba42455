/*
 * Hosts the main screen: a sliding left menu wrapped around a fragment container, plus a live
 * display of today's total spending. onCreate builds and opens the menu, shows AddItemFragment and
 * wires the menu buttons to swap fragments. It also attaches a database listener that recomputes
 * the total on every change. isMenuVisible is shared between the button handlers and
 * onCreateOptionsMenu to show or hide the calendar action, which opens WeekActivity. onResume sets
 * the user button to sign up or sign out, depending on whether the current user is anonymous.
 */
package com.cyvolia.mirage.dailyspendings.Main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.cyvolia.mirage.dailyspendings.Login.LaunchActivity;
import com.cyvolia.mirage.dailyspendings.Login.SignupAnonymousActivity;
import com.cyvolia.mirage.dailyspendings.R;
import com.cyvolia.mirage.dailyspendings.Utility.AppConstants;
import com.cyvolia.mirage.dailyspendings.Utility.MyUtility;
import com.yarolegovich.slidingrootnav.SlidingRootNav;
import com.yarolegovich.slidingrootnav.SlidingRootNavBuilder;
import com.yarolegovich.slidingrootnav.callback.DragListener;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Argument key under which DailyFragment receives the yyyy/MM/dd day to show; WeekActivity
     * uses the same string.
     */
    private final String DATE_KEY = "dateKey";

    FirebaseUser user;
    FirebaseDatabase database;
    DatabaseReference myRef;

    //UI variables
    private static SlidingRootNav slidingRootNav;
    private TextView title;
    private TextView todaySpending;
    private Button userButton;
    private ValueEventListener valueEventListener;

    /**
     * Whether the toolbar calendar item is shown; each change is followed by invalidateOptionsMenu
     * so that onCreateOptionsMenu reads it again.
     */
    private boolean isMenuVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        user = FirebaseAuth.getInstance().getCurrentUser();
        database = FirebaseDatabase.getInstance();
        myRef = database.getReference();

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));

        // Content clicks are blocked while the menu is open, and the saved state restores the open
        // or closed position after recreation.
        slidingRootNav = new SlidingRootNavBuilder(this)
                .withToolbarMenuToggle(toolbar)
                .withMenuOpened(false)
                .withContentClickableWhenMenuOpened(false)
                .withSavedState(savedInstanceState)
                .withMenuLayout(R.layout.menu_left_drawer)
                .inject();

        // Every drag progress update hides the keyboard.
        slidingRootNav.getLayout().addDragListener(new DragListener() {
            @Override
            public void onDrag(float progress) {
                MyUtility.closeKeyboard(toolbar, getApplicationContext());
            }
        });

        // The screen starts with the menu open. add places the first fragment; the menu buttons
        // later use replace, so the container holds one of their fragments at a time. After a
        // recreation the restored fragment and menu position stay.
        if (savedInstanceState == null) {
            slidingRootNav.openMenu();
            AddItemFragment fragment = new AddItemFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.main_container, fragment).commit();
        }

        final Button addItemButton = findViewById(R.id.menu_upload);
        final Button todaySpendingButton = findViewById(R.id.menu_download);
        final Button statsButton = findViewById(R.id.menu_week_spending);
        userButton = findViewById(R.id.menu_user);

        addItemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slidingRootNav.closeMenu();
                isMenuVisible = false;
                // Hides the calendar action while the add-item screen is shown.
                invalidateOptionsMenu();
                AddItemFragment fragment = new AddItemFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment).commit();
            }
        });

        todaySpendingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slidingRootNav.closeMenu();
                isMenuVisible = true;
                invalidateOptionsMenu();
                setTitle(getString(R.string.menu_today_spending));
                DailyFragment fragment = new DailyFragment();
                Bundle bundle = new Bundle();

                // The fragment gets today's key in the same yyyy/MM/dd form that entries are
                // stored under.
                SimpleDateFormat sdf = new SimpleDateFormat(AppConstants.serverDateFormat);
                bundle.putString(DATE_KEY, sdf.format(new Date()));
                fragment.setArguments(bundle);

                getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment).commit();
            }
        });

        statsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slidingRootNav.closeMenu();
                StatsFragment fragment = new StatsFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment).commit();
            }
        });

        title = findViewById(R.id.menu_title);
        todaySpending = findViewById(R.id.menu_daily_spending);

        // Today's date in the device locale's default date style.
        title.setText(DateFormat.getDateInstance().format(new Date()));

        // Listens on the database root, so a change anywhere triggers a full recount of today's
        // total from the signed-in user's node for today.
        valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                SimpleDateFormat sdf = new SimpleDateFormat(AppConstants.serverDateFormat);
                String todayDateKey = sdf.format(new Date());
                List<HashMap<String, Object>> dataList = new ArrayList<>();
                double toDaySpending = 0.0;

                if (dataSnapshot.child(user.getUid()).exists()) {
                    if (dataSnapshot.child(user.getUid()).child(todayDateKey).hasChildren()) {
                        for (DataSnapshot inner : dataSnapshot.child(user.getUid()).child(todayDateKey).getChildren())
                            dataList.add((HashMap<String, Object>) inner.getValue());
                    }

                    // Orders the entries newest first by their stored millisecond time.
                    Collections.sort(dataList, new Comparator<HashMap<String, Object>>() {
                        public int compare(HashMap<String, Object> o1, HashMap<String, Object> o2) {
                            return (int) ((long)o2.get(AppConstants.hashmapKeyTime) - (long)o1.get(AppConstants.hashmapKeyTime));
                        }
                    });

                    // Only entries whose time falls in the current year and on the current day of
                    // the year count, and category position 2 is left out. Firebase returns whole
                    // numbers as Long, hence the long casts. The price goes through toString so
                    // that both Long and Double values parse. Example: prices 12.5 in category 0
                    // and 3 in category 2 give a total of 12.5.
                    for(HashMap<String, Object> map : dataList) {
                        Calendar today = Calendar.getInstance();
                        Calendar otherDay = Calendar.getInstance();
                        otherDay.setTimeInMillis((Long) map.get(AppConstants.hashmapKeyTime));

                        if (today.get(Calendar.YEAR) == otherDay.get(Calendar.YEAR)
                                && today.get(Calendar.DAY_OF_YEAR) == otherDay.get(Calendar.DAY_OF_YEAR)) {
                            if ((long) map.get(AppConstants.hashmapKeyItemCategory) != 2) {
                                toDaySpending += Double.parseDouble(map.get(AppConstants.hashmapKeyItemPrice).toString());
                            }
                        }
                    }
                }

                // Two decimals with a leading zero: a total of 12.5 becomes 12.50, 0.5 becomes
                // 0.50 and no spending 0.00.
                DecimalFormat df = new DecimalFormat("0.00");
                todaySpending.setText(getString(R.string.today_spending, df.format(toDaySpending)));
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        };

        // Firebase calls the listener once with the current data, then again on each change, until
        // onDestroy removes it.
        myRef.addValueEventListener(valueEventListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        myRef.removeEventListener(valueEventListener);
    }

    @Override
    public void onClick(View view) {
        slidingRootNav.closeMenu();
    }

    /**
     * Static so that other classes can open the menu without a reference to this activity; it acts
     * on the instance built by the most recent onCreate, which is held in a static field.
     */
    public static void openMenu() {
        slidingRootNav.openMenu();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Chosen on every resume. Anonymous users get a sign-up button that leads to
        // SignupAnonymousActivity. Other users get sign-out, which signs out, starts
        // LaunchActivity and finishes this screen.
        if(user.isAnonymous()) {
            userButton.setText(getString(R.string.sign_up));
            userButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), SignupAnonymousActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            userButton.setText(getString(R.string.menu_sign_out));
            userButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FirebaseAuth.getInstance().signOut();
                    Intent intent = new Intent(getApplicationContext(), LaunchActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens the menu when it is closed and leaves the activity only when the menu is
        // already open.
        if (slidingRootNav.isMenuClosed()) {
            slidingRootNav.openMenu(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        MenuItem calendarItem = menu.findItem(R.id.action_weekly_calendar);
        // Visibility follows isMenuVisible. It is false at start and after the add-item button,
        // and true after the today-spending button.
        calendarItem.setVisible(isMenuVisible);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The calendar action opens the seven-day view; every item still falls through to the
        // default handling.
        if(item.getItemId() == R.id.action_weekly_calendar) {
            Intent intent = new Intent(MainActivity.this, WeekActivity.class);
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }
}

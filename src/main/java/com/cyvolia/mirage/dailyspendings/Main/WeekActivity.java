/*
 * Shows the last seven days as swipeable tabs, each a DailyFragment given one day's yyyy/MM/dd
 * key. WeekViewPagerAdapter turns a tab position into that many days before now and into a
 * matching label, and TabLayout takes its titles from the adapter. Both the toolbar back arrow and
 * the system back key go through onBackPressed, which sets an OK result and plays a slide-out
 * animation.
 */
package com.cyvolia.mirage.dailyspendings.Main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.cyvolia.mirage.dailyspendings.R;
import com.cyvolia.mirage.dailyspendings.Utility.AppConstants;

import java.text.SimpleDateFormat;
import java.util.Date;

import timber.log.Timber;

public class WeekActivity extends AppCompatActivity {

    /**
     * Same argument key that MainActivity uses when it hands a day to DailyFragment.
     */
    private final String DATE_KEY = "dateKey";
    private final int SEVEN_DAYS_REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_week);

        setTitle(getString(R.string.seven_days_title));

        final Toolbar toolbar = findViewById(R.id.week_toolbar);
        setSupportActionBar(toolbar);
        // Shows the custom back drawable as the home button; pressing it is handled in
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(getDrawable(R.drawable.back_button));

        ViewPager viewPager = findViewById(R.id.week_view_pager);
        WeekViewPagerAdapter adapter = new WeekViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        TabLayout tabLayout = findViewById(R.id.week_tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // finishActivity closes any activity this one started with the given request code.
        // super.onBackPressed then finishes this one, and the transition override must follow that
        // call to replace its exit animation.
        setResult(RESULT_OK);
        finishActivity(SEVEN_DAYS_REQUEST_CODE);
        super.onBackPressed();
        //Override existing transition with new one.
        overridePendingTransition(0, R.anim.anim_slide_out_right);
    }

    private class WeekViewPagerAdapter extends FragmentPagerAdapter{

        private WeekViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each call builds a new fragment; FragmentPagerAdapter calls this only when the
            // FragmentManager has no fragment for that position yet.
            DailyFragment fragment = new DailyFragment();
            Bundle bundle = new Bundle();

            SimpleDateFormat sdf = new SimpleDateFormat(AppConstants.serverDateFormat);
            long currentTime = System.currentTimeMillis();
            Date date = new Date();

            Timber.i("" + position);

            switch (position) {
                case 0:
                    bundle.putString(DATE_KEY, sdf.format(date));
                    fragment.setArguments(bundle);
                    break;
                // Offsets are fixed days of 86,400,000 ms counted back from now. The largest, 6
                // days or 518,400,000 ms, still fits in an int. Example: position 3 subtracts
                // 259,200,000 ms and formats the day three days back. Position 0 keeps the current
                // date.
                case 1: date.setTime(currentTime - (86400000)); break;
                case 2: date.setTime(currentTime - (86400000 * 2)); break;
                case 3: date.setTime(currentTime - (86400000 * 3)); break;
                case 4: date.setTime(currentTime - (86400000 * 4)); break;
                case 5: date.setTime(currentTime - (86400000 * 5)); break;
                case 6: date.setTime(currentTime - (86400000 * 6)); break;
            }

            bundle.putString(DATE_KEY, sdf.format(date));
            fragment.setArguments(bundle);

            return fragment;
        }

        @Override
        public int getCount() {
            // Seven pages, today and the six previous days, matching the cases in getItem and
            // getPageTitle.
            return 7;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Labels match the day offsets used in getItem; the default covers only positions
            // outside 0 to 6.
            String title = "Today";
            switch (position) {
                case 0: title = "Today"; break;
                case 1: title = "Yesterday"; break;
                case 2: title = "2 Days ago"; break;
                case 3: title = "3 Days ago"; break;
                case 4: title = "4 Days ago"; break;
                case 5: title = "5 Days ago"; break;
                case 6: title = "6 Days ago"; break;
            }
            return title;
        }
    }
}

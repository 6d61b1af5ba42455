/*
 * Lists, one line per category, how much was spent in each over today and the six days before it.
 * onCreate fixes the signed-in user and the database root, onCreateView finds the list, and
 * onStart attaches a listener to that root. Every callback of that listener rebuilds all totals
 * from scratch and sets a new adapter. onStop detaches the same listener, so the fragment only
 * listens while started. Categories are matched by position: an entry's stored category number is
 * the index into the categories string array.
 */
package com.cyvolia.mirage.dailyspendings.Main;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.cyvolia.mirage.dailyspendings.R;
import com.cyvolia.mirage.dailyspendings.Utility.AppConstants;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Simple fragment showing each category's total over the last seven days, the days of
 * WeekActivity's tabs
 */
public class StatsFragment extends Fragment {

    FirebaseUser user;
    FirebaseDatabase database;
    DatabaseReference myRef;
    private ListView statsList;
    private ValueEventListener valueEventListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixed at creation; a different user signing in later is not picked up until the fragment
        // is created again.
        user = FirebaseAuth.getInstance().getCurrentUser();
        database = FirebaseDatabase.getInstance();
        // The root of the whole database, so the listener below fires for a change anywhere, not
        // just under this user.
        myRef = database.getReference();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stats, container, false);
        statsList = view.findViewById(R.id.stats_list);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        getActivity().setTitle(getString(R.string.menu_week_spending));
        final String[] categories = getResources().getStringArray(R.array.categories);

        // Recounts the seven days on every change, from the same uid/yyyy/MM/dd nodes as
        // DailyFragment.
        valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // One running sum per category, each starting at zero, so a category with no
                // entries still shows 0.00.
                double[] totals = new double[categories.length];
                SimpleDateFormat sdf = new SimpleDateFormat(AppConstants.serverDateFormat);
                long currentTime = System.currentTimeMillis();
                // Day 0 is now and day 6 is six times 24 hours earlier. Each is turned into its
                // date key, so seven day nodes are summed.
                for (int day = 0; day < 7; day++) {
                    String dateKey = sdf.format(new Date(currentTime - 86400000L * day));
                    for (DataSnapshot entry : dataSnapshot.child(user.getUid()).child(dateKey).getChildren()) {
                        HashMap<String, Object> map = (HashMap<String, Object>) entry.getValue();
                        // The price goes through toString before parsing because the database
                        // gives whole numbers back as Long and fractions as Double. For example,
                        // entries of 5 and 12.5 in category 1 add up to 17.5 in totals[1].
                        totals[((Long) map.get(AppConstants.hashmapKeyItemCategory)).intValue()] += Double.parseDouble(map.get(AppConstants.hashmapKeyItemPrice).toString());
                    }
                }

                // Always two decimals: 17.5 becomes 17.50 and 0 becomes 0.00.
                DecimalFormat df = new DecimalFormat("0.00");
                List<String> lines = new ArrayList<>();
                for (int i = 0; i < categories.length; i++) {
                    lines.add(categories[i] + ": " + getString(R.string.today_spending, df.format(totals[i])));
                }
                // A new adapter is set on each change, so the whole list is replaced rather than
                // updated row by row.
                statsList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, lines));
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                //nothing to do
            }
        };
        // Paired with onStop. A fresh listener is made on every onStart, so removing it there
        // keeps repeated starts from stacking listeners.
        myRef.addValueEventListener(valueEventListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        myRef.removeEventListener(valueEventListener);
    }
}

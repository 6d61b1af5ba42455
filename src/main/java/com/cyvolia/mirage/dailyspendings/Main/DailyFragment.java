package com.cyvolia.mirage.dailyspendings.Main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.cyvolia.mirage.dailyspendings.DataModel.SingleEntry;
import com.cyvolia.mirage.dailyspendings.R;
import com.cyvolia.mirage.dailyspendings.Utility.AppConstants;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

/**
 * Simple fragment for daily price display. Main functions include displaying user's input and allowing the entry to be deleted or edited
 */
public class DailyFragment extends Fragment {
    /**
     * Date in the same yyyy/MM/dd form AddItemFragment uses as the child key.
     */
    private String todayDateKey;
    /**
     * Argument name the fragment's creator must use to pass the date; getArguments() must be set
     * or onCreate throws.
     */
    private final String DATE_KEY = "dateKey";
    FirebaseUser user;
    FirebaseDatabase database;
    DatabaseReference myRef;
    DecimalFormat df;
    private RecyclerView recyclerView;
    private StatsAdapter statsAdapter; // Recyclerview Adapter
    List<HashMap<String, Object>> hashMaps;
    private ValueEventListener valueEventListener;

    public DailyFragment() {
        // Required empty constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = FirebaseAuth.getInstance().getCurrentUser();
        database = FirebaseDatabase.getInstance();
        myRef = database.getReference();
        // Two decimals with a leading zero, so 0.5 is shown as "0.50".
        df = new DecimalFormat("0.00");
        hashMaps = new ArrayList<>();
        //get the date key from the fragment arguments
        todayDateKey = getArguments().getString(DATE_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_daily, container, false);
        //initialize data to display as information
        recyclerView = view.findViewById(R.id.stats_recycler_view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        //Adapter class created for page
        statsAdapter = new StatsAdapter(hashMaps);
        recyclerView.setAdapter(statsAdapter);

        // Listens at the database root, so any change anywhere reloads this day. The listener is
        // added on each onStart and removed again in onStop.
        valueEventListener = myRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Timber.i(todayDateKey);
                // Cleared first so each snapshot replaces the list rather than appending to it.
                hashMaps.clear();
                //check if user has data stored.
                if (dataSnapshot.child(user.getUid()).exists()) {
                    //if dataSnapshot has the child with today's key, add it to the information arraylist
                    if (dataSnapshot.child(user.getUid()).child(todayDateKey).hasChildren()) {
                        for (DataSnapshot snapshot : dataSnapshot.child(user.getUid()).child(todayDateKey).getChildren()) {
                            // The push key is not part of the stored value, so it is added as "id"
                            // for delete and edit.
                            HashMap<String, Object> hashMap =(HashMap<String, Object>) snapshot.getValue();
                            hashMap.put(AppConstants.hashmapKeyId, snapshot.getKey());
                            hashMaps.add(hashMap);
                        }
                    }
                    //sort the information by time, newest first
                    Collections.sort(hashMaps, new Comparator<HashMap<String, Object>>() {
                        @Override
                        public int compare(HashMap<String, Object> o1, HashMap<String, Object> o2) {
                            // Millisecond difference cast to int; gaps over about 24.8 days
                            // overflow, but entries share a date so stay well under that.
                            return (int) ((long) o2.get(AppConstants.hashmapKeyTime) - (long) o1.get(AppConstants.hashmapKeyTime));
                        }
                    });
                }
                // Also refreshes when the user has no data left, so a list emptied by the last
                // delete follows.
                statsAdapter.notifyDataSetChanged();

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                //nothing to do
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        myRef.removeEventListener(valueEventListener);
    }

    /**
     * Adapter class for a recyclerview on this page: provides binding for view components for recyclerview_stats layout
     */
    private class StatsAdapter extends RecyclerView.Adapter<StatsAdapter.InfoHolder> {

        private List<HashMap<String, Object>> mHashMaps; // list for recyclerview
        //binderHelper Swipe Reveal Layout library extra helper
        private final ViewBinderHelper binderHelper = new ViewBinderHelper();

        public StatsAdapter(List<HashMap<String, Object>> hashMaps) {
            mHashMaps = hashMaps;
            // Only one row's swipe panel may be open at a time.
            binderHelper.setOpenOnlyOne(true);
        }

        /**
         * Creates the Holder item for the recyclerview which is the entire layout on the screen
         * @param parent context for view creation
         * @param viewType views can be styles differently and accounted for
         * @return the new holder
         */
        @Override
        public InfoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View inflatedView = layoutInflater.inflate(R.layout.recyclerview_stats, parent, false);
            return new InfoHolder(inflatedView);
        }

        /**
         * Binds the data to preset info holder
         * @param holder holder to bind info to
         * @param position position of the holder on screen
         */
        @Override
        public void onBindViewHolder(InfoHolder holder, int position) {
            Timber.i(String.valueOf(position));

            // To save every item's "open" status, we use a string id.
            binderHelper.bind(holder.swipeRevealLayout, String.valueOf(position));

            holder.bindInfo(mHashMaps.get(position));
        }

        @Override
        public int getItemCount() {
            return mHashMaps.size();
        }

        /**
         * Holder Class that is 1 complete view in a list with all sub objects that can be interacted with such as buttons
         */
        public class InfoHolder extends RecyclerView.ViewHolder {
            private TextView time;
            private ImageView itemCategory;
            private TextView itemPrice;
            private TextView itemDescription;
            private View deleteLayout;
            private View editLayout;
            private View backgroundView;
            private SwipeRevealLayout swipeRevealLayout;

            public InfoHolder(View itemView) {
                super(itemView);
                //initialize all views needed
                swipeRevealLayout = itemView.findViewById(R.id.recycler_view_swipe_reveal_layout);
                deleteLayout = itemView.findViewById(R.id.recycler_view_delete_layout);
                editLayout = itemView.findViewById(R.id.recycler_view_edit_layout);
                time = itemView.findViewById(R.id.recycler_view_time);
                itemCategory = itemView.findViewById(R.id.recycler_view_item_image);
                itemPrice = itemView.findViewById(R.id.recycler_view_item_price);
                itemDescription = itemView.findViewById(R.id.recycler_view_item_description);
                backgroundView = itemView.findViewById(R.id.recycler_view_item_background);
            }

            /**
             * bind method to bind the information from hashmap to the view holder to display on the screen
             * @param hashMap hash map used to hold input
             */
            @SuppressLint("SetTextI18n")
            public void bindInfo(final HashMap<String, Object> hashMap) {
                Date date = new Date();
                DateFormat dateFormat = DateFormat.getTimeInstance();
                //set time
                date.setTime((long) hashMap.get(AppConstants.hashmapKeyTime));
                time.setText(dateFormat.format(date));

                //set for different themes
                switch (((Long) hashMap.get(AppConstants.hashmapKeyItemCategory)).intValue()) {
                    case 0:
                        itemCategory.setImageResource(R.drawable.food_logo);
                        backgroundView.setBackgroundColor(getResources().getColor(R.color.foodBase));
                        time.setTextColor(getResources().getColor(R.color.foodPrimary));
                        itemPrice.setTextColor(getResources().getColor(R.color.foodPrimary));
                        itemDescription.setTextColor(getResources().getColor(R.color.foodPrimary));
                        break;
                    case 1:
                        itemCategory.setImageResource(R.drawable.transport_logo);
                        backgroundView.setBackgroundColor(getResources().getColor(R.color.transportBase));
                        time.setTextColor(getResources().getColor(R.color.transportPrimary));
                        itemPrice.setTextColor(getResources().getColor(R.color.transportPrimary));
                        itemDescription.setTextColor(getResources().getColor(R.color.transportPrimary));
                        break;
                    case 2:
                        itemCategory.setImageResource(R.drawable.utility_logo);
                        backgroundView.setBackgroundColor(getResources().getColor(R.color.utilityBase));
                        time.setTextColor(getResources().getColor(R.color.utilityPrimary));
                        itemPrice.setTextColor(getResources().getColor(R.color.utilityPrimary));
                        itemDescription.setTextColor(getResources().getColor(R.color.utilityPrimary));
                        break;
                    case 3:
                        itemCategory.setImageResource(R.drawable.others_logo);
                        backgroundView.setBackgroundColor(getResources().getColor(R.color.othersBase));
                        time.setTextColor(getResources().getColor(R.color.othersPrimary));
                        itemPrice.setTextColor(getResources().getColor(R.color.othersPrimary));
                        itemDescription.setTextColor(getResources().getColor(R.color.othersPrimary));
                        break;
                    default:
                        itemCategory.setImageResource(R.drawable.others_logo);
                        backgroundView.setBackgroundColor(getResources().getColor(R.color.othersBase));
                        time.setTextColor(getResources().getColor(R.color.othersPrimary));
                        itemPrice.setTextColor(getResources().getColor(R.color.othersPrimary));
                        itemDescription.setTextColor(getResources().getColor(R.color.othersPrimary));
                }

                //set price, check if a price is 0.00 or not.
                itemPrice.setText(getString(R.string.today_spending, Double.parseDouble(hashMap.get(AppConstants.hashmapKeyItemPrice).toString()) != 0 ? String.valueOf(df.format(hashMap.get(AppConstants.hashmapKeyItemPrice))) : "0.00"));
                // String.valueOf turns a missing description into "null", which is not empty and
                // so gets displayed.
                if (String.valueOf(hashMap.get(AppConstants.hashmapKeyItemDesciption)).isEmpty()) {
                    itemDescription.setText(getString(R.string.recycler_view_price_no_description));
                } else {
                    itemDescription.setText(String.valueOf(hashMap.get(AppConstants.hashmapKeyItemDesciption)));
                }

                //clicking delete will prompt if the user is sure, if sure, then the data is removed.
                deleteLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        Snackbar
                                .make(view, getString(R.string.are_you_sure), Snackbar.LENGTH_LONG)
                                .setAction(getString(R.string.confirm), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The list refreshes again from the value listener once
                                        // the removal reaches the database.
                                        statsAdapter.notifyDataSetChanged();
                                        swipeRevealLayout.close(true);
                                        myRef.child(user.getUid()).child(todayDateKey).child(hashMap.get(AppConstants.hashmapKeyId).toString()).removeValue();
                                    }
                                })
                                .show();
                    }
                });

                //editing button which puts the entry into the intent and opens the edit activity
                editLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SingleEntry singleEntry = new SingleEntry();
                        singleEntry.setKey(String.valueOf(hashMap.get(AppConstants.hashmapKeyId)));
                        // Time and price are passed as strings; the edit screen must parse them
                        // back.
                        singleEntry.setTime(String.valueOf(hashMap.get(AppConstants.hashmapKeyTime)));
                        singleEntry.setItemPrice(String.valueOf(hashMap.get(AppConstants.hashmapKeyItemPrice)));
                        singleEntry.setItemCategory(((Long) hashMap.get(AppConstants.hashmapKeyItemCategory)).intValue());
                        singleEntry.setItemDescription(String.valueOf(hashMap.get(AppConstants.hashmapKeyItemDesciption)));
                        Intent intent = new Intent(getActivity(), EditActivity.class);
                        intent.putExtra(AppConstants.intentEditData, singleEntry);
                        startActivity(intent);
                    }
                });

                //lock dragging; the layout is opened and closed by clicking the item
                swipeRevealLayout.setLockDrag(true);
                //clicking on item toggles the swipe reveal layout
                backgroundView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (swipeRevealLayout.isOpened()) {
                            swipeRevealLayout.close(true);
                        } else {
                            swipeRevealLayout.open(true);
                        }
                    }
                });
            }
        }
    }
}

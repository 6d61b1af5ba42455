package com.cyvolia.mirage.dailyspendings.Main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.cyvolia.mirage.dailyspendings.Login.LaunchActivity;
import com.cyvolia.mirage.dailyspendings.R;
import com.cyvolia.mirage.dailyspendings.Utility.AppConstants;
import com.cyvolia.mirage.dailyspendings.Utility.MyUtility;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import timber.log.Timber;

/** Simple fragment class to add daily transactions into the database
 */
public class AddItemFragment extends Fragment {

    private Button uploadDataButton;
    private Spinner itemCategories;
    private EditText itemPriceText, itemDescriptionText;
    private ConstraintLayout uploadLayout;
    FirebaseUser user;
    FirebaseDatabase database;
    DatabaseReference myRef;
    private float x1, x2;
    /**
     * Horizontal travel in pixels a touch must exceed between down and up before it counts as a
     * swipe that opens the menu.
     */
    private final int MIN_DISTANCE = 100;

    public AddItemFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once per fragment creation; a user who signs in later is not seen until the
        // fragment is recreated.
        user = FirebaseAuth.getInstance().getCurrentUser();
        database = FirebaseDatabase.getInstance();
        myRef = database.getReference();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_add_item, container, false);
        uploadLayout = view.findViewById(R.id.main_activity_upload_layout);
        itemCategories = view.findViewById(R.id.item_categories);
        itemPriceText = view.findViewById(R.id.item_price);
        itemDescriptionText = view.findViewById(R.id.item_description);
        uploadDataButton = view.findViewById(R.id.upload_data_button);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        //user not logged in
        if (user == null) {
            Intent intent = new Intent(getActivity(), LaunchActivity.class);
            startActivity(intent);
            getActivity().finish();
        }

        getActivity().setTitle(getString(R.string.menu_add_item));

        uploadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyUtility.closeKeyboard(view, getActivity());
            }
        });

        // Returning false leaves the event unconsumed, so the click listener above still fires as
        // well.
        uploadLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                MyUtility.closeKeyboard(view, getActivity());
                switch(motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        x1 = motionEvent.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        x2 = motionEvent.getX();
                        // A swipe in either direction counts, e.g. down at x=300 and up at x=150
                        // gives deltaX -150, whose absolute value passes the 100 limit.
                        float deltaX = x2 - x1;
                        if (Math.abs(deltaX) > MIN_DISTANCE) {
                            MainActivity.openMenu();
                        }
                        break;

                }
                return false;
            }
        });

        ArrayAdapter<CharSequence> arrayAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.categories, android.R.layout.simple_list_item_1);
        itemCategories.setAdapter(arrayAdapter);
        uploadDataButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadData(view);
            }
        });
        itemPriceText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // A null key event means an IME action such as Done, so that also triggers the
                // upload. An enter key comes with its key event, once pressed and once released.
                if ((keyEvent == null) ||
                        (keyEvent.getAction() == KeyEvent.ACTION_DOWN && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_ENTER
                                || keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    uploadData(textView);
                }
                // Always reports the action as handled, so the default editor behaviour never runs
                // for this field.
                return true;
            }
        });
    }

    /**
     * method to upload data to firebase
     * @param view the view to check price text length and snackbar
     */
    private void uploadData(final View view) {
        MyUtility.closeKeyboard(view, getActivity());
        // A price that is empty or not a number, such as a lone decimal point, is rejected here.
        if (MyUtility.isNumber(itemPriceText.getText().toString())) {
            // Disabled until the write completes to stop double taps creating duplicate entries.
            uploadDataButton.setEnabled(false);
            long time = System.currentTimeMillis(); // to get current millis and set as time
            // Pattern uses the device time zone; the slashes make year, month and day nested
            // levels under the user node.
            DateFormat df = new SimpleDateFormat(AppConstants.serverDateFormat);// format for unique date key to store data
            final String todayDateKey = df.format(new Date());
            Timber.i(todayDateKey);
            // push() only generates a unique, time-ordered key here; nothing is written at this
            // path.
            final String key = myRef.child(user.getUid()).push().getKey();
            // Entries are stored under user id, then date, then push key, which is the path
            // DailyFragment reads and deletes from.
            myRef.child(user.getUid()).child(todayDateKey).child(key).setValue(bundleMetaData(time, itemCategories.getSelectedItemPosition(), Double.parseDouble(itemPriceText.getText().toString()), itemDescriptionText.getText().toString()))
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        // Runs on success and on failure alike; a failed write keeps the fields
                        // and says so, and once the user has left this screen nothing is shown.
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (!isAdded()) {
                                return;
                            }
                            if (!task.isSuccessful()) {
                                uploadDataButton.setEnabled(true);
                                Snackbar.make(view, getString(R.string.upload_failed), Snackbar.LENGTH_LONG).show();
                                return;
                            }
                            //reset fields
                            itemCategories.setSelection(0);
                            itemPriceText.setText("");
                            itemDescriptionText.setText("");
                            uploadDataButton.setEnabled(true);
                            Snackbar
                                    .make(view, getString(R.string.added_message), Snackbar.LENGTH_LONG)
                                    .setAction(getString(R.string.undo_message), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Undo removes the exact node just written, using the
                                            // captured date and push key.
                                            myRef.child(user.getUid()).child(todayDateKey).child(key).removeValue();
                                        }
                                    })
                                    .show();
                        }
                    });
        }
        else
        {
            Snackbar.make(view, getString(R.string.check_price), Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * method to save the data into a hashmap
     * @param timeStamp current time in millis;
     * @param position integer for current selected item;
     * @param price price parsed from user input;
     * @param description description user added or left empty
     * @return hashmap with above information
     */
    private HashMap<String, Object> bundleMetaData(long timeStamp, int position, double price, String description) {
        // These key names are read back by DailyFragment, so renaming one here breaks the daily
        // list.
        HashMap<String, Object> data = new HashMap<>();
        data.put(AppConstants.hashmapKeyTime, timeStamp);
        // Stores the spinner position, so the order of the categories array fixes what each stored
        // number means.
        data.put(AppConstants.hashmapKeyItemCategory, position);
        data.put(AppConstants.hashmapKeyItemPrice, price);
        data.put(AppConstants.hashmapKeyItemDesciption, description);
        return data;
    }
}

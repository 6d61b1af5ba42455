/*
 * Lets the user change one saved spending entry and write it back to the same database node.
 * onCreate takes the entry from the intent, keeps its key and time, and pre-fills the category
 * spinner, price and description. Tapping the button or pressing enter in the description calls
 * uploadData. uploadData rebuilds the node from the form through bundleMetaData and closes the
 * activity once the write completes. Touching the background only hides the keyboard.
 */
package com.cyvolia.mirage.dailyspendings.Main;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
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
import com.cyvolia.mirage.dailyspendings.DataModel.SingleEntry;
import com.cyvolia.mirage.dailyspendings.R;
import com.cyvolia.mirage.dailyspendings.Utility.AppConstants;
import com.cyvolia.mirage.dailyspendings.Utility.MyUtility;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class EditActivity extends AppCompatActivity {

    FirebaseUser user;
    FirebaseDatabase database;
    DatabaseReference myRef;
    /**
     * Key of the entry's child node, kept from the incoming entry so the write overwrites that
     * entry instead of adding a new one.
     */
    String key;
    /**
     * Original entry time in milliseconds; it is written back unchanged and also picks the day
     * node, so an edit never moves the entry to another day.
     */
    private long time;

    private Spinner itemCategories;
    private EditText itemPriceText;
    private EditText itemDescriptionText;
    private Button uploadDataButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);

        user = FirebaseAuth.getInstance().getCurrentUser();
        database = FirebaseDatabase.getInstance();
        myRef = database.getReference();

        // The caller must put a SingleEntry under this extra, because the key and time below are
        // read from it.
        SingleEntry singleEntry = getIntent().getParcelableExtra(AppConstants.intentEditData);
        final ConstraintLayout constraintLayout  = findViewById(R.id.edit_layout);

        itemCategories = findViewById(R.id.edit_item_categories);
        itemPriceText = findViewById(R.id.edit_item_price);
        itemDescriptionText = findViewById(R.id.edit_item_description);
        uploadDataButton = findViewById(R.id.edit_upload_data_button);

        key = singleEntry.getKey();
        time = Long.parseLong(singleEntry.getTime());

        itemPriceText.setText(singleEntry.getItemPrice());
        itemDescriptionText.setText(singleEntry.getItemDescription());

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.categories, android.R.layout.simple_list_item_1);
        itemCategories.setAdapter(adapter);

        // The stored category is a position in the categories array, so the same array must back
        // this adapter for the selection to match.
        itemCategories.setSelection(singleEntry.getItemCategory());

        constraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyUtility.closeKeyboard(view, getApplicationContext());
            }
        });

        // Returning false leaves the touch unconsumed, so the layout's click listener still runs
        // after the keyboard is hidden.
        constraintLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                MyUtility.closeKeyboard(view, getApplicationContext());
                return false;
            }
        });

        uploadDataButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadData(view);
            }
        });

        itemDescriptionText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // A null key event comes from an IME action button; otherwise only the enter keys,
                // when pressed, trigger an upload. Returning true consumes every editor action.
                if (keyEvent == null || (keyEvent.getAction() == KeyEvent.ACTION_DOWN
                        && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_ENTER || keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    uploadData(textView);
                }
                return true;
            }
        });
    }

    private void uploadData(final View view) {
        MyUtility.closeKeyboard(view, getApplicationContext());

        // Disabled before the write so repeated taps cannot start a second upload; it is
        // re-enabled when the price is rejected or the write fails, since a saved entry closes the
        // screen.
        uploadDataButton.setEnabled(false);

        if(MyUtility.isNumber(itemPriceText.getText().toString())) {

            // The day node comes from the entry's own time in the device time zone, and the
            // slashes in the formatted key make child() create nested year, month and day nodes.
            DateFormat sdf = new SimpleDateFormat(AppConstants.serverDateFormat);
            Date date = new Date();
            date.setTime(time);
            String entryDateKey = sdf.format(date);

            // setValue replaces the whole entry node with the four fields; the screen closes once
            // the write succeeds, and a failed write keeps it open and says so.
            myRef.child(user.getUid()).child(entryDateKey).child(key).setValue(bundleMetaData(time,
                    itemCategories.getSelectedItemPosition(), Double.parseDouble(itemPriceText.getText().toString()),
                    itemDescriptionText.getText().toString())).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (task.isSuccessful()) {
                        finish();
                    } else {
                        uploadDataButton.setEnabled(true);
                        Snackbar.make(view, getString(R.string.upload_failed), Snackbar.LENGTH_LONG).show();
                    }
                }
            });
        } else {
            uploadDataButton.setEnabled(true);
            Snackbar.make(view, getString(R.string.check_price), Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * The map keys are the field names that MainActivity looks up when it adds up today's total,
     * so renaming one here breaks that total.
     */
    private HashMap<String, Object> bundleMetaData(long currentTime, int itemCategory, double itemPrice,
                                                   String itemDescription) {
        HashMap<String, Object> itemData = new HashMap<>();
        itemData.put(AppConstants.hashmapKeyTime, currentTime);
        itemData.put(AppConstants.hashmapKeyItemCategory, itemCategory);
        itemData.put(AppConstants.hashmapKeyItemPrice, itemPrice);
        itemData.put(AppConstants.hashmapKeyItemDesciption, itemDescription);

        return itemData;
    }
}

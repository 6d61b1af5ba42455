/*
 * Turns the current anonymous user into an email account. The user keeps its uid, so its entries
 * stay, and MainActivity's onResume then shows sign-out.
 */
package com.cyvolia.mirage.dailyspendings.Login;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.cyvolia.mirage.dailyspendings.R;
import com.cyvolia.mirage.dailyspendings.Utility.MyUtility;

/**
 * Opened from the main screen's user button. It returns no result and simply finishes after a
 * successful link.
 */
public class SignupAnonymousActivity extends AppCompatActivity {

    /**
     * The user signed in when the screen opened. The click handler links the new credential to
     * this same object.
     */
    FirebaseUser user;
    private EditText emailText, passwordText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_anonymous);

        // Read once in onCreate, so the screen works on whoever was signed in at that moment.
        user = FirebaseAuth.getInstance().getCurrentUser();
        emailText = findViewById(R.id.signup_email);
        passwordText = findViewById(R.id.signup_password);

        findViewById(R.id.signup_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                MyUtility.closeKeyboard(view, getApplicationContext());
                String email = emailText.getText().toString();
                String password = passwordText.getText().toString();
                // Both fields must hold at least one character. The return stops the link from
                // being tried with an empty value.
                if (email.isEmpty() || password.isEmpty()) {
                    Snackbar.make(view, getString(R.string.empty_fields), Snackbar.LENGTH_SHORT).show();
                    return;
                }
                // On success the same user can from now on also sign in by email and password, and
                // finishing drops this screen so the activity beneath it resumes. On failure the
                // screen stays open with its fields filled, so the user can try again.
                user.linkWithCredential(EmailAuthProvider.getCredential(email, password))
                        .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(@NonNull Task<AuthResult> task) {
                                if (task.isSuccessful()) {
                                    finish();
                                } else {
                                    Snackbar.make(view, getString(R.string.sign_up_failed), Snackbar.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
        });
    }
}

/*
 * The app's launcher. A signed-in user goes straight on to MainActivity; anyone else signs in with
 * email and password, or goes on without an account through anonymous sign-in.
 */
package com.cyvolia.mirage.dailyspendings.Login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.cyvolia.mirage.dailyspendings.Main.MainActivity;
import com.cyvolia.mirage.dailyspendings.R;
import com.cyvolia.mirage.dailyspendings.Utility.MyUtility;

/**
 * Launched from the app icon, and opened again by MainActivity after sign-out. Every route out of
 * it, whether an existing user, email sign-in or anonymous sign-in, ends in openMain.
 */
public class LaunchActivity extends AppCompatActivity {

    /**
     * Firebase's shared auth instance. It is set before anything else in onCreate because the
     * click listeners and sign-in calls all go through it.
     */
    FirebaseAuth auth;
    private EditText emailText, passwordText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        auth = FirebaseAuth.getInstance();
        // A user who is already signed in, anonymous or not, skips the form. The return keeps
        // setContentView and the listeners from running on an activity that openMain has already
        // finished.
        if (auth.getCurrentUser() != null) {
            openMain();
            return;
        }
        setContentView(R.layout.activity_launch);

        emailText = findViewById(R.id.launch_email);
        passwordText = findViewById(R.id.launch_password);

        findViewById(R.id.launch_sign_in_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before the fields are read, whether or not the check
                // below passes.
                MyUtility.closeKeyboard(view, getApplicationContext());
                String email = emailText.getText().toString();
                String password = passwordText.getText().toString();
                // Only truly empty text is refused here. A value of spaces still goes on to
                // Firebase, which decides whether the credentials are good.
                if (email.isEmpty() || password.isEmpty()) {
                    Snackbar.make(view, getString(R.string.empty_fields), Snackbar.LENGTH_SHORT).show();
                } else {
                    // The sign-in task is started here and handed over, so signIn only has to
                    // react to its outcome.
                    signIn(view, auth.signInWithEmailAndPassword(email, password));
                }
            }
        });

        findViewById(R.id.launch_anonymous_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Anonymous sign-in needs no input, so this button skips the empty check and goes
                // straight to the shared completion handling.
                signIn(view, auth.signInAnonymously());
            }
        });
    }

    /**
     * Opens the main screen once the sign-in succeeds, or tells the user it failed.
     */
    private void signIn(final View view, Task<AuthResult> signInTask) {
        // With no executor given, the listener runs on the main thread, so it can open the next
        // screen or show the snackbar directly. Every failure, whatever its cause, ends in the
        // same sign_in_failed message.
        signInTask.addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    openMain();
                } else {
                    Snackbar.make(view, getString(R.string.sign_in_failed), Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Starts MainActivity and finishes this one, so pressing back on the main screen leaves the
     * app instead of returning to the login form.
     */
    private void openMain() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        finish();
    }
}

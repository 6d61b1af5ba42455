/*
 * Drives LaunchActivity and SignupAnonymousActivity against Firebase. The cases are going on as a
 * signed-in user, going on anonymously, turning an anonymous user into an email account and back,
 * and refused input. Each test starts signed in anonymously through AppTest, so tests that need
 * the login form sign out first. Clicks that start a Firebase task are followed by idle() so the
 * completion listener has run before the asserts.
 */
package com.cyvolia.mirage.dailyspendings;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.cyvolia.mirage.dailyspendings.Login.LaunchActivity;
import com.cyvolia.mirage.dailyspendings.Login.SignupAnonymousActivity;
import com.cyvolia.mirage.dailyspendings.Main.MainActivity;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    /**
     * setup() takes the activity through onCreate to resumed, so a signed-in user has already been
     * sent on by the time it returns.
     */
    private LaunchActivity launch() {
        return Robolectric.buildActivity(LaunchActivity.class).setup().get();
    }

    private void signIn(Activity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.launch_email)).setText(email);
        ((EditText) activity.findViewById(R.id.launch_password)).setText(password);
        activity.findViewById(R.id.launch_sign_in_button).performClick();
        idle();
    }

    private static void assertOpened(Activity activity, Class<?> next) {
        // getNextStartedActivity pops the intent, so each call checks only the latest start.
        // isFinishing confirms the screen closed itself after starting the next one.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void signedInUserGoesStraightToMainScreen() {
        // The anonymous user from set-up counts as signed in, so the form is never shown.
        assertOpened(launch(), MainActivity.class);
    }

    @Test
    public void goingOnWithoutAccountSignsInAnonymously() {
        // Signing out first makes LaunchActivity show its buttons instead of moving on.
        FirebaseAuth.getInstance().signOut();
        LaunchActivity activity = launch();
        activity.findViewById(R.id.launch_anonymous_button).performClick();
        idle();
        assertTrue(FirebaseAuth.getInstance().getCurrentUser().isAnonymous());
        assertOpened(activity, MainActivity.class);
    }

    /** J10, J11 and J1: sign up keeps the uid and its entries, sign out, then sign back in. */
    @Test
    public void signUpSignOutAndSignBackInKeepsEntries() {
        // An entry written as the anonymous user, to show it survives the switch to an email
        // account.
        String key = seed(System.currentTimeMillis(), 0, 4.5, "tea");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        Button userButton = main.findViewById(R.id.menu_user);
        // For an anonymous user, the main screen's user button offers sign-up and opens
        // SignupAnonymousActivity.
        assertEquals(main.getString(R.string.sign_up), userButton.getText().toString());
        userButton.performClick();
        Intent signupIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(SignupAnonymousActivity.class.getName(), signupIntent.getComponent().getClassName());

        SignupAnonymousActivity signup = Robolectric.buildActivity(SignupAnonymousActivity.class, signupIntent).setup().get();
        ((EditText) signup.findViewById(R.id.signup_email)).setText("ann@example.com");
        ((EditText) signup.findViewById(R.id.signup_password)).setText("secret");
        signup.findViewById(R.id.signup_button).performClick();
        idle();
        assertTrue(signup.isFinishing());
        assertFalse(FirebaseAuth.getInstance().getCurrentUser().isAnonymous());
        // The uid is the same after linking, so the entry keyed under it stays reachable.
        assertEquals(uid, FirebaseAuth.getInstance().getCurrentUser().getUid());

        // Pausing and then resuming runs MainActivity's onResume, which is where the button is
        // relabelled for the now non-anonymous user.
        controller.pause().resume();
        assertEquals(main.getString(R.string.menu_sign_out), userButton.getText().toString());
        userButton.performClick();
        // Signing out clears the current user and sends the app back to the login screen.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertOpened(main, LaunchActivity.class);

        LaunchActivity launch = launch();
        signIn(launch, "ann@example.com", "secret");
        assertOpened(launch, MainActivity.class);
        // Signing back in with the email and password gives the same uid, and the entry seeded at
        // the start is still there.
        assertEquals(uid, FirebaseAuth.getInstance().getCurrentUser().getUid());
        assertTrue(read(dayKey(System.currentTimeMillis()) + "/" + key).exists());
    }

    @Test
    public void emptyFieldOrWrongPasswordSignsNobodyIn() {
        SignupAnonymousActivity signup = Robolectric.buildActivity(SignupAnonymousActivity.class).setup().get();
        ((EditText) signup.findViewById(R.id.signup_email)).setText("bob@example.com");
        // Only the email is set, so the click is refused before any Firebase call and the user
        // stays anonymous.
        signup.findViewById(R.id.signup_button).performClick();
        idle();
        assertEquals(signup.getString(R.string.empty_fields), snackbarText(signup));
        assertTrue(FirebaseAuth.getInstance().getCurrentUser().isAnonymous());
        ((EditText) signup.findViewById(R.id.signup_password)).setText("right");
        // With a password the link succeeds, creating an account whose password is right. Signing
        // out then leaves nobody signed in.
        signup.findViewById(R.id.signup_button).performClick();
        idle();
        FirebaseAuth.getInstance().signOut();

        LaunchActivity activity = launch();
        // An empty password is caught before Firebase. A wrong password and an unknown email both
        // come back as the same sign_in_failed message.
        signIn(activity, "bob@example.com", "");
        assertEquals(activity.getString(R.string.empty_fields), snackbarText(activity));
        signIn(activity, "bob@example.com", "wrong");
        assertEquals(activity.getString(R.string.sign_in_failed), snackbarText(activity));
        signIn(activity, "nobody@example.com", "right");
        assertEquals(activity.getString(R.string.sign_in_failed), snackbarText(activity));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // After the failures no user is signed in and LaunchActivity stays open.
        assertFalse(activity.isFinishing());
    }
}

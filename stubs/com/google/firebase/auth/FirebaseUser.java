/*
 * Stand-in for Firebase Auth's user: anonymous until it is linked to an email and password.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {

    private final FirebaseAuth auth;
    private final String uid;
    private String email;
    String password;

    FirebaseUser(FirebaseAuth auth, String uid) {
        this.auth = auth;
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public boolean isAnonymous() {
        return email == null;
    }

    /** Makes this user an email account that keeps its uid. */
    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        if (!isAnonymous() || auth.accounts.containsKey(credential.email)) {
            return Tasks.forException(new Exception("This account can't be linked to that email"));
        }
        email = credential.email;
        password = credential.password;
        auth.accounts.put(email, this);
        return Tasks.forResult(new AuthResult());
    }
}

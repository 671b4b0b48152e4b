// Stand-in for Firebase Auth (com.google.firebase.auth.FirebaseAuth): one process-wide instance;
// signInAnonymously() makes a local anonymous user the current user.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized Task<AuthResult> signInAnonymously() {
        if (currentUser == null) {
            currentUser = new FirebaseUser(UUID.randomUUID().toString());
        }
        // The task is already complete here, unlike Firebase, whose task finishes after a network
        // sign-in.
        return Tasks.forResult((AuthResult) new AuthResult() {
        });
    }
}

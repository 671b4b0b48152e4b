// Stand-in for Firebase Auth's FirebaseUser: an anonymous local user with a generated uid.
package com.google.firebase.auth;

/**
 * Only getUid exists here; Firebase's FirebaseUser is abstract and also offers isAnonymous and
 * profile getters.
 */
public class FirebaseUser {
    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}

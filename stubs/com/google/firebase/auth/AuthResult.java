// Stand-in for Firebase Auth's AuthResult: the result of a sign-in (callers read the user from
// FirebaseAuth.getCurrentUser(), so it carries nothing).
package com.google.firebase.auth;

/**
 * Declares none of getUser, getCredential or getAdditionalUserInfo, which Firebase's AuthResult
 * has.
 */
public interface AuthResult {
}

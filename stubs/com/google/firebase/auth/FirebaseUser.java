// Stand-in for Firebase Auth's FirebaseUser: a signed-in user (there is never one here).
package com.google.firebase.auth;

public abstract class FirebaseUser {
}

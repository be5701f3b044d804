/*
 * Stand-in for Firebase's FirebaseApp: there is no Firebase project to connect to, so
 * initialization only hands back the one app object.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static final FirebaseApp INSTANCE = new FirebaseApp();

    private FirebaseApp() { }

    /** initializeApp(Context) */
    public static FirebaseApp a(Context context) {
        return INSTANCE;
    }
}

// Stand-in for Firebase Crashlytics, which no registry here serves: it writes each recorded
// exception to the log instead of sending a crash report.
package com.google.firebase.crashlytics;

import android.util.Log;

/**
 * Unlike Firebase's, getInstance here needs no initialized FirebaseApp.
 */
public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        Log.w("Crashlytics", "recorded exception", throwable);
    }
}

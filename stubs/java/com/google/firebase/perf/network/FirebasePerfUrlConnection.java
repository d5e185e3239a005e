// Stand-in for Firebase Performance's URLConnection wrapper (no Firebase project here): returns the connection unmeasured.
package com.google.firebase.perf.network;

public final class FirebasePerfUrlConnection {

    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object connection) {
        return connection;
    }
}

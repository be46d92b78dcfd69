// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics): the app only
// declares a field of this type and never uses it, so only the class is here.
package com.google.firebase.analytics;

public final class FirebaseAnalytics {
    private FirebaseAnalytics() {
    }
}

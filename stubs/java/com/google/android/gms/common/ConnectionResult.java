// Stand-in for Google Play services (com.google.android.gms.common.ConnectionResult). Called
// members only: the SUCCESS code, and the type of onConnectionFailed's argument.
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}

// Stand-in for Google Play services Maps (com.google.android.gms.maps.OnMapReadyCallback):
// Play services are not on this host. Called members only.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}

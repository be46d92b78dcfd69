// Stand-in for Google Play services Maps (com.google.android.gms.maps.CameraUpdate): a camera
// move, either to a new target (zoom, tilt and bearing kept) or to a whole CameraPosition.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    private final LatLng mTarget;
    private final CameraPosition mPosition;

    CameraUpdate(LatLng target, CameraPosition position) {
        mTarget = target;
        mPosition = position;
    }

    CameraPosition applyTo(CameraPosition current) {
        if (mPosition != null) {
            return mPosition;
        }
        return new CameraPosition(mTarget, current.zoom, current.tilt, current.bearing);
    }
}

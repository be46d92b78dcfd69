// Stand-in for Google Play services Maps (com.google.android.gms.maps.Projection): converts
// between LatLng and screen pixels of the map view with the Web Mercator projection, for the
// camera and view size at the time getProjection() was called (256 dp world at zoom 0).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

public final class Projection {
    private final double mWorldSize;
    private final double mCenterX;
    private final double mCenterY;
    private final int mWidth;
    private final int mHeight;

    Projection(LatLng target, float zoom, int width, int height, float density) {
        mWorldSize = 256.0 * density * Math.pow(2.0, zoom);
        mCenterX = worldX(target.longitude);
        mCenterY = worldY(target.latitude);
        mWidth = width;
        mHeight = height;
    }

    private double worldX(double longitude) {
        return (longitude + 180.0) / 360.0 * mWorldSize;
    }

    private double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * mWorldSize;
    }

    public Point toScreenLocation(LatLng location) {
        double x = worldX(location.longitude) - mCenterX + mWidth / 2.0;
        double y = worldY(location.latitude) - mCenterY + mHeight / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = point.x - mWidth / 2.0 + mCenterX;
        double y = point.y - mHeight / 2.0 + mCenterY;
        double longitude = x / mWorldSize * 360.0 - 180.0;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / mWorldSize))));
        return new LatLng(latitude, longitude);
    }
}

// Stand-in for Google Play services Maps (com.google.android.gms.maps.model.Circle): a circle the
// map keeps; its values can be read back.
package com.google.android.gms.maps.model;

public final class Circle {
    private final LatLng mCenter;
    private final int mFillColor;
    private final int mStrokeColor;

    public Circle(CircleOptions options) {
        mCenter = options.center;
        mFillColor = options.fillColor;
        mStrokeColor = options.strokeColor;
    }

    public LatLng getCenter() {
        return mCenter;
    }

    public int getFillColor() {
        return mFillColor;
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }
}

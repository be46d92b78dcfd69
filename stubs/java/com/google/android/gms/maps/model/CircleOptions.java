// Stand-in for Google Play services Maps (com.google.android.gms.maps.model.CircleOptions).
// Called members only.
package com.google.android.gms.maps.model;

public final class CircleOptions {
    LatLng center;
    int fillColor;
    int strokeColor = 0xff000000;
    /**
     * Unlike the Maps SDK, this stub's Circle never reads strokeWidth or radius.
     */
    float strokeWidth = 10;
    double radius;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions fillColor(int color) {
        fillColor = color;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }
}

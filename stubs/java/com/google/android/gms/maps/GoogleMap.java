// Stand-in for Google Play services Maps (com.google.android.gms.maps.GoogleMap): Play services
// are not on this host, so nothing is rendered. The map keeps the markers, circles, camera and
// listeners that the code sets; a tap on its view goes to the marker under it (marker click, then
// the default: camera to the marker and its info window) or else to the map click listener with
// the LatLng under the tap. Camera changes reach OnCameraChangeListener on the main looper, as
// with the real map. clickMarker, clickInfoWindow and dragMarker let a test do what a finger does
// on the real map. Called members only, plus getters for what the map keeps.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Only taps are read from the view, a marker takes a tap within 24 dp of its position rather than
 * over its icon, and every camera move lands at once with no animation.
 */
public class GoogleMap {
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    private final FrameLayout mView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Marker> mMarkers = new ArrayList<>();
    private final List<Circle> mCircles = new ArrayList<>();
    private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private int mMapType = 1;
    private int mNextMarkerId;
    private boolean mCameraChangePending;
    private InfoWindowAdapter mInfoWindowAdapter;
    private OnCameraChangeListener mOnCameraChangeListener;
    private OnInfoWindowClickListener mOnInfoWindowClickListener;
    private OnMapClickListener mOnMapClickListener;
    private OnMarkerClickListener mOnMarkerClickListener;
    private OnMarkerDragListener mOnMarkerDragListener;
    private Marker mInfoWindowMarker;
    private View mInfoWindowView;

    GoogleMap(Context context) {
        final int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mView = new FrameLayout(context) {
            private float mDownX;
            private float mDownY;

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    mDownX = event.getX();
                    mDownY = event.getY();
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(event.getX() - mDownX) <= touchSlop
                        && Math.abs(event.getY() - mDownY) <= touchSlop) {
                    // Drags and pinches stop here, so unlike the real map they never pan or zoom
                    // the camera.
                    tap(Math.round(event.getX()), Math.round(event.getY()));
                }
                return true;
            }
        };
    }

    View getView() {
        return mView;
    }

    private void tap(int x, int y) {
        Projection projection = getProjection();
        double reach = 24 * mView.getResources().getDisplayMetrics().density;
        double nearest = reach;
        Marker hit = null;
        // The nearest marker within reach takes the tap; on a tie the one added first.
        for (Marker marker : mMarkers) {
            Point p = projection.toScreenLocation(marker.getPosition());
            double distance = Math.hypot(p.x - x, p.y - y);
            if (distance <= reach && (hit == null || distance < nearest)) {
                nearest = distance;
                hit = marker;
            }
        }
        if (hit != null) {
            clickMarker(hit);
        } else {
            hideInfoWindow();
            if (mOnMapClickListener != null) {
                mOnMapClickListener.onMapClick(projection.fromScreenLocation(new Point(x, y)));
            }
        }
    }

    /** What a tap on the marker does. */
    public void clickMarker(Marker marker) {
        if (mOnMarkerClickListener != null && mOnMarkerClickListener.onMarkerClick(marker)) {
            return;
        }
        animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        showInfoWindow(marker);
    }

    /** What a tap on the open info window does. */
    public void clickInfoWindow() {
        if (mInfoWindowMarker != null && mOnInfoWindowClickListener != null) {
            mOnInfoWindowClickListener.onInfoWindowClick(mInfoWindowMarker);
        }
    }

    /** What a long press and drag of a draggable marker to a new place does. */
    public void dragMarker(Marker marker, LatLng to) {
        if (!marker.isDraggable()) {
            return;
        }
        if (mOnMarkerDragListener != null) {
            mOnMarkerDragListener.onMarkerDragStart(marker);
        }
        marker.setPosition(to);
        if (mOnMarkerDragListener != null) {
            // Called once with the final place, where the real map calls it over and over while
            // the finger moves.
            mOnMarkerDragListener.onMarkerDrag(marker);
            mOnMarkerDragListener.onMarkerDragEnd(marker);
        }
    }

    public void setMapType(int type) {
        mMapType = type;
    }

    public int getMapType() {
        return mMapType;
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    public void moveCamera(CameraUpdate update) {
        mCamera = update.applyTo(mCamera);
        cameraChanged();
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    private void cameraChanged() {
        if (mCameraChangePending) {
            return;
        }
        mCameraChangePending = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mCameraChangePending = false;
                if (mOnCameraChangeListener != null) {
                    mOnCameraChangeListener.onCameraChange(mCamera);
                }
            }
        });
    }

    public Projection getProjection() {
        return new Projection(mCamera.target, mCamera.zoom, mView.getWidth(), mView.getHeight(),
                mView.getResources().getDisplayMetrics().density);
    }

    public Marker addMarker(MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("no position in marker options");
        }
        Marker marker = new Marker(this, "m" + mNextMarkerId++, options);
        mMarkers.add(marker);
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        mCircles.add(circle);
        return circle;
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(mMarkers);
    }

    public List<Circle> getCircles() {
        return new ArrayList<>(mCircles);
    }

    public void clear() {
        hideInfoWindow();
        mMarkers.clear();
        mCircles.clear();
    }

    /** Used by Marker.remove(). */
    public void removeMarker(Marker marker) {
        if (mInfoWindowMarker == marker) {
            hideInfoWindow();
        }
        mMarkers.remove(marker);
    }

    /** Used by Marker.showInfoWindow(): asks the adapter for the window and puts it on the map view. */
    public void showInfoWindow(Marker marker) {
        hideInfoWindow();
        // With no adapter no window appears, whereas the real map then draws its default window
        // from the marker's title and snippet.
        if (mInfoWindowAdapter == null || !mMarkers.contains(marker)) {
            return;
        }
        View window = mInfoWindowAdapter.getInfoWindow(marker);
        if (window == null) {
            window = mInfoWindowAdapter.getInfoContents(marker);
        }
        // When both adapter methods give null nothing shows, whereas the real map falls back to
        // its default window.
        if (window == null) {
            return;
        }
        if (window.getParent() instanceof ViewGroup) {
            ((ViewGroup) window.getParent()).removeView(window);
        }
        window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickInfoWindow();
            }
        });
        // Added as a live view that takes clicks and later changes, whereas the real map draws the
        // window once as an image.
        mView.addView(window, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
        mInfoWindowMarker = marker;
        mInfoWindowView = window;
    }

    /** Used by Marker.hideInfoWindow(). */
    public void hideInfoWindow() {
        if (mInfoWindowView != null) {
            mView.removeView(mInfoWindowView);
        }
        mInfoWindowMarker = null;
        mInfoWindowView = null;
    }

    /** The marker whose info window is open, or null. */
    public Marker getInfoWindowMarker() {
        return mInfoWindowMarker;
    }

    /** The open info window's view, or null. */
    public View getInfoWindowView() {
        return mInfoWindowView;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mOnCameraChangeListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        mOnInfoWindowClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mOnMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        mOnMarkerDragListener = listener;
    }

    public void snapshot(final SnapshotReadyCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // No map imagery or markers are drawn here, so the bitmap shows at most the open
                // info window.
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, mView.getWidth()), Math.max(1, mView.getHeight()),
                        Bitmap.Config.ARGB_8888);
                mView.draw(new Canvas(bitmap));
                callback.onSnapshotReady(bitmap);
            }
        });
    }
}

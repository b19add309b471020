package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Maps SDK's GoogleMap (the SDK can't draw a map here). It draws
 * nothing: markers are kept in a list, the camera is only remembered, and a tap on the map view
 * (see MapFragment) is reported to the map-click listener. Only the members the app calls.
 */
public class GoogleMap {
    public final List<Marker> markers = new ArrayList<>();
    public LatLng cameraTarget;
    public float cameraZoom;
    private OnMapClickListener onMapClickListener;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options.getPosition());
        markers.add(marker);
        return marker;
    }

    public final void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            cameraTarget = update.target;
        }
        cameraZoom = update.zoom;
    }

    public final void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    public final void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    /**
     * A tap at (x, y) on a view of the given size; the view shows the whole world, longitude
     * -180..180 from left to right and latitude 90..-90 from top to bottom.
     */
    final void onTap(float x, float y, int width, int height) {
        if (onMapClickListener == null || width <= 0 || height <= 0) {
            return;
        }
        double longitude = -180.0 + 360.0 * Math.max(0, Math.min(x, width)) / width;
        double latitude = 90.0 - 180.0 * Math.max(0, Math.min(y, height)) / height;
        onMapClickListener.onMapClick(new LatLng(latitude, longitude));
    }
}

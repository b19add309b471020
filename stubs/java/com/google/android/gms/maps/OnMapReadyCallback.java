package com.google.android.gms.maps;

/**
 * Stand-in for the Google Maps SDK's OnMapReadyCallback (the SDK can't draw a map here).
 * Only the member the app calls.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}

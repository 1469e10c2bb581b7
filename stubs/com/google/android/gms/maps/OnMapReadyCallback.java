/*
 * Stand-in for the Google Maps client library, which only draws through Google Play services on a
 * device and needs an API key. It keeps and logs what the app tells the map; it draws nothing.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}

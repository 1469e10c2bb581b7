/*
 * Stand-in for the Google Maps client library, which only draws through Google Play services on a
 * device and needs an API key. It keeps and logs what the app tells the map; it draws nothing.
 */
package com.google.android.gms.maps;

import android.util.Log;

public class UiSettings {

    public void setCompassEnabled(boolean enabled) {
        Log.i("GoogleMap", "compass " + enabled);
    }

    public void setZoomControlsEnabled(boolean enabled) {
        Log.i("GoogleMap", "zoom controls " + enabled);
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        Log.i("GoogleMap", "my location button " + enabled);
    }
}

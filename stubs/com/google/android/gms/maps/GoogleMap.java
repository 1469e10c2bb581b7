/*
 * Stand-in for the Google Maps client library, which only draws through Google Play services on a
 * device and needs an API key. It keeps and logs what the app tells the map; it draws nothing.
 */
package com.google.android.gms.maps;

import android.util.Log;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;
    private static final String TAG = "GoogleMap";

    private final UiSettings uiSettings = new UiSettings();
    private final List<MarkerOptions> markers = new ArrayList<>();
    private int mapType = MAP_TYPE_NORMAL;
    private CameraPosition cameraPosition;

    public void setMapType(int type) {
        mapType = type;
        Log.i(TAG, "map type " + type);
    }

    public int getMapType() {
        return mapType;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
        Log.i(TAG, "marker " + options.getTitle() + " at " + options.getPosition() + " hue " + options.getIcon().getHue());
    }

    /** What no real map offers: the markers it was given, in order. */
    public List<MarkerOptions> getMarkers() {
        return markers;
    }

    public void animateCamera(CameraUpdate update) {
        cameraPosition = update.getCameraPosition();
        Log.i(TAG, "camera to " + cameraPosition.target + " zoom " + cameraPosition.zoom);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }
}

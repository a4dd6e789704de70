/*
 * Stand-in for Google Maps' Marker: what addMarker was given, on the map that it was added to.
 */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {

    private final GoogleMap map;
    private final MarkerOptions options;

    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    /** Opens this marker's info window, as a tap on the marker does. */
    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    public String getSnippet() {
        return options.snippet;
    }

    public LatLng getPosition() {
        return options.position;
    }

    @Override
    public String toString() {
        return "position " + options.position + " snippet " + options.snippet + " icon " + options.icon;
    }
}

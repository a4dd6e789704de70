/*
 * Stand-in for Google Maps' Marker: what addMarker was given.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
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

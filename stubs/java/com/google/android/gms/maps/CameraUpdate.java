/*
 * Stand-in for Google Maps' CameraUpdate: the bounds and padding the camera is asked to frame.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLngBounds bounds, int padding) {
        this.bounds = bounds;
        this.padding = padding;
    }

    @Override
    public String toString() {
        return "bounds " + bounds + " padding " + padding;
    }
}

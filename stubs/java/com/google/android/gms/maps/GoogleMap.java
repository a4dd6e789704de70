/*
 * Stand-in for Google Maps' GoogleMap. As a renderer stand-in it draws nothing: it logs (tag
 * "GoogleMap") each marker it is given and each camera move, so a run can read what the app asked
 * the map to show.
 */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    private static final String TAG = "GoogleMap";
    private final MapFragment fragment;

    GoogleMap(MapFragment fragment) {
        this.fragment = fragment;
    }

    public void clear() {
        Log.i(TAG, "clear");
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        Log.i(TAG, "addMarker " + marker);
        return marker;
    }

    /** Calls back once, after the map's view has been laid out. */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        Runnable loaded = new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        };
        View view = fragment.getView();
        if (view != null) {
            view.post(loaded);
        } else {
            new Handler(Looper.getMainLooper()).post(loaded);
        }
    }

    public void moveCamera(CameraUpdate update) {
        Log.i(TAG, "moveCamera " + update);
    }
}

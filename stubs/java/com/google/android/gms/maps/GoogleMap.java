/*
 * Stand-in for Google Maps' GoogleMap. As a renderer stand-in it draws nothing: it logs (tag
 * "GoogleMap") each marker it is given and each camera move, so a run can read what the app asked
 * the map to show. A marker's info window, asked of the adapter it was given, is shown inside the
 * MapFragment stand-in's view and logged with its texts.
 */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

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
    private final List<Marker> markers = new ArrayList<Marker>();
    private InfoWindowAdapter infoWindowAdapter;

    GoogleMap(MapFragment fragment) {
        this.fragment = fragment;
    }

    /** Removes the markers and the info window shown. */
    public void clear() {
        Log.i(TAG, "clear");
        markers.clear();
        if (fragment.getView() != null) {
            ((ViewGroup) fragment.getView()).removeAllViews();
        }
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        Log.i(TAG, "addMarker " + marker);
        return marker;
    }

    /**
     * Called by Marker.showInfoWindow: the adapter's window, or its contents when that is null,
     * replaces the window shown. With neither the real map draws a default window; this logs it.
     */
    public void showInfoWindow(Marker marker) {
        View window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
        if (window == null && infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoContents(marker);
        }
        ViewGroup view = (ViewGroup) fragment.getView();
        if (window != null && view != null) {
            view.removeAllViews();
            view.addView(window, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        Log.i(TAG, "showInfoWindow " + marker + (window == null ? " default window" : " window" + texts(window)));
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return " \"" + ((TextView) view).getText() + "\"";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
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

/*
 * Shows stores as markers on a Google Map and frames the camera on the user and the stores.
 * onResume starts GPS updates and fetches the store list if it is not held yet. The fetch callback
 * and each location change both call initMap, which waits for the map and then redraws everything
 * in handlerAsyncMap; onPause stops the GPS updates. The store list is static and fetched once for
 * all instances, while lastLocation and the two camera flags belong to each instance.
 */
package com.elnefen.apps.likemeapp;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.elnefen.apps.shopit.maps.DistanceBean;
import com.elnefen.apps.shopit.maps.DistanceComparator;
import com.elnefen.apps.shopit.rest.async.NegoziPromoAllAsyncTask;
import com.elnefen.apps.shopit.rest.async.RestAsyncCallbackHandlerDelegate;
import com.elnefen.shopit.common.bean.NegozioBean;
import com.elnefen.shopit.common.response.NegozioAllResponse;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StoreMapFragment extends Fragment implements LocationListener {

    private GoogleMap googleMap;
    /**
     * Static, so it is shared by every instance and outlives recreation; onResume fetches only
     * while it is still null.
     */
    private static NegozioAllResponse lastNegozioAllResponse;
    private LocationManager locationManager;
    private Location lastLocation;
    /**
     * Handed to StoreLocatorInfoWindow, which uses it to inflate info windows and reach the font
     * assets.
     */
    private LayoutInflater layoutInflater;

    View view;
    MapView mapView;

    /**
     * The fixed default framing is applied at most once per instance, and only while no location
     * is known.
     */
    private boolean firstBound = true;
    /**
     * True once the camera has been fitted to the user's position since the last onResume.
     */
    private boolean firstGeoLocal = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view kept from an earlier call is detached from its old parent before a new one is
        // inflated.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }

        try {
            view = inflater.inflate(R.layout.fragment_store_map, container, false);
            layoutInflater = getActivity().getLayoutInflater();
            initMap();
        } catch (InflateException e) {
            Log.e("BEACON", e.getMessage());
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Stops GPS updates while paused; any Throwable is logged and ignored.
            locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            locationManager.removeUpdates(this);
        } catch(Throwable e) {
            Log.e("BEACON",e.getMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reset so the first fix after resuming fits the camera again.
        firstGeoLocal=false;

        try {
            locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            // Asks for GPS fixes at most every 3000 ms and 10 m apart, delivered to
            // onLocationChanged.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 10, this);
        } catch(Throwable e) {
            Log.e("BEACON",e.getMessage());
        }

        // While the static response is still null, each resume starts a fetch whose callback
        // stores the result and redraws.
        if(lastNegozioAllResponse==null) {
            NegoziPromoAllAsyncTask refreshMapRestCall = new NegoziPromoAllAsyncTask(getActivity());
            refreshMapRestCall.attachCallbackHandler(new RestAsyncCallbackHandlerDelegate() {
                @Override
                public void handleServerResponse(Object o) {
                    lastNegozioAllResponse = (NegozioAllResponse) o;
                    initMap();
                }
            });
            refreshMapRestCall.execute();
        }
    }

    /**
     * Below Lollipop the map fragment is looked up in the fragment manager, and from Lollipop on
     * in this fragment's child manager; both use the id mapContainer.
     */
    private MapFragment getMapFragment() {
        FragmentManager fm = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            fm = getFragmentManager();
        } else {
            fm = getChildFragmentManager();
        }
        return (MapFragment) fm.findFragmentById(R.id.mapContainer);
    }

    /**
     * Returns early without a fragment manager; otherwise googleMap is set when the map is ready
     * and the redraw runs right after.
     */
    private void initMap() {
        if (getFragmentManager() == null) {
            Log.d("BEACON","Fragment manager not avaiable.");
            return;
        }

        final MapFragment mapFragment = getMapFragment();

        Log.i("BEACON","mapFragment " + mapFragment);
        if (mapFragment != null)
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap map) {
                    googleMap = map;
                    handlerAsyncMap();
                }
            });
    }

    /**
     * Clears the map, redraws all store markers and the user marker, then moves the camera if a
     * framing rule applies.
     */
    private void handlerAsyncMap() {

        try {

            if(googleMap !=null) {
                final LatLngBounds.Builder builder = new LatLngBounds.Builder();

                List<DistanceBean> distanceBeanList = new ArrayList<DistanceBean>();

                if (lastNegozioAllResponse != null) {
                    googleMap.clear();
                    // A new adapter over the same list whose positions the marker snippets hold.
                    GoogleMap.InfoWindowAdapter infoWindowAdapter = new StoreLocatorInfoWindow(layoutInflater, lastNegozioAllResponse.getListaNegozio());
                    googleMap.setInfoWindowAdapter(infoWindowAdapter);

                    // indice del negozio nella lista completa, usato come snippet dall'info window
                    int countNegozi = 0;
                    for (NegozioBean nb : lastNegozioAllResponse.getListaNegozio()) {
                        // Stores whose major is below the likemeapp_major resource value, or that
                        // lack coordinates, get no marker, but countNegozi still advances, so the
                        // snippets keep matching positions in the full list; for example, with the
                        // second store skipped, the third gets snippet "2".
                        if(nb.getMajor() >= Integer.parseInt(getString(R.string.likemeapp_major))) {
                            if (nb.getLatitudine() != null && nb.getLongitudine() != null) {
                                Log.i("BEACON", nb.getLatitudine() + " " + nb.getLongitudine());

                                LatLng storeLatLng = new LatLng(nb.getLatitudine(), nb.getLongitudine());

                                // Without a location, each shown store goes into the bounds, which
                                // are used only by the firstBound framing; with a location, stores
                                // are only collected with their distance so a few can be picked
                                // later.
                                if (lastLocation == null) {
                                    builder.include(storeLatLng);
                                } else {
                                    float[] results = new float[1];
                                    // distanceBetween writes the distance in meters into
                                    // results[0].
                                    Location.distanceBetween(lastLocation.getLatitude(), lastLocation.getLongitude(), storeLatLng.latitude, storeLatLng.longitude, results);

                                    DistanceBean distanceBean = new DistanceBean();
                                    distanceBean.setDistance(results[0]);
                                    distanceBean.setLatLng(storeLatLng);

                                    distanceBeanList.add(distanceBean);
                                }

                                // Stores with active promotions use ic_launcher, the others
                                // pin_map_nu.
                                int drawableMarker = R.drawable.ic_launcher;
                                //if non ci sono notifiche non mandare in rendering l'immagine delle notifiche
                                if(!nb.isPromoAttive()) {
                                    drawableMarker = R.drawable.pin_map_nu;
                                }

                                // The snippet carries the store's index in the full list, which
                                // StoreLocatorInfoWindow reads back.
                                googleMap.addMarker(new MarkerOptions()
                                        .position(storeLatLng)
                                        .draggable(true)
                                        .snippet(String.valueOf(countNegozi))
                                        .icon(BitmapDescriptorFactory.fromResource(drawableMarker)));
                            }
                        }
                        countNegozi++;
                    }
                }

                // Counts how many collected stores are added to the bounds.
                int count = 0;
                if (lastLocation != null) {
                    googleMap.addMarker(new MarkerOptions()
                            .position(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.omino_bufo))
                    );
                    LatLng userLatLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                    builder.include(userLatLng);

                    // After sorting with DistanceComparator, the loop stops once count passes 3,
                    // so at most the first four stores join the bounds: with six stores, count
                    // becomes 4 after the fourth include and the loop ends.
                    Collections.sort(distanceBeanList, new DistanceComparator());
                    for(DistanceBean distanceBean : distanceBeanList) {
                        builder.include(distanceBean.getLatLng());
                        count++;
                        if(count>3) {
                            break;
                        }
                    }

                    // The camera moves, with 100 px padding, only when at least one store was
                    // added and no fit has happened since the last onResume; later fixes only
                    // redraw the markers.
                    if(count>0 && !firstGeoLocal) {
                        LatLngBounds limits = builder.build();
                        Log.d("BEACON", "Mappa: [" + limits.toString() + "]");
                        moveCamera(builder,100);
                        firstGeoLocal = true;
                    }
                } else if (firstBound) {
                    firstBound = false;
                    LatLng nord = new LatLng(46.8752134, 5.67993164);
                    LatLng sud = new LatLng(36.50963616, 18.86352539);
                    builder.include(nord);
                    builder.include(sud);
                    Log.d("BEACON", "Mappa firstBound nord: [" + nord.toString() + "]");
                    Log.d("BEACON", "Mappa firstBound sud: [" + sud.toString() + "]");
                    moveCamera(builder,20);
                }
            }
            // Reached only when onMapReady handed over a null map.
            if (googleMap == null) {
                Toast.makeText(getActivity(), "Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
            }

        } catch(Throwable ex) {
            Log.e("ERROR",ex.getMessage());
        }
    }

    /**
     * The move waits for the map-loaded callback, because a bounds update needs the map to be laid
     * out; each call replaces the previous callback, so only the latest bounds are applied.
     */
    private void moveCamera(LatLngBounds.Builder builder, int size) {
        final LatLngBounds limits = builder.build();
        final CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(limits, size);
        googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                googleMap.moveCamera(cu);
            }
        });
    }

    /**
     * Null fixes are ignored; each real fix is stored and triggers a full redraw.
     */
    @Override
    public void onLocationChanged(Location location) {
        if(location!=null) {
            lastLocation = location;
            initMap();
        }
    }

    /**
     * Provider status changes, and the enable and disable callbacks below, are not acted on.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}

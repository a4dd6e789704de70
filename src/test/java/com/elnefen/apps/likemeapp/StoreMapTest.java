/*
 * Opens PromozioneListActivity with a stored uuidCode and Bluetooth LE present and on. It checks
 * the map through the log lines that GoogleMap writes under the tag "GoogleMap", in the order they
 * were written. The first test checks three shop markers and the first camera frame. A simulated
 * GPS fix then re-adds the shops with a user marker and reframes the camera. The test also opens
 * one shop's info window and reads its texts. The second test presets six shops and checks that
 * only the four nearest are framed with the user.
 */
package com.elnefen.apps.likemeapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnefen.shopit.common.bean.NegozioBean;
import com.elnefen.shopit.common.response.NegozioAllResponse;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class StoreMapTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Activity home;

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // loadedBundle waits until the stored bundle has loaded, then stores a fresh uuidCode so
        // the home activity treats the user as registered.
        TestSupport.loadedBundle().setUuidCode(app, UUID.randomUUID().toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void mapShowsShopsFramesTheUserAndDescribesAMarker() throws Exception {
        home = Robolectric.buildActivity(PromozioneListActivity.class).setup().get();
        TestSupport.waitFor(() -> map("addMarker").size() == 3);
        // Icons appear in the log as hex resource ids; the first two shops get ic_launcher and the
        // third gets pin_map_nu.
        String icon = " icon resource 0x" + Integer.toHexString(R.drawable.ic_launcher);
        String pin = " icon resource 0x" + Integer.toHexString(R.drawable.pin_map_nu);
        List<String> shops = Arrays.asList("addMarker position lat/lng: (41.9009,12.4801) snippet 0" + icon,
                "addMarker position lat/lng: (40.843,14.249) snippet 1" + icon,
                "addMarker position lat/lng: (45.0677,7.6825) snippet 2" + pin);
        assertEquals(shops, map("addMarker"));
        assertEquals(Arrays.asList("moveCamera bounds LatLngBounds{southwest=lat/lng: (36.50963616,5.67993164), "
                + "northeast=lat/lng: (46.8752134,18.86352539)} padding 20"), map("moveCamera"));

        fix(43.0, 12.0);
        // Waiting for a second moveCamera line ensures the fix has been handled before the markers
        // are read.
        TestSupport.waitFor(() -> map("moveCamera").size() == 2);
        List<String> user = new ArrayList<>(shops);
        user.add("addMarker position lat/lng: (43.0,12.0) snippet null icon resource 0x" + Integer.toHexString(R.drawable.omino_bufo));
        // The fix re-adds the three shops (entries 3 to 5) and then the user marker. The camera
        // frame then spans them all: the south-west corner takes latitude 40.843 and longitude
        // 7.6825, and the north-east corner takes 45.0677 and 14.249. The user's point (43.0,
        // 12.0) falls inside these bounds.
        assertEquals(user, map("addMarker").subList(3, 7));
        assertEquals("moveCamera bounds LatLngBounds{southwest=lat/lng: (40.843,7.6825), "
                + "northeast=lat/lng: (45.0677,14.249)} padding 100", map("moveCamera").get(1));

        Fragment storeMap = home.getFragmentManager().findFragmentById(R.id.shopit_home_content_fragment);
        GoogleMap[] googleMap = new GoogleMap[1];
        ((MapFragment) storeMap.getChildFragmentManager().findFragmentById(R.id.mapContainer)).getMapAsync(m -> googleMap[0] = m);
        TestSupport.waitFor(() -> googleMap[0] != null);
        // GoogleMap's private markers list is read by reflection to find the marker whose snippet
        // is "2".
        for (Marker marker : (List<Marker>) TestSupport.getField(GoogleMap.class, googleMap[0], "markers")) {
            if ("2".equals(marker.getSnippet())) {
                marker.showInfoWindow();
            }
        }
        // The shown info window is added as a child of the map fragment's view, so its texts are
        // found from mapContainer.
        View window = home.findViewById(R.id.mapContainer);
        assertEquals("Ferramenta Esposito", text(window, R.id.tv_infowindow_storeName));
        assertEquals("Corso Vittorio Emanuele II 45, Torino", text(window, R.id.tv_infowindow_storeIndirizzo));
        assertEquals(4, ((BitmapDrawable) ((ImageView) window.findViewById(R.id.btnNegozio)).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void onlyTheFourNearestShopsAreFramedWithTheUser() throws Exception {
        NegozioAllResponse shops = new NegozioAllResponse();
        shops.setListaNegozio(new ArrayList<>());
        for (double latitude : new double[] {46, 41, 45, 42, 44, 43}) {
            NegozioBean shop = new NegozioBean();
            shop.setMajor(10);
            shop.setLatitudine(latitude);
            shop.setLongitudine(10.0);
            shops.getListaNegozio().add(shop);
        }
        // Putting the six shops in StoreMapFragment's static field before the activity starts
        // makes the map use them.
        TestSupport.setStatic(StoreMapFragment.class, "lastNegozioAllResponse", shops);
        home = Robolectric.buildActivity(PromozioneListActivity.class).setup().get();
        fix(40.0, 11.0);
        TestSupport.waitFor(() -> map("moveCamera").size() == 2);
        // The user is at (40, 11) and the shops are at longitude 10. The nearest four shops are at
        // latitudes 41 to 44, and those at 45 and 46 are left out. The bounds then run from (40,
        // 10) to (44, 11).
        assertEquals("moveCamera bounds LatLngBounds{southwest=lat/lng: (40.0,10.0), "
                + "northeast=lat/lng: (44.0,11.0)} padding 100", map("moveCamera").get(1));
    }

    private void fix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // The fix is delivered through Robolectric's LocationManager shadow as a GPS update.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    private String text(View window, int id) {
        return ((TextView) window.findViewById(id)).getText().toString();
    }

    /**
     * The log accumulates over the test, so counts such as size() == 2 rely on each map call
     * writing exactly one line.
     */
    private List<String> map(String prefix) {
        return ShadowLog.getLogsForTag("GoogleMap").stream().map(log -> log.msg)
                .filter(msg -> msg.startsWith(prefix)).collect(Collectors.toList());
    }
}

package com.elnefen.apps.likemeapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elnefen.apps.shopit.utility.BundleSingleton;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import shopitrest.ShopItRestServer;

/**
 * Shared by the tests: a fresh process state (the app keeps some in statics), the ShopItRest
 * stand-in running, and waiting on the app's background threads.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Clears the app's static state, as a new process would, and starts the server stand-in. */
    public static void newProcess() throws Exception {
        setStatic(BundleSingleton.class, "instance", null);
        setStatic(StoreMapFragment.class, "lastNegozioAllResponse", null);
        ShopItRestServer.start();
    }

    /** Lets MediaPlayer.create play any sound, as a device would; returns the players it creates. */
    public static List<ShadowMediaPlayer> mediaPlayers() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        return players;
    }

    /** Loads the stored bundle as SplashScreen would and waits for it. */
    public static BundleSingleton loadedBundle() {
        BundleSingleton bundle = BundleSingleton.getInstance(RuntimeEnvironment.getApplication());
        if (!bundle.isLoaded()) {
            bundle.load(RuntimeEnvironment.getApplication(), new com.elnefen.apps.shopit.utility.BundleLoaderCompletationHandler() {
                public void loadComplete() {
                }

                public void loadError(Exception error) {
                }
            });
        }
        waitFor(bundle::isLoaded);
        return bundle;
    }

    /** Runs the main looper until the condition holds (background threads and tasks finish). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A private field's value; owner is null for a static field. */
    public static Object getField(Class<?> clazz, Object owner, String name) throws Exception {
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    public static void setStatic(Class<?> clazz, String name, Object value) throws Exception {
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}

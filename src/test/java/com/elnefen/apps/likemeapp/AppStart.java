/*
 * Follows the app's own navigation from the launcher. start drives one screen at a time, show
 * prints and draws it, and printTexts walks its view tree. ShopItRestServer is started first so
 * that screens calling the server get answers.
 */
package com.elnefen.apps.likemeapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elnefen.apps.shopit.utility.BundleSingleton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import shopitrest.ShopItRestServer;

/**
 * Starts the app as its host would: the launcher activity of the manifest, under the app's own
 * Application, with the main looper run forward. Each screen reached is printed with its visible
 * texts and drawn to target/screens/. It clicks and types nothing. Run it with the README's start
 * command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        ShopItRestServer.start();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Stops after five screens, or as soon as a screen starts no activity, so a cycle of
        // screens cannot run forever.
        for (int screen = 1; intent != null && screen <= 5; screen++) {
            Class<?> clazz = Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(clazz.asSubclass(Activity.class), intent).setup().get();
            // Polls up to 50 times at 100 ms, so for at most 5 s of real time, for the shared
            // bundle to load; if it never loads, the screen is shown anyway.
            for (int i = 0; i < 50 && !BundleSingleton.getInstance(activity).isLoaded(); i++) {
                Thread.sleep(100);
            }
            // Runs the main-thread work posted meanwhile, such as a load handler's runOnUiThread,
            // so the screen is captured after it settles.
            shadowOf(Looper.getMainLooper()).idle();
            show(screen, activity);
            // Cleared so that only an activity started by this screen leads on.
            intent = null;
            for (int second = 0; second < 5 && intent == null; second++) {
                // Advances simulated time one second at a time, so delayed transitions of up to
                // five seconds can fire.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }
    }

    private static void show(int screen, Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        System.out.println("== screen " + screen + ": " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The bitmap takes the decor view's size from the layout pass that setup ran under the
        // configured qualifiers.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, screen + "-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + png.getPath());
    }

    private static void printTexts(View view) {
        // A hidden view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // EditText is tested first because it is itself a TextView; other clickable text views
            // are reported as buttons.
            String kind = view instanceof EditText ? "field" : view.isClickable() ? "button" : "text";
            // Empty text falls back to the hint in parentheses, and then to an empty string.
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "(" + text.getHint() + ")" : "";
            System.out.println("   " + kind + ": " + shown);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}

/*
 * Launches the splash screen under Robolectric and records it, then advances the main looper ten
 * seconds and records the screen the splash started as "home". Recording prints the activity's
 * simple class name with its texts, then draws its root view into a full-size ARGB bitmap saved as
 * a PNG under target/start. Native graphics mode lets that drawing produce real pixels.
 */
package com.selvoro.tlq;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.selvoro.tlq.ui.login.SplashActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start (README): the stand-in server, then the app from its launcher under Robolectric.
 * Prints each screen's texts and writes a picture of each to target/start/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends JobBase {

    @Test
    public void launch() throws Exception {
        Activity splash = start(SplashActivity.class);
        show("splash", splash);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        show("home", follow(splash));
    }

    static void show(String name, Activity activity) throws Exception {
        View root = root(activity);
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + texts(root));
        // Sized from the root's laid-out bounds; a root with width or height 0 makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/start");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

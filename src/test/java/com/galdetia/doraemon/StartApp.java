package com.galdetia.doraemon;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (README): starts the server replacement on a free local port, launches MainActivity through
 * its real start in Robolectric, lets it load and writes a picture of the screen to target/start-screen.png.
 * Not part of the test run (surefire picks *Test classes); run it with -Dtest=StartApp.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        // startApp alone may return before the screen has loaded; the extra settle lets the
        // pending work finish first.
        startApp();
        settle();
        View screen = activity.getWindow().getDecorView();
        // NATIVE graphics mode makes the decor view really draw into this bitmap.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory, which the build's target folder has to be
        // under.
        File file = new File("target", "start-screen.png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect on it.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The start screen is in " + file.getAbsolutePath());
    }
}

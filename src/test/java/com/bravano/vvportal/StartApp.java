/*
 * Runs the app end to end, either as a test or as a program whose main runs this class through
 * JUnitCore, prints any failure traces and exits 0 on success and 1 otherwise. The test starts the
 * local PortalServer on the port of the server_url setting, launches MainActivity, waits until the
 * list has rows, prints the visible texts of the title bar and each row, and draws the whole
 * window into a PNG. The server is stopped in finally, so a failed wait or write does not leave it
 * running.
 */
package com.bravano.vvportal;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.touchv.aHtn352.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import portalserver.PortalServer;

/**
 * Starts the app as its host would: the server stand-in, then the launcher activity under
 * Robolectric. Prints what the screen shows and writes target/screenshot.png.
 * Run: mvn -q test-compile exec:java
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    public static void main(String[] args) {
        // Going through JUnitCore lets the RunWith runner set up the Android environment; a plain
        // call to start would have none.
        Result result = new JUnitCore().run(StartApp.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        // The exit code lets a calling script tell success from failure.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        PortalServer server = TestSupport.startServer();
        try {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            View screen = controller.get().getWindow().getDecorView();
            RecyclerView list = screen.findViewById(R.id.recycler_view);
            // Waits for both data in the adapter and laid-out child rows; waitUntil runs the main
            // looper between checks so broadcasts and layout passes get processed.
            TestSupport.waitUntil(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);

            System.out.println("Title bar: " + TestSupport.texts(screen.findViewById(R.id.title_bar)));
            for (int i = 0; i < list.getChildCount(); i++) {
                System.out.println("Row " + (i + 1) + ": " + TestSupport.texts(list.getChildAt(i)));
            }

            // The class's NATIVE graphics mode is what makes drawing produce real pixels in this
            // bitmap.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/screenshot.png");
        } finally {
            // Stops the server on every path.
            server.stop();
        }
    }
}

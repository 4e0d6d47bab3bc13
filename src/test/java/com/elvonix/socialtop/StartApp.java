/*
 * Runs the app as a JUnit test with native graphics, so the decor view can be drawn into a real
 * bitmap. The loop moves the main looper's clock forward and, whenever the current activity has
 * started another, follows to it. collect() then walks the final view tree for visible text.
 */
package com.elvonix.socialtop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * README's start command (not part of the test run): starts the launcher activity against the
 * stand-in server, lets the app run for 5 s of its time, following the screens it opens, then
 * prints the screen it reached and saves its picture as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppHarness {

    @Test
    public void run() throws Exception {
        Activity current = launch();
        // 50 ticks of 100 ms each give the app 5000 ms of looper time.
        for (int tick = 0; tick < 50; tick++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // idleFor only moves the main looper. This real 20 ms pause, about 1 s over the loop,
            // gives work on other threads time to run between ticks.
            Thread.sleep(20);
            // getNextStartedActivity removes the intent it returns, so each started screen is
            // followed once.
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null) {
                current = start(next);
            }
        }
        View root = current.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("Screen: " + current.getClass().getName() + "\nTexts:" + texts);
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File file = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file.getAbsolutePath());
    }

    private static void collect(View view, StringBuilder texts) {
        // A view that is not shown hides its whole subtree, so the walk stops here.
        if (!view.isShown()) {
            return;
        }
        // Only non-empty texts with some on-screen area are listed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

/*
 * JUnit entry point plus one Robolectric test that walks the first-run path. main turns off
 * preinstrumented jars, sets default server URL properties, runs this class with JUnitCore, prints
 * failure traces and exits with 0 or 1. launch follows each started intent into a real activity
 * and hands every screen to show, which renders it with native graphics and lists its visible
 * texts.
 */
package com.dradetro.emoji;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradetro.emoji.ui.GuideActivity;
import com.dradetro.emoji.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way Robolectric hosts it (the README's start command). A fresh install opens
 * the guide; its last page leads to the main tabs. Each screen is written to target/screen-*.png
 * and its visible texts are printed. The app uses the picture server stand-in on 127.0.0.1:8889
 * unless the emoji.base.url and emoji.upload.url properties say otherwise.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // Only emoji.base.url is checked; when it is set, emoji.upload.url is left as given, even
        // if it is unset.
        if (System.getProperty("emoji.base.url") == null) {
            System.setProperty("emoji.base.url", "http://127.0.0.1:8889/");
            System.setProperty("emoji.upload.url", "http://127.0.0.1:8889/images");
        }
        // Runs in the same JVM, so the system properties set above are visible to the app under
        // test.
        Result result = JUnitCore.runClasses(AppLauncher.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws IOException {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric only records started activities, so the intent MainActivity starts is
        // replayed to build a real GuideActivity.
        Intent guideIntent = shadowOf(first).getNextStartedActivity();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        show("guide", guide);

        ((ViewPager) guide.findViewById(R.id.view_pager)).setCurrentItem(3);
        // setCurrentItem(3) selects the fourth page; idling lets the change settle before save is
        // looked up and clicked.
        shadowOf(getMainLooper()).idle();
        guide.findViewById(R.id.save).performClick();
        Intent mainIntent = shadowOf(guide).getNextStartedActivity();
        show("main", Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get());
    }

    private static void show(String name, Activity activity) throws IOException {
        // Pending layout must run first, or the decor view may still have zero size and
        // createBitmap would throw.
        shadowOf(getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, because FileOutputStream does not create it.
        File file = new File("target", "screen-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + file + ")");
        printTexts(root);
    }

    private static void printTexts(View view) {
        // This is a pre-order walk, so texts print in layout order; hidden views and empty texts
        // are skipped.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}

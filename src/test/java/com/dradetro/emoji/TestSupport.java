package com.dradetro.emoji;

import android.widget.TextView;

import com.dradetro.server.PictureServer;

import butterknife.internal.DebouncingOnClickListener;

import de.greenrobot.event.EventBus;

import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the Robolectric tests.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Starts the picture server stand-in once per JVM on a free port and points the app at it.
     */
    public static synchronized String startServer() throws IOException {
        if (System.getProperty("emoji.base.url") == null) {
            PictureServer server = PictureServer.start(0);
            String url = "http://127.0.0.1:" + server.port() + "/";
            System.setProperty("emoji.base.url", url);
            System.setProperty("emoji.upload.url", url + "images");
        }
        return System.getProperty("emoji.base.url");
    }

    /**
     * Drops the subscribers that earlier tests left on the default EventBus, and turns ButterKnife's
     * click debouncing back on where a test ended before the looper ran.
     */
    public static void reset() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.set(null, true);
    }

    public static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, for work that ends on another thread.
     */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("Timed out waiting");
    }

    /**
     * The text of the latest tip; Tip shows its text in a custom toast view.
     */
    public static String latestTip() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }
}

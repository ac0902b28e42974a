package net.nf21.pro;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import net.nf21.pro.activities.MyApplication;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;

import stubserver.StubServer;

/** Starts the replacement server for the tests, and idles the main looper until the app's answers arrive. */
public final class TestUtil {

    private static StubServer server;

    private TestUtil() {
    }

    /**
     * A fresh server (state seeded anew) on a free port, with the app pointed at it. Also reopens
     * ButterKnife's static click debounce, which stays shut when a test ends right after a click.
     */
    public static StubServer startServer() throws Exception {
        // Reflection on ButterKnife's private static field. If a library update renames it,
        // getDeclaredField throws and every test's setup fails.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        if (server != null) {
            // Only one server runs at a time, so the previous test's server is stopped first.
            server.stop();
        }
        server = StubServer.start(0);
        // This is set after start(), since the chosen port is known only then.
        MyApplication.apiUrl = server.baseUrl();
        return server;
    }

    /** The server's answer to a GET of path (relative to the app's apiUrl). */
    public static String read(String path) throws Exception {
        try (InputStream in = new URL(MyApplication.apiUrl + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public static void idleUntil(BooleanSupplier done) {
        // Gives up after 15 s. The condition is checked before each idle, so one that is already
        // true costs only the final idle.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The pause lets the server's and the app's worker threads answer between idles.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle runs whatever the last answer posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

/*
 * Shares one stub server across all tests and prepares each test to use it. get() starts the
 * server lazily with a temporary storage folder. On every call it then points external storage
 * there, resets the server, clears xUtils' static download counter and publishes the server base
 * through the system property the app reads for its hosts. await and settle drive the main looper
 * in 20 ms steps while background threads run, since answers are posted back to it. freshFile and
 * settle read the static server, so get() must have run first.
 */
package com.zentera.secooseller;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zentera.secooseller.config.MyRequestParams;
import com.zentera.secooseller.stub.SellerServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.shadows.ShadowEnvironment;

/** The replacement server for tests: started once, reset for each test, with the app's hosts pointed at it. */
public final class TestServer {
    private static SellerServer server;
    /**
     * The external storage of every test: a short folder. xUtils locks each download under a hash of its path that
     * tells apart only the start of a long path, so under Robolectric's long per-test folders, downloads of different
     * files at one time could share a lock and fail.
     */
    private static Path storage;

    /** The server with its seed data. */
    public static synchronized SellerServer get() {
        try {
            if (server == null) {
                // Created once and never stopped, so later tests reuse it; only reset() clears its
                // state between tests.
                server = SellerServer.start(0);
                storage = Files.createTempDirectory("sd");
            }
            // Set on every call, so each test sees the short folder and not only the first one.
            ShadowEnvironment.setExternalStorageDirectory(storage);
            server.reset();
            // xUtils counts running downloads in a static and frees a slot only when a download's
            // end is delivered; a test that ended before delivery would keep its slots taken and leave
            // later downloads waiting.
            Field running = Class.forName("org.xutils.http.HttpTask").getDeclaredField("sCurrFileLoadCount");
            running.setAccessible(true);
            AtomicInteger slots = (AtomicInteger) running.get(null);
            // notifyAll needs the counter's monitor held; it wakes threads that wait on the
            // counter for a free slot after the count drops to zero.
            synchronized (slots) {
                slots.set(0);
                slots.notifyAll();
            }
        } catch (IOException | ReflectiveOperationException e) {
            // Failing here stops the test at setup instead of letting it run against a
            // half-prepared server.
            throw new IllegalStateException(e);
        }
        // Set after the reset, so a test that pointed the property elsewhere is pointed back at
        // the stub server.
        System.setProperty(MyRequestParams.SERVER_SETTING, server.base());
        return server;
    }

    /** A file url of the server no other test has asked for (downloads of one path share xUtils state). */
    public static String freshFile(String name) {
        // The random UUID keeps two calls with one name apart: the name a.png gives base +
        // /files/<uuid>-a.png.
        return server.base() + "/files/" + java.util.UUID.randomUUID() + "-" + name;
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void await(Callable<Boolean> condition) {
        // The deadline is checked only after the condition is false, so a condition that is
        // already true returns at once without stepping.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out");
                }
                step();
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper until the server has had no request for 300 ms (5 s at most): a screen's answers and the
     * downloads they start then end within its own test, not on a later test's files and dialogs.
     */
    public static void settle() {
        long end = System.currentTimeMillis() + 5000;
        long quiet = System.currentTimeMillis();
        int seen = server.requests.size();
        try {
            // Stops after 300 ms without a new request, or after 5 s overall. Each new request
            // restarts the quiet window: requests seen at 100 ms and 250 ms make it stop near 550
            // ms.
            while (System.currentTimeMillis() < end && System.currentTimeMillis() - quiet < 300) {
                step();
                if (server.requests.size() != seen) {
                    seen = server.requests.size();
                    quiet = System.currentTimeMillis();
                }
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the main looper and the other threads run for 20 ms. */
    private static void step() throws InterruptedException {
        // idleFor advances the looper clock so messages due within 20 ms run. The real sleep then
        // gives server and download threads time to post their results.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        Thread.sleep(20);
    }

    private TestServer() {
    }
}

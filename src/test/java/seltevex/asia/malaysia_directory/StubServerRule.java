package seltevex.asia.malaysia_directory;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/**
 * Starts the stand-in server on a free port of this machine and points the app's settings at it.
 */
public class StubServerRule extends ExternalResource {
    private StubServer server;

    @Override
    protected void before() throws Throwable {
        server = new StubServer(0, Paths.get("stubs/server/data"));
        System.setProperty("server.url", server.baseUrl());
        System.setProperty("groupon.url", server.baseUrl() + "/groupon");
        System.setProperty("places.url", server.baseUrl() + "/nearbysearch");
    }

    @Override
    public void after() {
        server.stop();
    }

    public String baseUrl() {
        return server.baseUrl();
    }

    /** Runs the main looper until the condition holds: downloads finish on other threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("Condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}

package com.lorvenor.beidou_android;

import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The stand-ins that the app talks to in tests, started once and named to the app through the
 * system properties that it reads for its servers. Call backend() before the app starts
 * (@BeforeClass).
 * It also names the VM as Android's, as Retrofit and OkHttp look for it, so that they deliver
 * answers on the main thread as they do on a device.
 */
public class StandIns {
    public static final int CLASS_PORT = 9090;

    private static BackendServer backend;
    private static int backendPort;

    public static synchronized BackendServer backend() throws IOException {
        System.setProperty("java.vm.name", "Dalvik");
        if (backend == null) {
            backend = new BackendServer(backendPort, "127.0.0.1", CLASS_PORT);
            backend.start();
            backendPort = backend.port();
            System.setProperty("restapi.base_url", backend.baseUrl());
            System.setProperty("courseware.base_url", backend.baseUrl());
        }
        return backend;
    }

    /** Stops the backend; the next backend() starts it again on the same port. */
    public static synchronized void stopBackend() {
        backend.stop();
        backend = null;
    }

    /** Runs the main looper, where the app's answers arrive, until done or the time is up. */
    public static void idleUntil(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}

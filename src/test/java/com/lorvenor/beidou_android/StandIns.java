package com.lorvenor.beidou_android;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.lorvenor.socket.service.SocketService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import classserver.ClassServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The stand-ins that the app talks to in tests, started once and named to the app through the
 * system properties that it reads for its servers. Call backend() before the app starts
 * (@BeforeClass).
 * It also names the VM as Android's, as Retrofit and OkHttp look for it, so that they deliver
 * answers on the main thread as they do on a device.
 */
public class StandIns {
    private static BackendServer backend;
    private static int backendPort;
    private static ClassServer classServer;
    private static int classPort;

    public static synchronized BackendServer backend() throws IOException {
        // Set on every call, before any HTTP client is built.
        System.setProperty("java.vm.name", "Dalvik");
        // The class server starts first, as the backend is given its port.
        if (classServer == null) {
            classServer();
        }
        if (backend == null) {
            // After stopBackend() the earlier port is passed back, so the URLs set below still
            // hold.
            backend = new BackendServer(backendPort, "127.0.0.1", classPort);
            backend.start();
            backendPort = backend.port();
            // Set only after start, since the base URL carries the port.
            System.setProperty("restapi.base_url", backend.baseUrl());
            System.setProperty("courseware.base_url", backend.baseUrl());
        }
        return backend;
    }

    public static synchronized ClassServer classServer() throws IOException {
        if (classServer == null) {
            // After stopClassServer() the earlier port is passed back, so the backend's address
            // for it still holds.
            classServer = new ClassServer(classPort);
            classServer.start();
            classPort = classServer.port();
        }
        return classServer;
    }

    /** The class server while it runs, else null. */
    public static ClassServer classServerOrNull() {
        return classServer;
    }

    public static int classPort() {
        return classPort;
    }

    /** Stops the class server; the next classServer() starts it again on the same port. */
    public static synchronized void stopClassServer() throws IOException {
        // Throws NullPointerException when the server is not running.
        classServer.stop();
        classServer = null;
    }

    /** Binds the class server's service for the screen about to start, as Android would. */
    public static ServiceController<SocketService> socketService() {
        // Created but not bound; its binder is registered so the screen's bindService receives it.
        ServiceController<SocketService> service = Robolectric.buildService(SocketService.class).create();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), SocketService.class), service.get().onBind(new Intent()));
        return service;
    }

    /** Stops the backend; the next backend() starts it again on the same port. */
    public static synchronized void stopBackend() {
        backend.stop();
        backend = null;
    }

    /**
     * Runs the main looper, where the app's answers arrive, until done or the time is up; the
     * looper's clock moves on with the time waited.
     */
    public static void idleUntil(BooleanSupplier done, long millis) throws InterruptedException {
        // The limit is wall-clock: each turn moves the looper's clock 10 ms and sleeps 10 ms so
        // work on other threads, such as HTTP, can finish.
        long end = System.currentTimeMillis() + millis;
        // done is checked first, so a condition already true runs nothing.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }
}

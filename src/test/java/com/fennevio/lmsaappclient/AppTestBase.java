package com.fennevio.lmsaappclient;

import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Intent;

import com.fennevio.host.AndroidSystem;
import com.fennevio.host.DeviceDataProvider;
import com.fennevio.host.PcStandIn;
import com.fennevio.lmsaappclient.ui.FlashActivity;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** Runs the app as the start does: the host's activity manager and data providers installed. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;
    protected int cmdPort, dataPort, extendDataPort;

    @Before
    public void installHost() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AndroidSystem.install();
        DeviceDataProvider.install();
        // ButterKnife refuses taps until a post on the main looper enables them again; Robolectric
        // drops that post when a test ends, so each test starts with taps enabled.
        Field taps = DebouncingOnClickListener.class.getDeclaredField("enabled");
        taps.setAccessible(true);
        taps.setBoolean(null, true);
    }

    protected static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Starts the app as the PC does over USB and waits until the cmd port answers. */
    protected void startApp() throws Exception {
        cmdPort = freePort();
        dataPort = freePort();
        extendDataPort = freePort();
        app.startActivity(new Intent(app, FlashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("cmdPort", cmdPort).putExtra("dataPort", dataPort).putExtra("extendDataPort", extendDataPort));
        waitForPort(cmdPort);
    }

    protected void waitForPort(int port) throws Exception {
        for (int i = 0; i < 100; i++) {
            AndroidSystem.run(50);
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                return;
            } catch (IOException notYet) {
                // keep waiting
            }
        }
        fail("port " + port + " never opened");
    }

    /** Runs blocking I/O on another thread while the main looper turns, as the phone's would. */
    protected static <T> T await(Callable<T> io) throws Exception {
        Future<T> result = Executors.newSingleThreadExecutor().submit(io);
        for (int i = 0; i < 1000 && !result.isDone(); i++) {
            AndroidSystem.run(20);
        }
        try {
            return result.get(1, java.util.concurrent.TimeUnit.MILLISECONDS);
        } catch (ExecutionException e) {
            throw (Exception) e.getCause();
        }
    }

    /** Takes the files the phone pushes on the data port while the action's reply is awaited. */
    protected Future<List<String>> receiveFiles(File folder) {
        return Executors.newSingleThreadExecutor().submit(() -> PcStandIn.receiveFiles("127.0.0.1", dataPort, folder));
    }

    /** Sends one action on the socket and returns the reply. */
    protected static String call(Socket socket, String action, String... params) throws Exception {
        PcStandIn.sendAction(socket.getOutputStream(), action, "7", params);
        return await(() -> PcStandIn.readReply(socket.getInputStream()));
    }
}

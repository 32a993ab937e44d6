package com.talririo;

import android.os.Looper;

import com.talririo.publicApi.Constants;
import com.talririo.smart.base.RetrofitCore;
import com.talririo.smart.plugin.api.HomeService;
import com.talririo.smart.plugin.data.DataManager;

import org.robolectric.Shadows;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubcloud.CloudServer;

/** Starts the stand-in cloud (stubs/server) on free ports of this machine and points the app's server setting at it. */
public final class TestCloud {
    private TestCloud() {
    }

    private static final Random RANDOM = new Random();

    /** Ports below the ephemeral range, so that no client connection holds port + 1 of the channel. */
    public static CloudServer start() throws IOException {
        int port = 0;
        for (int tries = 0; tries < 50 && !(free(port) && free(port + 1)); tries++) {
            port = 20000 + 2 * RANDOM.nextInt(5000);
        }
        CloudServer server = CloudServer.start(port);
        Constants.WEB_ADDR = "127.0.0.1";
        Constants.WEB_PORT = port;
        try {
            // DataManager is one per process and keeps the service built for the first test's address
            Field service = DataManager.class.getDeclaredField("service");
            service.setAccessible(true);
            service.set(DataManager.getInstance(), RetrofitCore.service(HomeService.class));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return server;
    }

    /** Starts it on a copy of channel-data.json in which the first `from` reads `to`. */
    public static CloudServer startWithChannel(String from, String to) throws IOException {
        Path copy = Files.createTempFile("channel", ".json");
        copy.toFile().deleteOnExit();
        String data = new String(Files.readAllBytes(Paths.get("stubs/server/channel-data.json")), StandardCharsets.UTF_8);
        Files.write(copy, data.replaceFirst(Pattern.quote(from), Matcher.quoteReplacement(to)).getBytes(StandardCharsets.UTF_8));
        System.setProperty("channel.data", copy.toString());
        try {
            return start();
        } finally {
            System.clearProperty("channel.data");
        }
    }

    private static boolean free(int port) {
        try (ServerSocket probe = new ServerSocket(port, 1, InetAddress.getLoopbackAddress())) {
            return port > 0;
        } catch (IOException e) {
            return false;
        }
    }

    /** Runs the main looper until the condition holds (replies come from the server on other threads). */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
        return condition.getAsBoolean();
    }
}

package com.elnolin.embed.remote;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

/**
 * The cloud stand-in (stubs/cloud/cloud.py) as a class rule: on a free port and a free MQTT port,
 * reached through cloud.host, recording into a temporary folder.
 */
public class CloudStandIn extends ExternalResource {

    private final TemporaryFolder records = new TemporaryFolder();
    private Process process;
    private int port;

    @Override
    protected void before() throws Throwable {
        records.create();
        port = freePort();
        process = new ProcessBuilder("python3", "stubs/cloud/cloud.py", String.valueOf(port), records.getRoot().getPath(),
                String.valueOf(freePort())).redirectErrorStream(true).redirectOutput(file("log")).start();
        System.setProperty("cloud.host", "127.0.0.1:" + port);
        // 9999: its message socket (is the port taken? see the log)
        await("cloud stand-in, see " + file("log") + ",", () -> listening(port) && listening(9999));
    }

    @Override
    protected void after() {
        process.destroy();
        try {
            process.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        System.clearProperty("cloud.host");
        records.delete();
    }

    /** A file or folder under the records folder. */
    public File file(String name) {
        return new File(records.getRoot(), name);
    }

    public String url(String path) {
        return "http://127.0.0.1:" + port + path;
    }

    /** The body, or "" when nothing answers yet. */
    public static String get(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    public static void await(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            if (condition.call()) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + what + " within 30 s");
    }

    private static boolean listening(int port) {
        try (Socket s = new Socket("127.0.0.1", port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }
}

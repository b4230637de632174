package com.calmetix.app;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Starts stubs/server on a free port once per test JVM and points the app's setting
 * (the calmetix.server system property) at it.
 */
public final class StubServer {

    private static String url;

    private StubServer() {
    }

    public static synchronized String start() throws Exception {
        if (url != null) {
            System.setProperty("calmetix.server", url);
            return url;
        }
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Process process = new ProcessBuilder("node", "stubs/server/server.js", String.valueOf(port))
                .redirectErrorStream(true)
                .redirectOutput(new File("target/stub-server.log"))
                .start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        for (int i = 0; i < 100; i++) {
            try (Socket ignored = new Socket("localhost", port)) {
                url = "http://localhost:" + port + "/";
                System.setProperty("calmetix.server", url);
                return url;
            } catch (Exception e) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("stub server did not start");
    }

    /** Points the app at a path where the stub server answers every call 404, as a server in
     * trouble does; start() points it back. */
    public static void failing() {
        System.setProperty("calmetix.server", url + "down/");
    }
}

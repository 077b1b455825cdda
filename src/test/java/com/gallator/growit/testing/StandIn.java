package com.gallator.growit.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * Test helpers for code that talks to the app's REST server.
 *
 * {@link #start()} runs the stand-in server (stubs/server/GrowItServer.java) once per test JVM, as a child
 * JVM that exits with the test JVM. The app's URLs reach it because surefire's argLine sets
 * -Djdk.net.hosts.file (every host the app names -> 127.0.0.1) and -Djavax.net.ssl.trustStore (the
 * stand-in's certificate). Paths come from -Dstandin.source and -Dstandin.keystore; -Dstandin.addr and
 * -Dstandin.port (default 127.0.0.1 and 443) may move it.
 */
public final class StandIn {
    private static final String STARTED = "standin.started";
    private static final long START_TIMEOUT_MS = 30_000;

    private StandIn() {}

    /** Starts the stand-in unless this JVM already did; returns once its port accepts connections. */
    public static void start() throws Exception {
        // JVM-wide guard: Robolectric may load this class in several sandbox class loaders.
        synchronized (System.class) {
            if (System.getProperty(STARTED) != null) return;
            String source = required("standin.source");
            String keystore = required("standin.keystore");
            String addr = System.getProperty("standin.addr", "127.0.0.1");
            int port = Integer.parseInt(System.getProperty("standin.port", "443"));
            String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";

            ProcessBuilder pb = new ProcessBuilder(java, "-Dstandin.exitOnStdinEof=true", source,
                addr, String.valueOf(port), keystore, System.getProperty("standin.keystorePassword", "changeit"));
            pb.redirectErrorStream(true);
            Process p = pb.start();
            Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));

            // The child's output goes to ours (one line per request), and is kept for the error message.
            ConcurrentLinkedQueue<String> output = new ConcurrentLinkedQueue<>();
            Thread drain = new Thread(() -> {
                try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
                    for (String line; (line = r.readLine()) != null; ) {
                        output.add(line);
                        System.out.println("[standin] " + line);
                    }
                } catch (Exception ignored) {
                    // the child ended
                }
            }, "standin-output");
            drain.setDaemon(true);
            drain.start();

            long deadline = System.nanoTime() + START_TIMEOUT_MS * 1_000_000L;
            while (true) {
                if (!p.isAlive()) {
                    drain.join(2_000);
                    throw new IllegalStateException("stand-in exited (" + p.exitValue() + ") before listening:\n"
                        + String.join("\n", output));
                }
                // "listening" is printed once bound; the connect then proves the port accepts.
                if (output.stream().anyMatch(l -> l.startsWith("GrowItServer listening")) && accepts(addr, port)) break;
                if (System.nanoTime() > deadline) {
                    p.destroy();
                    throw new IllegalStateException("stand-in did not start within " + START_TIMEOUT_MS + " ms:\n"
                        + String.join("\n", output));
                }
                Thread.sleep(20);
            }
            System.setProperty(STARTED, addr + ":" + port);
        }
    }

    /**
     * Under Robolectric (PAUSED looper) the test thread is the main thread, and Ion and Glide deliver results
     * by posting to the main looper. Runs the main looper's due tasks, sleeps a little (real time) so the
     * library's I/O threads progress, and repeats until {@code done} holds.
     */
    public static void idleMainLooperUntil(BooleanSupplier done, long timeoutMillis) throws InterruptedException {
        long deadline = System.nanoTime() + timeoutMillis * 1_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.nanoTime() > deadline) {
                throw new AssertionError("timed out after " + timeoutMillis + " ms waiting for a main-looper callback");
            }
            Thread.sleep(10);
        }
    }

    /** {@link #idleMainLooperUntil} with the tests' usual timeout, 20 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        idleMainLooperUntil(done, 20_000);
    }

    /** Waits (as {@link #idleMainLooperUntil}) for the activity to start the next one, and returns its intent. */
    public static Intent nextStartedActivity(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        idleMainLooperUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, 20_000);
        return next[0];
    }

    /** Waits for the app to start a screen of this class (other starts, such as permission requests, passed over); returns its intent. */
    public static Intent nextStartedActivity(Class<? extends Activity> type) throws InterruptedException {
        return nextStarted(intent -> intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName()));
    }

    /** Waits for the app to start the share chooser (other starts passed over), and returns it. */
    public static Intent chooser() throws InterruptedException {
        return nextStarted(intent -> Intent.ACTION_CHOOSER.equals(intent.getAction()));
    }

    private static Intent nextStarted(Predicate<Intent> which) throws InterruptedException {
        Intent[] found = new Intent[1];
        idleMainLooperUntil(() -> {
            for (Intent next; found[0] == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (which.test(next)) found[0] = next;
            }
            return found[0] != null;
        }, 20_000);
        return found[0];
    }

    /** A call to the stand-in as a plain client (not through the app): the JSON answer, or null for an empty one. */
    public static JsonElement http(String method, String url, String userToken, String jsonBody) throws Exception {
        RequestBody body = jsonBody == null ? (method.equals("GET") ? null : RequestBody.create(new byte[0]))
            : RequestBody.create(jsonBody, MediaType.get("application/json"));
        Request.Builder request = new Request.Builder().url(url).method(method, body);
        if (userToken != null) request.header("User-Token", userToken);
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            lastUserToken = response.header("User-Token");
            String text = response.body().string();
            return text.isEmpty() ? null : JsonParser.parseString(text);
        }
    }

    /** The bytes the stand-in serves at an image or video URL it handed out. */
    public static byte[] bytes(String url) throws Exception {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (response.code() != 200) throw new AssertionError(response.code() + " for " + url);
            return response.body().bytes();
        }
    }

    /** The User-Token header of the last {@link #http} answer, if it had one. */
    static String lastUserToken;

    private static boolean accepts(String addr, int port) {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress(addr, port), 500);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static String required(String name) {
        String v = System.getProperty(name);
        if (v == null) throw new IllegalStateException("set -D" + name + "=... in surefire's argLine");
        return v;
    }
}

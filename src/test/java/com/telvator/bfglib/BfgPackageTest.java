/*
 * Checks the ad package download path end to end against a loopback HTTP server that serves a zip
 * built in memory. bfgPackageManager fetches the URL for a Consumer, unpacks it into the
 * consumer's folder and calls updated(). Each test pumps the main looper until the update count is
 * reached. The server thread records every request URI and can cut responses short. It serves the
 * larger zip when the query asks for the full package. A last test round-trips a lossless WebP
 * through bfgWebp.
 */
package com.telvator.bfglib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Package download (loopback server, unzip, consumer), WebP decode. */
@RunWith(RobolectricTestRunner.class)
public class BfgPackageTest {

    /**
     * Bound to a free loopback port in setUp and stopped after each test.
     */
    private HttpServer server;
    /**
     * Written by the server's handler thread under its own lock and read by the tests once
     * runUntil returns.
     */
    private final List<String> requests = new ArrayList<String>();
    private byte[] zip;
    /** What the server sends when the full package is asked for. */
    private byte[] fullZip;
    /**
     * How many of the next responses are cut off half way; each cut response takes one off, so 1
     * breaks only the first request.
     */
    private int brokenResponses;

    /** A consumer as the ads package is meant to be: a folder, the files to keep, an update count. */
    static class Consumer implements bfgPackageConsumer {
        final File folder;
        /**
         * Starts with exactly the two entries of the default zip, so that zip alone satisfies the
         * consumer unless a test adds a name.
         */
        final Vector<String> active = new Vector<String>(Arrays.asList("ad1.png", "ad1.txt"));
        /**
         * One entry per call to getPackagePath that finds a single downloaded file, giving the
         * size of the zip about to be unpacked.
         */
        final List<Long> zipSizes = new ArrayList<Long>();
        /**
         * Polled by runUntil from the test thread.
         */
        int updates;

        Consumer(File folder) {
            this.folder = folder;
        }

        public Vector getActiveFiles() {
            return active;
        }

        public String getPackagePath() {
            // asked for when the downloaded zip is about to be unpacked
            File[] downloads = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bfgpackages").listFiles();
            // With exactly one file in the download folder, its length is the zip being handed
            // over; brokenDownloadIsRetriedFromTheStart compares it with zip.length.
            if (downloads.length == 1) {
                zipSizes.add(downloads[0].length());
            }
            return folder.getPath();
        }

        public void updated() {
            updates++;
        }
    }

    @Before
    public void setUp() throws Exception {
        BfgTestSupport.newProcess();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The manager gets a fully set-up activity before any package is added to it.
        bfgManager.initializeWithActivity(activity, new Bundle());

        // Both zips are built before the server starts, so the handler only reads them.
        zip = packageZip(false);
        fullZip = packageZip(true);

        // Port 0 lets the system pick a free port, which url() reads back; a backlog of 0 uses the
        // system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) {
                try {
                    synchronized (requests) {
                        requests.add(exchange.getRequestURI().toString());
                    }
                    // url() always carries a query, so getQuery() has a value here; a request
                    // whose query holds full_package=true gets the zip with ad2.png.
                    byte[] sent = exchange.getRequestURI().getQuery().contains("full_package=true") ? fullZip : zip;
                    // The full length is announced even for a broken response, so the client
                    // receives fewer bytes than the header promised.
                    exchange.sendResponseHeaders(200, sent.length);
                    OutputStream body = exchange.getResponseBody();
                    if (brokenResponses > 0) {
                        // the connection drops half way
                        brokenResponses--;
                        // For a zip of n bytes only the first n/2 are sent before the exchange is
                        // closed.
                        body.write(sent, 0, sent.length / 2);
                        body.flush();
                        exchange.close();
                        return;
                    }
                    body.write(sent);
                    body.close();
                } catch (Exception e) {
                    // Any failure while answering closes the exchange rather than leaving the
                    // client waiting.
                    exchange.close();
                }
            }
        });
        server.start();
    }

    /** The ad package the server sends; the full one also holds ad2.png. */
    private static byte[] packageZip(boolean full) throws Exception {
        // The default zip holds ad1.png as four bytes and ad1.txt as text; the full one adds
        // ad2.png as two bytes, the only entry tests can tell apart.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(bytes);
        out.putNextEntry(new ZipEntry("ad1.png"));
        out.write(new byte[] {1, 2, 3, 4});
        out.putNextEntry(new ZipEntry("ad1.txt"));
        out.write("tap:action:xyz".getBytes(StandardCharsets.UTF_8));
        if (full) {
            out.putNextEntry(new ZipEntry("ad2.png"));
            out.write(new byte[] {5, 6});
        }
        out.close();
        return bytes.toByteArray();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url() {
        // The path and query here are exactly what the request list assertions expect, with any
        // extra parameter added by the manager.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/ads?bundle=game";
    }

    /**
     * Polls every 20 ms for up to 10 seconds, running main-looper work each round; it never fails
     * by itself, and a timeout shows up as a wrong update count in the asserts that follow.
     */
    private static void runUntil(Consumer consumer, int updates) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (consumer.updates < updates && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void packageIsDownloadedUnzippedCleanedAndHandedOver() throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ads");
        // Asserting mkdirs makes sure the folder is new, so old.png is the only file there before
        // the download.
        assertTrue(folder.mkdirs());
        // old.png is not in the consumer's active list, so the handover is expected to delete it.
        Files.write(new File(folder, "old.png").toPath(), new byte[] {9});
        Consumer consumer = new Consumer(folder);

        bfgPackageManager.sharedInstance().addPackage(url(), consumer);
        runUntil(consumer, 1);

        assertEquals(1, consumer.updates);
        // A single request with no full_package parameter, since both active files are in the
        // default zip.
        assertEquals(Arrays.asList("/ads?bundle=game"), requests);
        assertArrayEquals(new byte[] {1, 2, 3, 4}, Files.readAllBytes(new File(folder, "ad1.png").toPath()));
        assertEquals("tap:action:xyz", new String(Files.readAllBytes(new File(folder, "ad1.txt").toPath()), StandardCharsets.UTF_8));
        // a file no longer active is gone, and so is the downloaded zip
        assertFalse(new File(folder, "old.png").exists());
        assertEquals(0, new File(RuntimeEnvironment.getApplication().getCacheDir(), "bfgpackages").list().length);
        // Once handed over, the package no longer waits in the manager's list.
        assertTrue(bfgPackageManager.sharedInstance().getpackages().isEmpty());
    }

    @Test
    public void brokenDownloadIsRetriedFromTheStart() throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ads");
        Consumer consumer = new Consumer(folder);
        // Only the first answer is truncated; the retry gets the whole zip.
        brokenResponses = 1;

        bfgPackageManager.sharedInstance().addPackage(url(), consumer);
        runUntil(consumer, 1);

        // One broken request and one retry, with the consumer told just once.
        assertEquals(2, requests.size());
        assertEquals(1, consumer.updates);
        // the retry wrote the file afresh: what is unpacked is the server's zip, nothing before it
        assertEquals(Arrays.asList((long) zip.length), consumer.zipSizes);
        assertArrayEquals(new byte[] {1, 2, 3, 4}, Files.readAllBytes(new File(folder, "ad1.png").toPath()));
    }

    @Test
    public void missingActiveFileRequeuesAFullPackage() throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ads");
        Consumer consumer = new Consumer(folder);
        // ad2.png is active but only present in the full zip, which forces a second, full request.
        consumer.active.add("ad2.png");

        bfgPackageManager.sharedInstance().addPackage(url(), consumer);
        runUntil(consumer, 1);

        // ad2.png is not in the package: it is asked for again, as the full package, and the
        // consumer hears only of that one
        assertEquals(Arrays.asList("/ads?bundle=game", "/ads?bundle=game&full_package=true"), requests);
        assertEquals(1, consumer.updates);
        // The two bytes come from the full zip, showing it was the one unpacked.
        assertArrayEquals(new byte[] {5, 6}, Files.readAllBytes(new File(folder, "ad2.png").toPath()));
    }

    /**
     * Runs with Robolectric's native graphics, so compress and getPixel work on real pixel data.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void webpFileDecodesToTheSamePixels() throws Exception {
        Bitmap image = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        image.setPixel(0, 0, Color.RED);
        image.setPixel(1, 0, Color.GREEN);
        image.setPixel(2, 0, Color.BLUE);
        // A half-transparent pixel checks that alpha survives the round trip, not only colour.
        image.setPixel(0, 1, Color.argb(128, 10, 20, 30));
        ByteArrayOutputStream webp = new ByteArrayOutputStream();
        // Lossless encoding lets every pixel be compared exactly after decoding.
        assertTrue(image.compress(Bitmap.CompressFormat.WEBP_LOSSLESS, 100, webp));
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ad1.webp");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(webp.toByteArray());
        }

        Bitmap decoded = bfgWebp.decodeWebPFromFile(file.getPath());

        assertNotNull(decoded);
        assertEquals(3, decoded.getWidth());
        assertEquals(2, decoded.getHeight());
        assertEquals(Color.RED, decoded.getPixel(0, 0));
        assertEquals(Color.GREEN, decoded.getPixel(1, 0));
        assertEquals(Color.BLUE, decoded.getPixel(2, 0));
        assertEquals(Color.argb(128, 10, 20, 30), decoded.getPixel(0, 1));
        // not an image, and no file: null
        assertNull(bfgWebp.decodeWebPFromData("not webp".getBytes(StandardCharsets.UTF_8), 1.0f));
        assertNull(bfgWebp.decodeWebPFromFile(new File(file.getParent(), "missing.webp").getPath()));
    }
}

/*
 * Runs a minimal HTTP server on an OS-chosen loopback port and answers every path with the current
 * status and body. Each request URI is recorded so tests can check what the library fetched. Tests
 * may change status and body between requests, and they must call stop() when done.
 */
package com.telvator.bfglib;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A plain HTTP server on 127.0.0.1 answering every request with one status and body; it records the requests. */
final class BfgLoopback implements HttpHandler {
    /**
     * Synchronized because the server's handler threads append while the test thread reads.
     */
    final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    volatile int status = 200;
    volatile byte[] body = new byte[0];
    private final HttpServer server;

    BfgLoopback() throws IOException {
        // Port 0 lets the OS pick a free port; url() reads the real port back from the bound
        // address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void handle(HttpExchange exchange) throws IOException {
        requests.add(exchange.getRequestURI().toString());
        // The body is read once, so the length header and the bytes written come from the same
        // array even if a test swaps it mid-request.
        byte[] answer = body;
        // For HttpServer a length of -1 means no response body (0 would mean chunked), so an empty
        // body is sent as -1.
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }

    void stop() {
        // A delay of 0 closes the server at once, without waiting for exchanges still open.
        server.stop(0);
    }
}

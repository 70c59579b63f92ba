/*
 * Stand-in for the com.selrafen ad server, which can't be had: a small HTTP server on 127.0.0.1
 * port 80 (the hosts file stubs/hosts points ads.example here). It answers GetAd2 with the head
 * documents a test queued, serves the pages a test put at a path (ad bodies, fee reports,
 * downloads), and keeps every request it was sent. It decides no answer of its own: anything not
 * given by the test gets 404.
 */
package com.selrafen;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StubAdServer {
    public static final String GET_AD = "/AdShowService.asmx/GetAd2";

    /** One request as the server saw it. */
    public static final class Request {
        public final String path;
        public final String query;
        public final String body;

        Request(String path, String query, String body) {
            this.path = path;
            this.query = query;
            this.body = body;
        }
    }

    private static StubAdServer instance;
    private final ConcurrentLinkedQueue<String> heads = new ConcurrentLinkedQueue<String>();
    private final Map<String, Integer> statuses = new ConcurrentHashMap<String, Integer>();
    private final Map<String, byte[]> pages = new ConcurrentHashMap<String, byte[]>();
    private final List<Request> received = new CopyOnWriteArrayList<Request>();

    private StubAdServer() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The running server, started on first use. */
    public static synchronized StubAdServer get() throws IOException {
        if (instance == null) {
            instance = new StubAdServer();
        }
        return instance;
    }

    /** Forgets what was given and sent. */
    public void reset() {
        heads.clear();
        statuses.clear();
        pages.clear();
        received.clear();
    }

    /** Queues the answer to the next GetAd2 request. */
    public void answerGetAd(String headXml) {
        heads.add(headXml);
    }

    /** Serves body with status at path, to any method. */
    public void serve(String path, int status, String body) {
        serve(path, status, body.getBytes(StandardCharsets.UTF_8));
    }

    /** Serves bytes with status at path, to any method. */
    public void serve(String path, int status, byte[] body) {
        statuses.put(path, status);
        pages.put(path, body);
    }

    /** The requests sent to path, oldest first. */
    public List<Request> received(String path) {
        List<Request> found = new ArrayList<Request>();
        for (Request r : received) {
            if (r.path.equals(path)) {
                found.add(r);
            }
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        received.add(new Request(path, exchange.getRequestURI().getRawQuery(), body.toString("UTF-8")));
        int status = 404;
        byte[] answer = new byte[0];
        String head = GET_AD.equals(path) ? heads.poll() : null;
        if (head != null) {
            status = 200;
            answer = head.getBytes(StandardCharsets.UTF_8);
        } else if (pages.containsKey(path)) {
            status = statuses.get(path);
            answer = pages.get(path);
        }
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }
}

package com.alnoza.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Stand-in for the shop's servers (http://app.example/ and http://media.example/), for tests and the start
 * command. stubs/hosts maps both names to 127.0.0.1. A GET answers the data file
 * stubs/server/data/&lt;host&gt;/&lt;path&gt;; the calls that do work are answered by {@link ShopState}.
 */
public final class StandInServer {
    public static final Path DATA = Paths.get(System.getProperty("standin.data", "stubs/server/data"));
    /** "METHOD host/path" of every request received, in order. */
    public static final List<String> REQUESTS = Collections.synchronizedList(new ArrayList<>());
    private static HttpServer server;

    private StandInServer() {
    }

    /** Starts the server once, on 127.0.0.1 port 80; later calls do nothing. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", StandInServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        host = host == null ? "app.example" : host.replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        REQUESTS.add(exchange.getRequestMethod() + " " + host + path);
        Path file = DATA.resolve(host).resolve(path.substring(1)).normalize();
        int status = 200;
        byte[] answer;
        String type = "application/json";
        String answered = ShopState.answer(exchange.getRequestMethod(), path,
                exchange.getRequestURI().getRawQuery(), exchange.getRequestHeaders().getFirst("Content-Type"), body);
        if (answered != null) {
            answer = answered.getBytes(StandardCharsets.UTF_8);
        } else if (file.startsWith(DATA) && Files.isRegularFile(file)) {
            answer = Files.readAllBytes(file);
            String name = file.getFileName().toString();
            type = name.endsWith(".png") ? "image/png" : name.endsWith(".gif") ? "image/gif" : type;
        } else {
            status = 404;
            answer = "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }
}

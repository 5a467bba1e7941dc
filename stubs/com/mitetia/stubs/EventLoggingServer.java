// Stand-in for the event-logging server, which can't be had here. A POST to /events whose body is
// a batch (a JSON object whose events each carry an eventId) gets 200 and one printed line; any
// other body gets 400, any other method 405. Usage: EventLoggingServer [port], 8480 by default.
package com.mitetia.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class EventLoggingServer {

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8480).getAddress().getPort();
        System.out.println("Event-logging stand-in listening on http://localhost:" + port + "/events");
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/events", exchange -> {
            int status = 405;
            if (exchange.getRequestMethod().equals("POST")) {
                status = 400;
                try {
                    JsonObject batch = JsonParser.parseReader(
                            new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
                    ArrayList<String> ids = new ArrayList<>();
                    for (JsonElement event : batch.getAsJsonArray("events")) {
                        ids.add(event.getAsJsonObject().get("eventId").getAsString());
                    }
                    System.out.println("batch from " + batch.get("packageName") + ": " + ids.size() + " events " + ids);
                    status = 200;
                } catch (RuntimeException e) {
                    // not a batch
                }
            }
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        return server;
    }
}

/*
 * STAND-IN for the SDK's ticket server (a game's server, not rebuilt here): hands out the signed
 * ticket parameters that WeChat's QR code login (DiffDevOAuth.auth) needs. Runs on this machine.
 *
 *   GET /?appid=X  ->  {"code":"0","appid":X,"scope":"snsapi_userinfo","noncestr":N,"timestamp":S,
 *                       "signature":sha1("appid=X&noncestr=N&sdk_ticket=T&timestamp=S")}
 *   without an appid ->  {"code":"1","msg":"appid is required"}
 *
 * Start by hand: java -cp target/classes com.belletec.ticketserver.TicketServer PORT SDK_TICKET
 */
package com.belletec.ticketserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public final class TicketServer {
    private final HttpServer server;
    private final String sdkTicket;

    /** port 0 takes any free port; see getPort(). */
    public TicketServer(int port, String sdkTicket) throws IOException {
        this.sdkTicket = sdkTicket;
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        TicketServer ticketServer = new TicketServer(Integer.parseInt(args[0]), args[1]);
        ticketServer.start();
        System.out.println("Ticket server on http://127.0.0.1:" + ticketServer.getPort() + "/");
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String appId = queryValue(exchange.getRequestURI().getRawQuery(), "appid");
        String body;
        if (appId == null || appId.isEmpty()) {
            body = "{\"code\":\"1\",\"msg\":\"appid is required\"}";
        } else {
            String nonceStr = UUID.randomUUID().toString().replace("-", "");
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            String signature = sha1Hex("appid=" + appId + "&noncestr=" + nonceStr + "&sdk_ticket=" + sdkTicket
                    + "&timestamp=" + timestamp);
            body = "{\"code\":\"0\",\"appid\":\"" + jsonEscape(appId) + "\",\"scope\":\"snsapi_userinfo\",\"noncestr\":\""
                    + nonceStr + "\",\"timestamp\":\"" + timestamp + "\",\"signature\":\"" + signature + "\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String queryValue(String rawQuery, String name) {
        if (rawQuery == null) {
            return null;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static String sha1Hex(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String jsonEscape(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}

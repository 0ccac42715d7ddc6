// Stand-in for the outside SMS gateway that HttpUtils posts to; not the real service.
// Run: java stubs/SmsGateway.java PORT KEY
// A POST needs Basic auth "api":KEY (else 401) and the form fields mobile and message;
// it "delivers" by printing them and answers {"error":0}, or a non-zero "error" when one is missing.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class SmsGateway {
    public static void main(String[] args) throws IOException {
        String expected = "Basic " + Base64.getEncoder().encodeToString(("api:" + args[1]).getBytes(StandardCharsets.UTF_8));
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            if (!expected.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                answer(exchange, 401, "{\"error\":401}");
                return;
            }
            Map<String, String> form = new HashMap<>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
                }
            }
            String mobile = form.get("mobile");
            String message = form.get("message");
            if (mobile == null || message == null) {
                answer(exchange, 200, "{\"error\":1}");
                return;
            }
            System.out.println(mobile + " " + message);
            answer(exchange, 200, "{\"error\":0}");
        });
        server.start();
        System.out.println("SMS gateway stand-in on port " + args[0]);
    }

    private static void answer(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

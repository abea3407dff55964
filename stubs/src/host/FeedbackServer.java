// Stand-in for the feedback server: a loopback HTTP server that answers 200 to each POSTed form
// and keeps its fields.
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedbackServer {
    public final List<Map<String, String>> received = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final HttpServer server;

    public FeedbackServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> form = new HashMap<>();
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                for (String field : body.split("&")) {
                    String[] pair = field.split("=", 2);
                    if (pair.length == 2)
                        form.put(URLDecoder.decode(pair[0], "UTF-8"), URLDecoder.decode(pair[1], "UTF-8"));
                }
                received.add(form);
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }
}

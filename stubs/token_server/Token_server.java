// Stand-in for the push-token server (http://token-server.example/get_token.php), which can't be
// had here: a small HTTP server on 127.0.0.1 that answers every request and records the query of
// each one. A run points the JVM's http proxy (http.proxyHost / http.proxyPort) at it, so the
// app's URL stays as it is.
package token_server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Token_server {

    private final HttpServer server;
    /** host, path and query parameters of each request, in order of arrival */
    public final List<Map<String, String>> registrations = Collections.synchronizedList(new ArrayList<>());

    public Token_server() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Map<String, String> registration = new LinkedHashMap<>();
            String host = exchange.getRequestURI().getHost();
            registration.put("host", host != null ? host : exchange.getRequestHeaders().getFirst("Host"));
            registration.put("path", exchange.getRequestURI().getPath());
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    int eq = pair.indexOf('=');
                    String key = eq < 0 ? pair : pair.substring(0, eq);
                    String value = eq < 0 ? "" : pair.substring(eq + 1);
                    registration.put(URLDecoder.decode(key, StandardCharsets.UTF_8.name()),
                            URLDecoder.decode(value, StandardCharsets.UTF_8.name()));
                }
            }
            registrations.add(registration);
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}

// Stand-in for the apps' statistics page (GET /app/ckstat.php?n=<app>&ps=...), whose server can't
// be had here: it listens on loopback, answers 200, counts the hits for each n and prints each hit.
// The apps reach it through the JVM's proxy settings (http.proxyHost, http.proxyPort).
package stats;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StatsServer {
    private final Map<String, Integer> hits = new ConcurrentHashMap<>();
    private final HttpServer server;

    /** Starts listening on loopback at port, or at a free port when port is 0. */
    public StatsServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/app/ckstat.php", exchange -> {
            String n = null;
            for (String pair : exchange.getRequestURI().getQuery().split("&")) {
                if (pair.startsWith("n=")) {
                    n = pair.substring(2);
                }
            }
            System.out.println("ckstat.php: n=" + n + ", hit " + hits.merge(n, 1, Integer::sum));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public int hits(String n) {
        return hits.getOrDefault(n, 0);
    }

    public void stop() {
        server.stop(0);
    }
}

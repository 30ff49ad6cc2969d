/*
 * Stand-in for the vendor's web server, which cannot be had here. It listens on this machine only
 * and answers the URLs the app reads, from the announcements it holds in memory.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WebServer
{
    private final HttpServer server;
    /** The announcements published to the app; each has a title. */
    public final List<String> announcements = new CopyOnWriteArrayList<String>();

    public WebServer(int port) throws IOException
    {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/getAfterAnnouncement.action", this::afterAnnouncement);
        server.start();
    }

    public int getPort()
    {
        return server.getAddress().getPort();
    }

    public void stop()
    {
        server.stop(0);
    }

    /** Result 1 when there is something to read, 0 when not; Count is how many there are. */
    private void afterAnnouncement(HttpExchange exchange) throws IOException
    {
        int count = announcements.size();
        respond(exchange, "application/json", "{\"Result\":\"" + (count > 0 ? 1 : 0) + "\",\"Count\":\"" + count + "\"}");
    }

    static void respond(HttpExchange exchange, String type, String body) throws IOException
    {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(bytes);
        }
    }
}

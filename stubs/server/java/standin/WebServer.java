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
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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
        server.createContext("/", this::page);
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

    /**
     * The HTML pages UrlHelper builds addresses for: the store (/, /shop, /subscribe&rgphone=..&bvn7=..,
     * with the user and device name in Base64), the FAQ, privacy and terms pages, the announcement list
     * and the open-source page. Any other path is 404.
     */
    private void page(HttpExchange exchange) throws IOException
    {
        String path = exchange.getRequestURI().getPath();
        String title;
        StringBuilder body = new StringBuilder();
        if (path.equals("/"))
        {
            title = "Web store";
            body.append("<a href=\"/shop\">Shop</a>");
        }
        else if (path.equals("/shop"))
        {
            title = "Shop";
            body.append("<p>Cameras, sensors and plans for your home.</p>");
        }
        else if (path.startsWith("/subscribe"))
        {
            Map<String, String> user = parameters(path.substring("/subscribe".length()));
            title = "Subscribe";
            if (user.get("rgphone") == null)
            {
                body.append("<p>Sign in to subscribe.</p>");
            }
            else
            {
                body.append("<p>Plan for ").append(escape(decode(user.get("rgphone"))));
                if (!"null".equals(user.get("bvn7")))
                    body.append(", device ").append(escape(decode(user.get("bvn7"))));
                body.append("</p>");
            }
        }
        else if (path.equals("/faq4app"))
        {
            title = "FAQ";
        }
        else if (path.equals("/privacy4app"))
        {
            title = "Privacy policy";
        }
        else if (path.equals("/terms4app"))
        {
            title = "Terms and conditions";
        }
        else if (path.equals("/listAnnouncement.action"))
        {
            title = "Announcements";
            body.append("<ul>");
            for (String announcement : announcements)
                body.append("<li>").append(escape(announcement)).append("</li>");
            body.append("</ul>");
        }
        else if (path.equals("/openSource.action"))
        {
            title = "Open source software";
            body.append("<p>Source code of the modified open source software.</p>");
        }
        else
        {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        respond(exchange, "text/html", "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>"
                + body + "</body></html>");
    }

    /** The key=value pairs of a query ('&' between them). */
    private static Map<String, String> parameters(String query)
    {
        Map<String, String> map = new HashMap<String, String>();
        if (query != null)
        {
            for (String pair : query.split("&"))
            {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return map;
    }

    private static String decode(String base64)
    {
        return new String(Base64.getMimeDecoder().decode(base64), StandardCharsets.UTF_8);
    }

    private static String escape(String text)
    {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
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

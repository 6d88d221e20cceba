/*
 * Stand-in for the retired public spreadsheet "list feed" service, for the tests and the start
 * command only; it is not part of the app. Over TLS on 127.0.0.1:443 it answers
 * GET /feeds/list/KEY/default/public/values with an Atom list feed built from data/KEY.csv (first
 * line the column headers, then one line a row) and GET /images/NAME with that file from images/.
 * Anything else, and a KEY without a data file, answers 404. Both folders are read on every request
 * from stubs/feed, or from the folder that the system property feed.dir names.
 *
 * The app's own feed address reaches it through settings (pom.xml): a JVM hosts file that maps
 * spreadsheets.google.com to this machine and a trust store holding this server's certificate,
 * which is also its key store. As a JUnit RunListener, surefire starts it before the tests run and
 * stops it after them.
 */
package feed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ListFeedServer extends RunListener {
    private static final Pattern FEED = Pattern.compile("/feeds/list/([^/]+)/default/public/values");
    private HttpsServer server;

    @Override
    public void testRunStarted(Description description) throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        // Built once now, before Robolectric installs Conscrypt, so that later handshakes work.
        ssl.createSSLEngine();
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    @Override
    public void testRunFinished(Result result) {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        File dir = new File(System.getProperty("feed.dir", "stubs/feed"));
        String path = exchange.getRequestURI().getPath();
        Matcher feed = FEED.matcher(path);
        boolean isFeed = feed.matches();
        File file = isFeed ? new File(dir, "data/" + feed.group(1) + ".csv")
                : path.startsWith("/images/") ? new File(dir, "images/" + new File(path).getName()) : null;
        if (file == null || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = isFeed ? atom(Files.readAllLines(file.toPath())).getBytes(StandardCharsets.UTF_8)
                : Files.readAllBytes(file.toPath());
        exchange.getResponseHeaders().set("Content-Type", isFeed ? "application/atom+xml; charset=UTF-8"
                : URLConnection.guessContentTypeFromName(file.getName()));
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * One entry a data line after the headers; each non-blank cell becomes an element named after
     * its column's header in lower case, as the list feed names them.
     */
    private static String atom(List<String> lines) {
        String[] headers = lines.get(0).split(",", -1);
        // Entries carry only gsx cells here, where the public list feed also gave each entry its
        // id, title and content.
        StringBuilder xml = new StringBuilder("<feed xmlns='http://www.w3.org/2005/Atom'"
                + " xmlns:gsx='http://schemas.google.com/spreadsheets/2006/extended'>");
        for (String line : lines.subList(1, lines.size())) {
            xml.append("<entry>");
            String[] cells = line.split(",", -1);
            for (int i = 0; i < cells.length && i < headers.length; i++) {
                if (cells[i].trim().isEmpty()) continue;
                String name = "gsx:" + headers[i].trim().toLowerCase(Locale.ROOT);
                String text = cells[i].trim().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
                xml.append('<').append(name).append('>').append(text).append("</").append(name).append('>');
            }
            xml.append("</entry>");
        }
        return xml.append("</feed>").toString();
    }
}

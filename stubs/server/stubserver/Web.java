// Stand-in web server for the pages the client loads (string resources URL_NEWS, URL_GIBOVIEW,
// URL_GUIDE, URL_REG_MEMBER, URL_FINDIDPASS, URL_MARKET): serves the files of stubs/web/ (relative
// to the project's root) on http://127.0.0.1:7080/, 127.0.0.1 only. A request's path names a file
// there, ".html" may be left off; the query is ignored. Plain JDK, started with StubServer.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public final class Web {
    public static final int PORT = 7080;
    public static final Path ROOT = Path.of("stubs/web").toAbsolutePath();
    private final HttpServer http;

    private Web(HttpServer http) {
        this.http = http;
    }

    public static Web start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 0);
        http.createContext("/", Web::serve);
        http.start();
        return new Web(http);
    }

    public void stop() {
        http.stop(0);
    }

    private static void serve(HttpExchange x) throws IOException {
        Path f = ROOT.resolve(x.getRequestURI().getPath().substring(1)).normalize();
        if (!Files.isRegularFile(f))
            f = Path.of(f + ".html");
        if (!f.startsWith(ROOT) || !Files.isRegularFile(f)) {
            StubServer.log("web: no " + x.getRequestURI());
            x.sendResponseHeaders(404, -1);
            x.close();
            return;
        }
        byte[] body = Files.readAllBytes(f);
        String name = f.getFileName().toString();
        x.getResponseHeaders().set("Content-Type", name.endsWith(".html") ? "text/html; charset=utf-8"
                : name.endsWith(".mp4") ? "video/mp4" : "application/x-go-sgf");
        x.sendResponseHeaders(200, body.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(body);
        }
    }
}

// Stand-in for the publisher's app-list server, which can't be had here. It serves the app list
// (stubs/server/applist.json) at the path that Home fetches, and the icons it names from
// icons/. The app reaches it through a JVM proxy setting (http.proxyHost=127.0.0.1,
// http.proxyPort=the port), so its URL stays as written. By hand, from the project folder:
//   java stubs/server/publisher/AppListServer.java 8080
package publisher;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class AppListServer {

	static final String LIST_PATH = "/applinks/inspireappslink/applinksfile.php";
	static final String ICON_PATH = "/applinks/icons/";

	/** Serves from dir on 127.0.0.1; port 0 takes a free one, read it from getAddress(). */
	public static HttpServer start(final File dir, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				File file = null;
				if (path.equals(LIST_PATH)) {
					file = new File(dir, "applist.json");
				} else if (path.startsWith(ICON_PATH)) {
					file = new File(new File(dir, "icons"), new File(path).getName());
				}
				if (file == null || !file.isFile()) {
					exchange.sendResponseHeaders(404, -1);
				} else {
					byte[] body = Files.readAllBytes(file.toPath());
					exchange.getResponseHeaders().set("Content-Type",
							file.getName().endsWith(".png") ? "image/png" : "application/json");
					exchange.sendResponseHeaders(200, body.length);
					OutputStream out = exchange.getResponseBody();
					out.write(body);
				}
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		start(new File("stubs/server"), port);
		System.out.println("App list server on 127.0.0.1:" + port);
	}
}

/*
 * Stand-in for the outside web sites the app reads (the city news portal, the open-government
 * site, the weather page and the update server), which cannot be reached here. It is an HTTP
 * proxy on 127.0.0.1 that answers GET http://<host>/<path> with the file <root>/<host>/<path>,
 * bytes as stored; a path ending in "/" gives its index.html, the query is ignored, a missing
 * file is a 404. useAsProxy() points every HttpURLConnection of this JVM at it.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

public class SiteServer {
	private final HttpServer server;

	private SiteServer(HttpServer server) {
		this.server = server;
	}

	public static SiteServer start(final File root) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				URI uri = ex.getRequestURI();
				String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
				String path = uri.getPath().endsWith("/") ? uri.getPath() + "index.html" : uri.getPath();
				File file = new File(new File(root, host.replaceFirst(":\\d+$", "")), path);
				byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : "Not Found".getBytes("UTF-8");
				ex.sendResponseHeaders(file.isFile() ? 200 : 404, body.length);
				OutputStream out = ex.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		return new SiteServer(server);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** Sends plain-HTTP connections of this JVM through the stand-in, local names included. */
	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
		System.setProperty("http.nonProxyHosts", "");
	}

	public void stop() {
		server.stop(0);
	}
}

package feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;

/**
 * Stand-in for the app's feed server (not part of this repository): serves each request from
 * a data folder, the file chosen by the request's path and "mid" query parameter:
 * {@code <data>/<path>/<mid>.json} when {@code format=json}, else {@code .xml};
 * {@code <data>/<path>.json|.xml} when there is no mid; 404 when there is no such file.
 * Tests and the start (Launch) run it in-process.
 */
public class FeedServer {

	private final HttpServer server;
	private final File data;

	public FeedServer(int port, File data) throws IOException {
		this.data = data;
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
		String mid = null;
		boolean json = false;
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				String[] kv = pair.split("=", 2);
				String value = kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "";
				if (kv[0].equals("mid")) {
					mid = value;
				} else if (kv[0].equals("format")) {
					json = value.equals("json");
				}
			}
		}
		String name = (mid == null ? path : path + "/" + mid) + (json ? ".json" : ".xml");
		File file = new File(data, name);
		boolean found = !path.contains("..") && file.isFile();
		byte[] body = found ? Files.readAllBytes(file.toPath()) : ("no feed " + name).getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", json ? "application/json" : "text/xml");
		exchange.sendResponseHeaders(found ? 200 : 404, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}

// Stand-in for the feed host (the real one can't be had here): a small HTTP server on 127.0.0.1.
// /feed/json lists the picture files of a folder, one post per file in name order, and each file
// is served at the URL its post names. The app's URLs stay as written: point the JVM's proxy
// (http.proxyHost=127.0.0.1, http.proxyPort=port()) at this server.
package feedhost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class FeedHost {

	public static final String FILES = "http://feed-host.example/files/";

	private final File folder;
	private final HttpServer server;

	public FeedHost(File folder) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getRawPath();
		byte[] body = null;
		if (path.equals("/feed/json")) {
			String[] names = folder.list();
			Arrays.sort(names);
			StringBuilder json = new StringBuilder("[");
			for (String name : names) {
				json.append(json.length() > 1 ? "," : "").append("{\"content\":\"<img src='").append(FILES)
						.append(URLEncoder.encode(name, StandardCharsets.UTF_8))
						.append("' alt='dwarf' title='dwarf' height='300' />\"}");
			}
			body = json.append("]").toString().getBytes(StandardCharsets.UTF_8);
		} else if (path.startsWith("/files/")) {
			File file = new File(folder, URLDecoder.decode(path.substring(7), StandardCharsets.UTF_8));
			if (file.isFile() && folder.equals(file.getParentFile()))
				body = Files.readAllBytes(file.toPath());
		}
		ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			if (body != null)
				out.write(body);
		}
	}
}

// Stand-in for the game's upload server, which is not rebuilt here: it takes the form that
// go() posts to /upload.php, keeps each upload, and answers with its number (1, 2, ...).
// The JVM's http.proxyHost/http.proxyPort settings point go()'s fixed URL at it on 127.0.0.1.
package com.unity3d.player;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UploadServer {
	public final List<Map<String, String>> uploads = new ArrayList<>();
	private final HttpServer server;

	/** Starts on a free port of 127.0.0.1 and points the JVM's http proxy settings at it. */
	public UploadServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/upload.php", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Map<String, String> form = new LinkedHashMap<>();
			for (String pair : body.split("&")) {
				String[] kv = pair.split("=", 2);
				form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
			byte[] reply;
			synchronized (uploads) {
				uploads.add(form);
				reply = (uploads.size() + "\n").getBytes(StandardCharsets.UTF_8);
			}
			exchange.sendResponseHeaders(200, reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	public void stop() {
		server.stop(0);
	}
}

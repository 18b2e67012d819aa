// Stand-in for the feed servers of the agenda, news, links and associations: not part of the
// app. It serves the files of a folder over HTTP (port 80) and HTTPS (port 443) on 127.0.0.1,
// where stubs/hosts sends the feed hosts.
package com.mibedor.controlem.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Answers GET http(s)://HOST/PATH with the file folder/HOST/PATH, or 404 when there is none. The
 * HTTPS key is read from the PKCS12 keystore named by the feeds.keystore property, with the
 * password in feeds.keystore.password; the build makes both.
 */
public class FeedServer implements HttpHandler {

	private final Path folder;
	private HttpServer http;
	private HttpsServer https;

	public FeedServer(Path folder) {
		this.folder = folder;
	}

	public void start() throws Exception {
		char[] password = System.getProperty("feeds.keystore.password").toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(Path.of(System.getProperty("feeds.keystore")))) {
			keys.load(in, password);
		}
		KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		managers.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(managers.getKeyManagers(), null, null);
		// The JDK's TLS sets up its curve tables with its first engine, from the providers of that
		// moment; once Robolectric has put Conscrypt first, whose EC parameters reject binary
		// curves, that set-up fails and every handshake is reset. The first engine is made now.
		ssl.createSSLEngine();

		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		for (HttpServer server : new HttpServer[] {http, https}) {
			server.createContext("/", this);
			server.start();
		}
	}

	public void stop() {
		http.stop(0);
		https.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
		Path file = folder.resolve(host + exchange.getRequestURI().getPath());
		boolean found = Files.isRegularFile(file);
		byte[] body = found ? Files.readAllBytes(file) : new byte[0];
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(found ? 200 : 404, body.length > 0 ? body.length : -1);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}

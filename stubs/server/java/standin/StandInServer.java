/*
 * Stand-in for the app's outside servers (feed hosts, its backend's login, message, session and
 * live-config endpoints). It runs on 127.0.0.1 only, from the JDK alone: the files under its
 * folder are served as they are (200, or 404 for what is not there), and the backend paths are
 * served by the handlers registered below. Run from the repository root after `mvn test-compile`:
 * java -cp target/test-classes standin.StandInServer PORT [FOLDER]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public final class StandInServer {

	/** The folder of served files, beside this source in stubs/server. */
	public static final File DEFAULT_ROOT = new File("stubs/server/www");

	private final HttpServer server;
	private final File root;

	public StandInServer(int port, File root) throws IOException {
		this.root = root;
		this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		this.server.createContext("/", this::serveFile);
		this.server.createContext("/login", new LoginHandler(LoginHandler.DEFAULT_CREDENTIALS));
		this.server.createContext("/message", new MessageHandler(MessageHandler.DEFAULT_FOLDER));
		this.server.createContext(SessionHandler.PATH, new SessionHandler());
	}

	public HttpServer http() {
		return server;
	}

	public StandInServer start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	private void serveFile(HttpExchange exchange) throws IOException {
		File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
		if (!file.getPath().startsWith(root.getCanonicalPath()) || !file.isFile()) {
			answer(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
			return;
		}
		String name = file.getName();
		String type = name.endsWith(".rss") || name.endsWith(".xml") ? "application/rss+xml; charset=utf-8"
				: name.endsWith(".json") ? "application/json" : name.endsWith(".png") ? "image/png"
				: name.endsWith(".jpg") ? "image/jpeg" : name.endsWith(".mp3") ? "audio/mpeg"
				: name.endsWith(".mp4") ? "video/mp4" : "text/html; charset=utf-8";
		answer(exchange, 200, type, Files.readAllBytes(file.toPath()));
	}

	/** Sends a whole answer and closes the exchange. */
	public static void answer(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		File root = args.length > 1 ? new File(args[1]) : DEFAULT_ROOT;
		new StandInServer(port, root).start();
		System.out.println("stand-in server on http://127.0.0.1:" + port + "/ serving " + root);
	}
}

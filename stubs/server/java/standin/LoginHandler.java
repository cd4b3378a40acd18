/*
 * Stand-in for the app backend's login endpoint (config.json login_url). It takes a POSTed
 * application/x-www-form-urlencoded form with "username" and "password", checks the pair against a
 * credentials file (one "username=password" a line, java.util.Properties syntax) and answers
 * 200 {"authenticated":true} or {"authenticated":false}.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public final class LoginHandler implements HttpHandler {

	/** The credentials file beside the served folder, in stubs/server. */
	public static final File DEFAULT_CREDENTIALS = new File("stubs/server/credentials.properties");

	private final File credentials;

	public LoginHandler(File credentials) {
		this.credentials = credentials;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		if (!"POST".equals(exchange.getRequestMethod())) {
			StandInServer.answer(exchange, 405, "text/plain", "POST only".getBytes("UTF-8"));
			return;
		}
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		String charset = MessageHandler.parameter(type, "charset");
		byte[] body;
		try (InputStream in = exchange.getRequestBody()) {
			body = in.readAllBytes();
		}
		Map<String, String> form = parseForm(new String(body, "ISO-8859-1"), charset == null ? "ISO-8859-1" : charset);
		Properties accounts = new Properties();
		try (InputStream in = new FileInputStream(credentials)) {
			accounts.load(in);
		} catch (IOException e) {
			StandInServer.answer(exchange, 500, "text/plain", ("cannot read " + credentials).getBytes("UTF-8"));
			return;
		}
		String username = form.get("username");
		String password = form.get("password");
		boolean authenticated = username != null && password != null && password.equals(accounts.getProperty(username));
		StandInServer.answer(exchange, 200, "application/json",
				("{\"authenticated\":" + authenticated + "}").getBytes("UTF-8"));
	}

	private static Map<String, String> parseForm(String body, String charset) throws IOException {
		Map<String, String> form = new HashMap<>();
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), charset);
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), charset);
			form.putIfAbsent(name, value);
		}
		return form;
	}
}

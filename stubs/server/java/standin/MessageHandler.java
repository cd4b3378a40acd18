/*
 * Stand-in for the app backend's message endpoint (the url of a config.json section of type
 * "message"). It takes a POSTed multipart/form-data form with the text parts device_id,
 * application_id, application_name and message and an optional file part photo, parses it with JDK
 * code only, stores every part in a new folder message-NNNN under its own folder (text parts as
 * NAME.txt, file parts as NAME-FILENAME) and answers 200. A form it cannot read, or one without a
 * text part, gets 400.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MessageHandler implements HttpHandler {

	/** A temporary folder for this JVM's stored messages, made when the first one comes. */
	public static final File DEFAULT_FOLDER = new File(System.getProperty("java.io.tmpdir"),
			"standin-messages-" + ProcessHandle.current().pid());

	private static final String[] TEXT_PARTS = {"device_id", "application_id", "application_name", "message"};
	private static final Pattern NAME = Pattern.compile("(?i);\\s*name=\"([^\"]*)\"");
	private static final Pattern FILENAME = Pattern.compile("(?i);\\s*filename=\"([^\"]*)\"");

	private final File folder;

	public MessageHandler(File folder) {
		this.folder = folder;
	}

	/** The folder each message is stored under, one message-NNNN folder a message. */
	public File folder() {
		return folder;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		if (!"POST".equals(exchange.getRequestMethod())) {
			StandInServer.answer(exchange, 405, "text/plain", "POST only".getBytes("UTF-8"));
			return;
		}
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		String boundary = parameter(type, "boundary");
		byte[] body;
		try (InputStream in = exchange.getRequestBody()) {
			body = in.readAllBytes();
		}
		Map<String, Part> parts = null;
		if (type != null && type.toLowerCase().startsWith("multipart/form-data") && boundary != null) {
			parts = parse(body, boundary);
		}
		if (parts == null) {
			StandInServer.answer(exchange, 400, "text/plain", "not a multipart form".getBytes("UTF-8"));
			return;
		}
		for (String name : TEXT_PARTS) {
			Part part = parts.get(name);
			if (part == null || part.filename != null) {
				StandInServer.answer(exchange, 400, "text/plain", ("missing text part " + name).getBytes("UTF-8"));
				return;
			}
		}
		File stored = store(parts);
		StandInServer.answer(exchange, 200, "text/plain", ("stored " + stored.getName()).getBytes("UTF-8"));
	}

	private File store(Map<String, Part> parts) throws IOException {
		File dir;
		synchronized (this) {
			folder.mkdirs();
			int n = 1;
			do {
				dir = new File(folder, String.format("message-%04d", n++));
			} while (!dir.mkdir());
		}
		for (Map.Entry<String, Part> entry : parts.entrySet()) {
			Part part = entry.getValue();
			String fileName = part.filename == null ? entry.getKey() + ".txt"
					: entry.getKey() + "-" + new File(part.filename).getName();
			Files.write(new File(dir, safe(fileName)).toPath(), part.content);
		}
		return dir;
	}

	/** Reads the parts of a multipart body, or gives null when it is not well formed. */
	static Map<String, Part> parse(byte[] body, String boundary) {
		byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		Map<String, Part> parts = new LinkedHashMap<>();
		int pos = indexOf(body, first, 0);
		if (pos < 0) {
			return null;
		}
		pos += first.length;
		while (!startsWith(body, pos, "--")) {
			if (!startsWith(body, pos, "\r\n")) {
				return null;
			}
			int headersStart = pos + 2;
			int headersEnd = indexOf(body, headerEnd, headersStart);
			if (headersEnd < 0) {
				return null;
			}
			int contentStart = headersEnd + headerEnd.length;
			int contentEnd = indexOf(body, next, contentStart);
			if (contentEnd < 0) {
				return null;
			}
			String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.ISO_8859_1);
			String disposition = null;
			for (String line : headers.split("\r\n")) {
				if (line.toLowerCase().startsWith("content-disposition:")) {
					disposition = line;
				}
			}
			Matcher name = disposition == null ? null : NAME.matcher(disposition);
			if (name == null || !name.find()) {
				return null;
			}
			Matcher filename = FILENAME.matcher(disposition);
			parts.putIfAbsent(name.group(1), new Part(filename.find() ? filename.group(1) : null,
					Arrays.copyOfRange(body, contentStart, contentEnd)));
			pos = contentEnd + next.length;
		}
		return parts;
	}

	/** The value of a "key=value" parameter of a header such as Content-Type, or null. */
	static String parameter(String header, String key) {
		if (header == null) {
			return null;
		}
		for (String piece : header.split(";")) {
			String p = piece.trim();
			if (p.regionMatches(true, 0, key + "=", 0, key.length() + 1)) {
				String value = p.substring(key.length() + 1).trim();
				return value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")
						? value.substring(1, value.length() - 1) : value;
			}
		}
		return null;
	}

	private static String safe(String name) {
		return name.replaceAll("[^A-Za-z0-9._-]", "_");
	}

	private static boolean startsWith(byte[] data, int at, String text) {
		byte[] t = text.getBytes(StandardCharsets.ISO_8859_1);
		return at + t.length <= data.length && Arrays.equals(data, at, at + t.length, t, 0, t.length);
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		for (int i = from; i <= data.length - pattern.length; i++) {
			if (Arrays.equals(data, i, i + pattern.length, pattern, 0, pattern.length)) {
				return i;
			}
		}
		return -1;
	}

	static final class Part {
		final String filename;
		final byte[] content;

		Part(String filename, byte[] content) {
			this.filename = filename;
			this.content = content;
		}
	}
}

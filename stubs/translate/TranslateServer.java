// Stand-in for the translate endpoint that Tab2 and Tab1 call, which these machines can't reach.
// It translates q word by word with words.txt beside it (English, then Tamil, a pair a line).
// Start it from the project's root: java stubs/translate/TranslateServer.java PORT
package translate;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class TranslateServer {
	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]));
	}

	public static HttpServer start(int port) throws IOException {
		Map<String, String> words = new HashMap<>();
		for (String line : Files.readAllLines(Paths.get("stubs/translate/words.txt"))) {
			String[] pair = line.split(" ");
			words.put("en" + pair[0], pair[1]);
			words.put("ta" + pair[1], pair[0]);
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/translate_a/single", exchange -> {
			Map<String, String> query = new HashMap<>();
			for (String param : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
				String[] pair = param.split("=", 2);
				query.put(pair[0], pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "");
			}
			String q = query.get("q");
			if (q == null) {
				exchange.sendResponseHeaders(400, -1);
				exchange.close();
				return;
			}
			StringBuilder out = new StringBuilder();
			for (String word : q.split(" "))
				out.append(out.length() > 0 ? " " : "")
						.append(words.getOrDefault(query.get("sl") + word.toLowerCase(), word));
			String json = out.toString().replace("\\", "\\\\").replace("\"", "\\\"");
			byte[] body = ("[[[\"" + json + "\"]]]").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}
}

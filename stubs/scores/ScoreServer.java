// Stand-in for the score server behind scores.example, which can't be had here: it listens on
// loopback, answers service/setusernews.php with 200 and prints each submitted id, name and score.
// The app reaches it through Java's proxy settings: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
package scores;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;

public class ScoreServer {

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]));
		System.out.println("score server on 127.0.0.1:" + server.getAddress().getPort());
	}

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/service/setusernews.php", exchange -> {
			URI uri = exchange.getRequestURI();
			StringBuilder line = new StringBuilder("score submitted:");
			for (String pair : uri.getRawQuery().split("&")) {
				String[] kv = pair.split("=", 2);
				if (kv[0].equals("id") || kv[0].equals("name") || kv[0].equals("top")) {
					line.append(' ').append(kv[0]).append('=')
							.append(java.net.URLDecoder.decode(kv.length > 1 ? kv[1] : "", "UTF-8"));
				}
			}
			System.out.println(line);
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		return server;
	}
}

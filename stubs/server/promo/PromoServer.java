// Replacement for the promo server that the start screens ask (service_prank_call.php), which can't
// be had here. It answers ?method=NAME with the promo set for NAME in promos.properties
// (NAME.package, NAME.message), or "result":"false" where NAME has none.
// Run: java stubs/server/promo/PromoServer.java [port]
package promo;

import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Runs a loopback-only HTTP server whose single handler answers every path with a JSON promo for
 * the request's method parameter. main takes an optional port (default 8080), reads the promo
 * table with load, then start registers the handler and begins serving.
 */
public class PromoServer
{
	public static final String PROMOS = "stubs/server/promo/promos.properties";

	public static HttpServer start(int port, Properties promos) throws IOException
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			String query = exchange.getRequestURI().getQuery();
			// The raw, undecoded value of the last method= parameter wins; "x=1&method=foo&y=2"
			// gives "foo", and a query without one matches the bare .* branch, leaving an empty
			// name.
			String name = query == null ? "" : query.replaceAll("^(.*&)?method=([^&]*).*$|.*", "$2");
			String appPackage = promos.getProperty(name + ".package");
			// A name without a package entry gets result false; a missing message becomes "".
			String json = appPackage == null ? "{\"result\":\"false\",\"package\":\"\"}"
					: "{\"result\":\"true\",\"package\":" + quote(appPackage) + ",\"message\":" + quote(promos.getProperty(name + ".message", "")) + "}";
			byte[] body = json.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			// The length is counted in UTF-8 bytes, not characters, so non-ASCII messages are sent
			// whole.
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody())
			{
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	public static Properties load(String file) throws IOException
	{
		Properties promos = new Properties();
		try (FileReader reader = new FileReader(file, StandardCharsets.UTF_8))
		{
			promos.load(reader);
		}
		return promos;
	}

	private static String quote(String text)
	{
		// Backslashes are escaped before quotes so the added backslashes aren't doubled.
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	public static void main(String[] args) throws IOException
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		start(port, load(PROMOS));
		System.out.println("Promo server on 127.0.0.1:" + port + "; start the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port);
	}
}

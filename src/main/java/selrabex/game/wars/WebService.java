/*
 * Builds a GET URL from the base URL, a method path and URL-encoded parameters, then reads the
 * whole response body as UTF-8. Every IOException, including a failed connection or an error
 * status, comes back as an empty result, so callers check the returned text instead of catching.
 */
package selrabex.game.wars;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * HTTP GET calls to the game server: each method is a path below the service URL.
 */
public class WebService {

	private final String url;

	public WebService(String url) {
		this.url = url;
	}

	/**
	 * Sends a GET to url + method with the params URL-encoded as the query and returns the body, or
	 * "" when the request fails.
	 */
	public String webGet(String method, HashMap<String, String> params) {
		StringBuilder query = new StringBuilder();
		try {
			for (Map.Entry<String, String> param : params.entrySet()) {
				// The first pair gets '?' and later ones '&', in HashMap iteration order; {a=1,
				// b=x y} gives ?a=1&b=x+y.
				query.append(query.length() == 0 ? "?" : "&")
						.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(url + method + query).openConnection();
			try (InputStream in = connection.getInputStream()) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				// Copies 4 KB at a time until read signals end of stream.
				for (int n; (n = in.read(buffer)) > 0;) {
					body.write(buffer, 0, n);
				}
				return body.toString("UTF-8");
			} finally {
				// Runs even when reading throws, before the IOException is turned into the empty
				// result.
				connection.disconnect();
			}
		} catch (IOException e) {
			return "";
		}
	}
}

// Stand-in for the Twitter API (tests and runs only): OAuth 1.0a token endpoints and profile image upload.
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.sun.net.httpserver.HttpExchange;

/**
 * Local Twitter API. Signatures are not checked; tokens and verifiers are.
 */
public class TwitterApiServer extends LocalServer {

	private static final String TEXT = "text/plain; charset=utf-8";
	private static final String JSON = "application/json; charset=utf-8";

	/** Request token to callback, and to verifier once authenticated. */
	private final Map<String, String> callbacks = new HashMap<String, String>();
	private final Map<String, String> verifiers = new HashMap<String, String>();
	private final Set<String> accessTokens = new HashSet<String>();
	private byte[] profileImage;

	/** The uploaded profile image, or null until one is uploaded. */
	public synchronized byte[] profileImage() {
		return profileImage;
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			boolean post = exchange.getRequestMethod().equals("POST");
			Map<String, String> oauth = Multipart.oauth(exchange.getRequestHeaders().getFirst("Authorization"));
			String token = oauth == null ? null : oauth.get("oauth_token");
			if (path.equals("/oauth/request_token") && post) {
				String callback = oauth == null ? null : oauth.get("oauth_callback");
				if (callback == null) {
					Multipart.send(exchange, 401, TEXT, "No OAuth header with oauth_callback");
					return;
				}
				token = Multipart.token();
				callbacks.put(token, callback);
				Multipart.send(exchange, 200, TEXT, "oauth_token=" + token + "&oauth_token_secret="
						+ Multipart.token() + "&oauth_callback_confirmed=true");
			} else if (path.equals("/oauth/authenticate")) {
				token = Multipart.form(exchange.getRequestURI().getRawQuery()).get("oauth_token");
				String callback = callbacks.get(token);
				if (callback == null) {
					Multipart.send(exchange, 401, TEXT, "Unknown request token");
					return;
				}
				String verifier = Multipart.token();
				verifiers.put(token, verifier);
				exchange.getResponseHeaders().set("Location", callback + (callback.contains("?") ? "&" : "?")
						+ "oauth_token=" + token + "&oauth_verifier=" + verifier);
				Multipart.send(exchange, 302, null, (byte[]) null);
			} else if (path.equals("/oauth/access_token") && post) {
				String body = new String(Multipart.body(exchange), StandardCharsets.UTF_8);
				String verifier = Multipart.form(body).get("oauth_verifier");
				if (token == null || verifier == null || !verifier.equals(verifiers.get(token))) {
					Multipart.send(exchange, 401, TEXT, "Unknown request token or verifier");
					return;
				}
				verifiers.remove(token);
				callbacks.remove(token);
				String access = Multipart.token();
				accessTokens.add(access);
				Multipart.send(exchange, 200, TEXT, "oauth_token=" + access + "&oauth_token_secret="
						+ Multipart.token() + "&user_id=1&screen_name=standin");
			} else if (path.equals("/1.1/account/update_profile_image.json") && post) {
				byte[] image = Multipart.part(Multipart.body(exchange),
						exchange.getRequestHeaders().getFirst("Content-Type"), "image");
				if (!accessTokens.contains(token)) {
					Multipart.send(exchange, 401, JSON, "{\"errors\":[{\"code\":89}]}");
				} else if (image == null) {
					Multipart.send(exchange, 400, JSON, "{\"errors\":[{\"code\":38}]}");
				} else {
					profileImage = image;
					Multipart.send(exchange, 200, JSON, "{\"id\":1,\"screen_name\":\"standin\"}");
				}
			} else {
				Multipart.send(exchange, 404, null, (byte[]) null);
			}
		} finally {
			exchange.close();
		}
	}
}

// Stand-in for the Twitter API (tests and runs only): OAuth 1.0a token endpoints and profile image upload.
// It checks every request's signature as the service does (RFC 5849 section 3.4, HMAC-SHA1), keyed by
// the consumer secret the run gives and the secret of the request's token.
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.sun.net.httpserver.HttpExchange;

/**
 * Local Twitter API. Signatures, tokens and verifiers are checked; a wrong signature gets 401.
 */
public class TwitterApiServer extends LocalServer {

	private static final String TEXT = "text/plain; charset=utf-8";
	private static final String JSON = "application/json; charset=utf-8";

	/** Request token to callback, and to verifier once authenticated. */
	private final Map<String, String> callbacks = new HashMap<String, String>();
	private final Map<String, String> verifiers = new HashMap<String, String>();
	private final Set<String> accessTokens = new HashSet<String>();
	/** Request and access tokens to their secrets. */
	private final Map<String, String> secrets = new HashMap<String, String>();
	private final String consumerSecret;
	private byte[] profileImage;

	public TwitterApiServer(String consumerSecret) {
		this.consumerSecret = consumerSecret;
	}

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
			byte[] body = Multipart.body(exchange);
			// request_token is signed with an empty token secret; the other requests with their token's.
			String tokenSecret = path.equals("/oauth/request_token") ? "" : secrets.get(token);
			if (post && !signed(exchange, oauth, body, tokenSecret)) {
				Multipart.send(exchange, 401, TEXT, "Invalid signature");
				return;
			}
			if (path.equals("/oauth/request_token") && post) {
				String callback = oauth == null ? null : oauth.get("oauth_callback");
				if (callback == null) {
					Multipart.send(exchange, 401, TEXT, "No OAuth header with oauth_callback");
					return;
				}
				token = Multipart.token();
				callbacks.put(token, callback);
				secrets.put(token, Multipart.token());
				Multipart.send(exchange, 200, TEXT, "oauth_token=" + token + "&oauth_token_secret="
						+ secrets.get(token) + "&oauth_callback_confirmed=true");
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
				String verifier = Multipart.form(new String(body, StandardCharsets.UTF_8)).get("oauth_verifier");
				if (token == null || verifier == null || !verifier.equals(verifiers.get(token))) {
					Multipart.send(exchange, 401, TEXT, "Unknown request token or verifier");
					return;
				}
				verifiers.remove(token);
				callbacks.remove(token);
				secrets.remove(token);
				String access = Multipart.token();
				accessTokens.add(access);
				secrets.put(access, Multipart.token());
				Multipart.send(exchange, 200, TEXT, "oauth_token=" + access + "&oauth_token_secret="
						+ secrets.get(access) + "&user_id=1&screen_name=standin");
			} else if (path.equals("/1.1/account/update_profile_image.json") && post) {
				byte[] image = Multipart.part(body,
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

	/**
	 * Recomputes the request's HMAC-SHA1 signature: the method, the base URL and the sorted OAuth
	 * header, query and form-body parameters, keyed by the consumer secret and tokenSecret.
	 */
	private boolean signed(HttpExchange exchange, Map<String, String> oauth, byte[] body, String tokenSecret)
			throws IOException {
		if (oauth == null || tokenSecret == null || oauth.get("oauth_signature") == null) {
			return false;
		}
		Map<String, String> params = new HashMap<String, String>(oauth);
		params.remove("oauth_signature");
		params.remove("realm");
		params.putAll(Multipart.form(exchange.getRequestURI().getRawQuery()));
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			params.putAll(Multipart.form(new String(body, StandardCharsets.UTF_8)));
		}
		TreeMap<String, String> sorted = new TreeMap<String, String>();
		for (Map.Entry<String, String> p : params.entrySet()) {
			sorted.put(encode(p.getKey()), encode(p.getValue()));
		}
		StringBuilder normalized = new StringBuilder();
		for (Map.Entry<String, String> p : sorted.entrySet()) {
			normalized.append(normalized.length() == 0 ? "" : "&").append(p.getKey()).append('=').append(p.getValue());
		}
		String baseUrl = "http://" + exchange.getRequestHeaders().getFirst("Host").toLowerCase()
				+ exchange.getRequestURI().getRawPath();
		String base = exchange.getRequestMethod() + "&" + encode(baseUrl) + "&" + encode(normalized.toString());
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec((encode(consumerSecret) + "&" + encode(tokenSecret))
					.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			String expected = Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8)));
			return expected.equals(oauth.get("oauth_signature"));
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	/** RFC 3986 percent-encoding: all but ALPHA, DIGIT, "-", ".", "_" and "~", as upper-case %XX of UTF-8. */
	private static String encode(String text) {
		StringBuilder out = new StringBuilder();
		for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
			char c = (char) (b & 0xFF);
			if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || "-._~".indexOf(c) >= 0) {
				out.append(c);
			} else {
				out.append(String.format("%%%02X", b & 0xFF));
			}
		}
		return out.toString();
	}
}

// Stand-in for the VK API (tests and runs only): upload server, photo upload and saveProfilePhoto.
package standin;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.sun.net.httpserver.HttpExchange;

/**
 * Local VK API. Tokens come from issueToken(); a saved upload becomes profilePhoto().
 */
public class VkApiServer extends LocalServer {

	private static final String JSON = "application/json; charset=utf-8";

	private final Set<String> tokens = new HashSet<String>();
	private int uploads;
	private byte[] pending;
	/** "server photo hash" of the pending upload. */
	private String pendingKey;
	private String pendingHash;
	private byte[] profilePhoto;

	/** Issues a new access token, as VK's log-in page would. */
	public synchronized String issueToken() {
		String token = Multipart.token();
		tokens.add(token);
		return token;
	}

	/** The saved profile photo, or null until one is saved. */
	public synchronized byte[] profilePhoto() {
		return profilePhoto;
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> query = Multipart.form(exchange.getRequestURI().getRawQuery());
			boolean authorized = tokens.contains(query.get("access_token"));
			if (path.equals("/photos.getProfileUploadServer") && authorized) {
				Multipart.send(exchange, 200, JSON, "{\"response\":{\"upload_url\":\"" + url() + "upload\"}}");
			} else if (path.equals("/photos.getProfileUploadServer")) {
				Multipart.send(exchange, 200, JSON, "{\"error\":{\"error_code\":5,"
						+ "\"error_msg\":\"User authorization failed: no access token\"}}");
			} else if (path.equals("/upload") && exchange.getRequestMethod().equals("POST")) {
				byte[] photo = Multipart.part(Multipart.body(exchange),
						exchange.getRequestHeaders().getFirst("Content-Type"), "photo");
				if (photo == null) {
					Multipart.send(exchange, 400, JSON, "{\"error\":\"no photo part\"}");
					return;
				}
				String server = String.valueOf(++uploads);
				String id = Multipart.token();
				pending = photo;
				pendingHash = Multipart.hex(MessageDigest.getInstance("SHA-1").digest(photo));
				pendingKey = server + " " + id + " " + pendingHash;
				Multipart.send(exchange, 200, JSON, "{\"server\":\"" + server + "\",\"photo\":\"" + id
						+ "\",\"hash\":\"" + pendingHash + "\"}");
			} else if (path.equals("/photos.saveProfilePhoto")) {
				String key = query.get("server") + " " + query.get("photo") + " " + query.get("hash");
				if (authorized && pending != null && key.equals(pendingKey)) {
					profilePhoto = pending;
					pending = null;
					Multipart.send(exchange, 200, JSON, "{\"response\":{\"photo_hash\":\"" + pendingHash + "\"}}");
				} else {
					Multipart.send(exchange, 200, JSON, "{\"error\":{\"error_code\":100,"
							+ "\"error_msg\":\"Invalid upload or token\"}}");
				}
			} else {
				Multipart.send(exchange, 404, null, (byte[]) null);
			}
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		} finally {
			exchange.close();
		}
	}
}

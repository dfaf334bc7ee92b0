// Stand-in for the app's packs server (tests and runs only): serves the files of one folder.
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpExchange;

/**
 * Local packs server on 127.0.0.1. GET url() + relative path answers that file under the folder,
 * or 404. The Host header is ignored.
 */
public class PacksServer extends LocalServer {

	private final File folder;

	public PacksServer(File folder) {
		this.folder = folder;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String root = folder.getCanonicalPath() + File.separator;
			// Canonical paths resolve ".." and links, so nothing outside the folder is served.
			File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
			if (exchange.getRequestMethod().equals("GET") && file.getPath().startsWith(root) && file.isFile()) {
				Multipart.send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
			} else {
				Multipart.send(exchange, 404, null, (byte[]) null);
			}
		} catch (IOException e) {
			Multipart.send(exchange, 404, null, (byte[]) null);
		} finally {
			exchange.close();
		}
	}
}

// Stand-in helper (tests and runs only): what the stand-in servers share, a server on 127.0.0.1.
package standin;

import java.io.IOException;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * A stand-in server that handles every path itself, on 127.0.0.1 at a free port.
 */
public abstract class LocalServer implements HttpHandler {

	private HttpServer server;

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
	}

	/** Base URL, like http://127.0.0.1:PORT/. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}
}

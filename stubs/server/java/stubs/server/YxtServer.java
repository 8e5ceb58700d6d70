// Replacement of the app's server, for runs and tests: http://service1.learning.example/ESMOBILESERVICE.svc/<Method>
// (JSON POST, answered by Store) and GET of the files under stubs/server/files (with Range requests; -Dstubs.server.rate
// = bytes a second sends them slowly), on 127.0.0.1:80 (-Dstubs.server.port to change). The host name reaches it
// through the hosts file stubs/hosts.
package stubs.server;

import com.fasterxml.jackson.core.json.JsonReadFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs a local HTTP server that answers JSON service calls through a Store and serves files from
 * disk, set up once by start(). start() builds the Store and server on a daemon thread and joins
 * it, so store and files are set before any request arrives; serving turns true only after the
 * server starts, and main exits with 1 otherwise. handle() sends POSTs under SERVICE to Store.call
 * with the request object, or an empty object for other JSON, and gives 404 for a null reply, 400
 * for unreadable JSON, 500 on errors, and always closes the exchange. file() serves a suffix range
 * "bytes=-n" as the last n bytes; a throttle rate of 1000 sends 100-byte chunks with 100 ms
 * sleeps.
 */
public class YxtServer {

	private static final String SERVICE = "/ESMOBILESERVICE.svc/";
	private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");
	private static final ObjectMapper JSON = JsonMapper.builder().enable(JsonReadFeature.ALLOW_SINGLE_QUOTES,
			JsonReadFeature.ALLOW_UNQUOTED_FIELD_NAMES, JsonReadFeature.ALLOW_TRAILING_COMMA).build();

	private static boolean started, serving;
	private static Store store;
	private static File files;

	/**
	 * Starts the server once per JVM on daemon threads. If the port is already taken (e.g. by this class in another
	 * class loader of the same JVM), it returns quietly and that server answers.
	 */
	public static synchronized void start() {
		if (started) return;
		started = true;
		int port = Integer.getInteger("stubs.server.port", 80);
		File home = home();
		files = new File(home, "files");
		Exception[] error = new Exception[1];
		// Threads inherit daemon status: the server's dispatcher is made on a daemon thread so it never holds the JVM.
		Thread t = new Thread(() -> {
			try {
				store = new Store(new File(home, "data.json"), JSON);
				HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 64);
				server.createContext("/", YxtServer::handle);
				server.setExecutor(Executors.newCachedThreadPool(r -> {
					Thread w = new Thread(r, "yxt-server");
					w.setDaemon(true);
					return w;
				}));
				server.start();
				serving = true;
			} catch (Exception e) {
				error[0] = e;
			}
		}, "yxt-server-start");
		t.setDaemon(true);
		t.start();
		try {
			t.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (error[0] instanceof BindException)
			System.err.println("YxtServer: port " + port + " not bound here (" + error[0].getMessage() + "); using the server already there");
		else if (error[0] != null) throw new IllegalStateException("YxtServer could not start", error[0]);
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		if (!serving) System.exit(1);
		System.out.println("YxtServer listening on 127.0.0.1:" + Integer.getInteger("stubs.server.port", 80));
		new CountDownLatch(1).await();
	}

	/** stubs/server: -Dstubs.server.dir, else looked for upwards from the working directory and from this class's location. */
	private static File home() {
		String dir = System.getProperty("stubs.server.dir");
		if (dir != null) return new File(dir);
		File[] starts = {new File("").getAbsoluteFile(), null};
		try {
			starts[1] = new File(YxtServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		} catch (Exception | Error ignored) {
		}
		for (File f : starts)
			for (; f != null; f = f.getParentFile())
				if (new File(f, "stubs/server/data.json").isFile()) return new File(f, "stubs/server");
		throw new IllegalStateException("stubs/server/data.json not found; set -Dstubs.server.dir");
	}

	private static void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			String method = ex.getRequestMethod();
			if ("POST".equals(method) && path.startsWith(SERVICE)) {
				ObjectNode reply = null;
				try (InputStream in = ex.getRequestBody()) {
					JsonNode params = JSON.readTree(in);
					reply = store.call(path.substring(SERVICE.length()), params != null && params.isObject() ? params : JSON.createObjectNode());
				} catch (IOException e) {
					send(ex, 400, "text/plain; charset=utf-8", ("Bad JSON: " + e.getMessage()).getBytes(StandardCharsets.UTF_8));
					return;
				}
				if (reply == null) send(ex, 404, "text/plain; charset=utf-8", ("No method " + path).getBytes(StandardCharsets.UTF_8));
				else send(ex, 200, "application/json; charset=utf-8", JSON.writeValueAsBytes(reply));
			} else if ("GET".equals(method) || "HEAD".equals(method)) {
				file(ex, path);
			} else {
				send(ex, 405, "text/plain", new byte[0]);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} catch (IOException ignored) {
			}
		} finally {
			ex.close();
		}
	}

	/** GET /files/<name> (or /<name>) from stubs/server/files; "Range: bytes=n-[m]" gives 206 with Content-Range. */
	private static void file(HttpExchange ex, String path) throws IOException {
		String name = path.startsWith("/files/") ? path.substring(7) : path.substring(1);
		File f = new File(files, name);
		if (name.isEmpty() || name.contains("..") || !f.isFile()) {
			send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		long len = f.length(), from = 0, to = len - 1;
		int status = 200;
		String range = ex.getRequestHeaders().getFirst("Range");
		Matcher m = range == null ? null : RANGE.matcher(range.trim());
		if (m != null && m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
			if (m.group(1).isEmpty()) from = Math.max(0, len - Long.parseLong(m.group(2)));
			else {
				from = Long.parseLong(m.group(1));
				if (!m.group(2).isEmpty()) to = Math.min(to, Long.parseLong(m.group(2)));
			}
			if (from >= len || from > to) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
				send(ex, 416, "text/plain", new byte[0]);
				return;
			}
			status = 206;
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
		}
		ex.getResponseHeaders().set("Content-Type", type(name));
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		long count = to - from + 1;
		boolean head = "HEAD".equals(ex.getRequestMethod());
		ex.sendResponseHeaders(status, head || count == 0 ? -1 : count);
		if (head) return;
		long rate = Long.getLong("stubs.server.rate", 0); // bytes a second for files; 0 = no limit
		try (RandomAccessFile in = new RandomAccessFile(f, "r"); OutputStream out = ex.getResponseBody()) {
			in.seek(from);
			byte[] buf = new byte[rate > 0 ? (int) Math.max(1, Math.min(16384, rate / 10)) : 16384];
			for (int n; count > 0 && (n = in.read(buf, 0, (int) Math.min(buf.length, count))) > 0; count -= n) {
				out.write(buf, 0, n);
				if (rate > 0) {
					out.flush();
					try {
						Thread.sleep(n * 1000L / rate);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}
	}

	private static String type(String name) {
		String n = name.toLowerCase();
		return n.endsWith(".mp4") ? "video/mp4" : n.endsWith(".pdf") ? "application/pdf" : n.endsWith(".html") ? "text/html; charset=utf-8"
				: n.endsWith(".png") ? "image/png" : n.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}

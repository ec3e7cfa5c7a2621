/*
 * Stand-in for the app's backend (test support, not app code). A small HTTP server on 127.0.0.1 that
 * answers every call the app makes, computed from stubs/server/catalog.json:
 *   8000  JSON API under /mapi (routed by path, Host ignored)
 *   8100  streaming: session, notify, stream bytes
 *   8200  RI download /drm/ri/downloadProc.jsp
 *   80    the other hosts: /file.do, /android/, /android/voucher, /getmsisdn.*, bit.ly /v3/shorten, push images, web pages
 * Billing answers unpaid unless a test calls setUserPaid / setCouponValid. Tests map the app's host
 * names here with stubs/hosts.
 */
package stub.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

public final class StubServer {

	private static final Object LOCK = new Object();
	private static Backend backend;
	private static List<HttpServer> servers;
	private static ExecutorService pool;

	private StubServer() {
	}

	// ---- test hooks -------------------------------------------------------------------------

	/** Starts the four listeners; a second call while running does nothing. */
	public static void start() {
		synchronized (LOCK) {
			if (servers != null) {
				return;
			}
			Backend b = backend();
			pool = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stub-backend");
				t.setDaemon(true);
				return t;
			});
			List<HttpServer> list = new ArrayList<>();
			try {
				list.add(listen(8000, b::mapiPort));
				list.add(listen(8100, b::streamPort));
				list.add(listen(8200, b::riPort));
				list.add(listen(80, b::webPort));
			} catch (IOException e) {
				for (HttpServer s : list) s.stop(0);
				pool.shutdownNow();
				throw new UncheckedIOException("stub backend: cannot bind", e);
			}
			servers = list;
		}
	}

	public static void stop() {
		synchronized (LOCK) {
			if (servers == null) {
				return;
			}
			for (HttpServer s : servers) s.stop(0);
			servers = null;
			pool.shutdownNow();
		}
	}

	/** Back to the catalogue: playlists, history, paid users, coupons, sessions, hooks and recordings. */
	public static void reset() {
		synchronized (LOCK) {
			Backend b = backend();
			synchronized (b) {
				b.load();
			}
		}
	}

	public static void setUserPaid(String email, boolean paid) {
		Backend b = backend();
		synchronized (b) {
			b.setUserPaid(email, paid);
		}
	}

	public static void setCouponValid(String couponOrSerial, boolean valid) {
		Backend b = backend();
		synchronized (b) {
			b.setCouponValid(couponOrSerial, valid);
		}
	}

	public static void setVoucherGatewayFailing(boolean failing) {
		Backend b = backend();
		synchronized (b) {
			b.voucherFailing = failing;
		}
	}

	/** Lapses the app's session: client calls answer 403 until the next successful user sign-in. */
	public static void expireSession() {
		Backend b = backend();
		synchronized (b) {
			b.sessionExpired = true;
		}
	}

	public static void setLatestVersion(int code, String url) {
		Backend b = backend();
		synchronized (b) {
			b.latestVersion = code;
			b.latestUrl = url;
		}
	}

	public static List<Map<String, String>> infoSubmissions() {
		return copy(backend().infoSubmissions);
	}

	public static List<Map<String, String>> voucherStatistics() {
		return copy(backend().voucherStatistics);
	}

	/** Both register and unregister posts (an unregister has no appCode). */
	public static List<Map<String, String>> pushRegistrations() {
		return copy(backend().pushRegistrations);
	}

	public static List<Map<String, String>> streamingNotifies() {
		return copy(backend().streamingNotifies);
	}

	/** The backend alone (README): starts the server and runs until the process is ended. */
	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("stub backend (stand-in for the app's backend) listening on 127.0.0.1");
		new CountDownLatch(1).await();
	}

	// ---- plumbing -----------------------------------------------------------------------------

	private static Backend backend() {
		synchronized (LOCK) {
			if (backend == null) {
				backend = new Backend(Catalog.load());
			}
			return backend;
		}
	}

	private static List<Map<String, String>> copy(List<Map<String, String>> src) {
		List<Map<String, String>> out = new ArrayList<>();
		synchronized (src) {
			for (Map<String, String> m : src) out.add(Collections.unmodifiableMap(new LinkedHashMap<>(m)));
		}
		return Collections.unmodifiableList(out);
	}

	private static HttpServer listen(int port, Function<Req, Reply> handler) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", ex -> handle(ex, handler));
		server.setExecutor(pool);
		server.start();
		return server;
	}

	private static void handle(HttpExchange ex, Function<Req, Reply> handler) throws IOException {
		Reply reply;
		try {
			reply = handler.apply(new Req(ex));
		} catch (ApiError e) {
			reply = Reply.error(e.status, e.getMessage());
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply = Reply.error(500, "Internal error: " + e);
		}
		try {
			ex.getResponseHeaders().set("Content-Type", reply.contentType);
			ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
			if (reply.body.length > 0) {
				try (OutputStream out = ex.getResponseBody()) {
					out.write(reply.body);
				}
			}
		} finally {
			ex.close();
		}
	}

	/** A request: method, decoded path segments, and query + form parameters in one multimap. */
	static final class Req {
		final String method;
		final String path;
		final List<String> segs = new ArrayList<>();
		final Map<String, List<String>> params = new LinkedHashMap<>();

		Req(HttpExchange ex) throws IOException {
			method = ex.getRequestMethod().toUpperCase();
			path = ex.getRequestURI().getPath();
			for (String s : ex.getRequestURI().getRawPath().split("/")) {
				if (!s.isEmpty()) segs.add(decode(s, false));
			}
			parse(ex.getRequestURI().getRawQuery());
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (body.length > 0 && (type == null || type.toLowerCase().contains("x-www-form-urlencoded"))) {
				parse(new String(body, StandardCharsets.UTF_8));
			}
		}

		private void parse(String raw) {
			if (raw == null || raw.isEmpty()) {
				return;
			}
			for (String pair : raw.split("&")) {
				if (pair.isEmpty()) continue;
				int eq = pair.indexOf('=');
				String k = decode(eq < 0 ? pair : pair.substring(0, eq), true);
				String v = eq < 0 ? "" : decode(pair.substring(eq + 1), true);
				params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
			}
		}

		String p(String key) {
			List<String> v = params.get(key);
			return v == null || v.isEmpty() ? null : v.get(0);
		}

		List<String> all(String key) {
			List<String> v = params.get(key);
			return v == null ? Collections.emptyList() : v;
		}

		int intP(String key, int def) {
			String v = p(key);
			if (v == null || v.trim().isEmpty()) return def;
			try {
				return Integer.parseInt(v.trim());
			} catch (NumberFormatException e) {
				throw new ApiError(400, "Invalid parameter " + key + ": " + v);
			}
		}

		/** Single-valued view of the parameters, for the recordings. */
		Map<String, String> flat() {
			Map<String, String> m = new LinkedHashMap<>();
			for (Map.Entry<String, List<String>> e : params.entrySet()) m.put(e.getKey(), e.getValue().isEmpty() ? "" : e.getValue().get(0));
			return m;
		}
	}

	static String decode(String s, boolean plusIsSpace) {
		try {
			return URLDecoder.decode(plusIsSpace ? s : s.replace("+", "%2B"), "UTF-8");
		} catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
			return s;
		}
	}

	static final class Reply {
		final int status;
		final String contentType;
		final byte[] body;

		Reply(int status, String contentType, byte[] body) {
			this.status = status;
			this.contentType = contentType;
			this.body = body;
		}

		static Reply json(int status, Object o) {
			return new Reply(status, "application/json; charset=utf-8", Backend.GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
		}

		static Reply text(int status, String s) {
			return new Reply(status, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
		}

		/** The ErrorMapi body every error carries. */
		static Reply error(int status, String message) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("statusCode", status);
			m.put("code", "EA" + status);
			m.put("message", message);
			return json(status, m);
		}
	}

	/** Thrown by a route: becomes an ErrorMapi reply with this status. */
	static final class ApiError extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int status;

		ApiError(int status, String message) {
			super(message);
			this.status = status;
		}
	}
}

/*
 * Stand-in for the app's backend (test support, not app code): the routes and the in-memory state
 * (playlists, download history, paid services, coupons, sessions, recordings) behind StubServer.
 * Every answer is computed from the request over the catalogue. Billing answers unpaid unless a
 * test has called StubServer.setUserPaid / setCouponValid.
 */
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import stub.backend.StubServer.ApiError;
import stub.backend.StubServer.Reply;
import stub.backend.StubServer.Req;

final class Backend {

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final String OK_MESSAGE = "Complete Successfully.";
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
	private static final DateTimeFormatter SERVICE_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");

	final Catalog cat;

	// state, rebuilt by load()
	private final List<Catalog.User> users = new ArrayList<>();
	private final Map<Integer, Pl> playlists = new LinkedHashMap<>();
	private final Map<Integer, List<Map<String, Object>>> services = new HashMap<>();
	private final Map<Integer, Map<String, List<Map<String, Object>>>> history = new HashMap<>();
	private final Map<String, Down> downloads = new HashMap<>();
	private final Set<String> sessions = new HashSet<>();
	private final Set<String> validCodes = new HashSet<>();
	private final Set<String> usedCoupons = new HashSet<>();
	private int nextUserId, nextPlaylistId, nextDownId, nextSessionId, nextPayUserId, publishSeq;
	boolean voucherFailing;
	/** The app's client session has lapsed: client calls answer 403 until a user signs in again. */
	boolean sessionExpired;
	int latestVersion;
	String latestUrl;

	final List<Map<String, String>> infoSubmissions = Collections.synchronizedList(new ArrayList<>());
	final List<Map<String, String>> voucherStatistics = Collections.synchronizedList(new ArrayList<>());
	final List<Map<String, String>> pushRegistrations = Collections.synchronizedList(new ArrayList<>());
	final List<Map<String, String>> streamingNotifies = Collections.synchronizedList(new ArrayList<>());

	private static final class Pl {
		/** order: this run's publish sequence, which puts same-day publishes newest first */
		int id, userId, sourceId, scrapCount, order;
		String name, shared = "N", scrap = "N", publishedAt = "";
		List<Integer> songIds = new ArrayList<>();
	}

	private static final class Down {
		int userId, songId;
		String drmType;
	}

	Backend(Catalog cat) {
		this.cat = cat;
		load();
	}

	void load() {
		// registration adds users; the catalogue's own are not changed
		users.clear();
		users.addAll(cat.users);
		nextUserId = 1;
		for (Catalog.User u : users) nextUserId = Math.max(nextUserId, u.userId + 1);
		playlists.clear();
		nextPlaylistId = 1;
		for (Catalog.Playlist p : cat.playlists) {
			Pl pl = new Pl();
			pl.id = p.playlistId;
			pl.userId = p.userId;
			pl.name = p.playlistName;
			pl.shared = p.sharedPlaylistYN;
			pl.publishedAt = p.publishedAt;
			pl.scrapCount = p.scrapCount;
			pl.songIds.addAll(p.songIds);
			playlists.put(pl.id, pl);
			nextPlaylistId = Math.max(nextPlaylistId, p.playlistId + 1);
		}
		publishSeq = 0;
		services.clear();
		history.clear();
		downloads.clear();
		sessions.clear();
		validCodes.clear();
		usedCoupons.clear();
		nextDownId = 70001;
		nextSessionId = 880001;
		nextPayUserId = 90001;
		voucherFailing = false;
		sessionExpired = false;
		latestVersion = 0;
		latestUrl = "";
		infoSubmissions.clear();
		voucherStatistics.clear();
		pushRegistrations.clear();
		streamingNotifies.clear();
	}

	// ---- hooks ------------------------------------------------------------------------------------

	void setUserPaid(String email, boolean paid) {
		Catalog.User u = userByEmail(email);
		if (u == null) throw new IllegalArgumentException("stub backend: no user " + email);
		if (!paid) {
			services.remove(u.userId);
		} else if (!services.containsKey(u.userId)) {
			grant(u, cat.product(cat.paidProduct));
		}
	}

	void setCouponValid(String code, boolean valid) {
		Catalog.Coupon c = coupon(code);
		if (c == null) throw new IllegalArgumentException("stub backend: no coupon " + code);
		if (valid) {
			validCodes.add(c.couponId);
			usedCoupons.remove(c.couponId);
		} else {
			validCodes.remove(c.couponId);
		}
	}

	// ---- port handlers ----------------------------------------------------------------------------

	synchronized Reply mapiPort(Req r) {
		List<String> s = r.segs;
		if (s.isEmpty() || !"mapi".equals(s.get(0))) throw new ApiError(404, "Not found: " + r.path);
		return mapi(r, s.subList(1, s.size()).toArray(new String[0]));
	}

	synchronized Reply streamPort(Req r) {
		switch (r.path) {
			case "/drm/streaming/session.jsp":
				return streamingSession(r);
			case "/drm/streaming/notify.jsp":
				method(r, "POST");
				streamingNotifies.add(r.flat());
				if (!sessions.contains(r.p("sessionId"))) throw new ApiError(404, "Unknown session");
				return Reply.text(200, "OK");
			case "/drm/download/streaming_android.jsp":
				method(r, "GET");
				if (!sessions.contains(r.p("sessionId"))) throw new ApiError(404, "Unknown session");
				return new Reply(200, "audio/mpeg", Media.mp3(24));
			default:
				throw new ApiError(404, "Not found: " + r.path);
		}
	}

	synchronized Reply riPort(Req r) {
		if (!"/drm/ri/downloadProc.jsp".equals(r.path)) throw new ApiError(404, "Not found: " + r.path);
		method(r, "GET");
		Down d = downloads.get(String.valueOf(r.p("downId")).trim());
		if (d == null) throw new ApiError(404, "Unknown download");
		if (d.userId != r.intP("userId", -1) || d.songId != r.intP("songId", -1)) throw new ApiError(403, "Download does not belong to this user");
		Catalog.Song song = cat.song(d.songId);
		byte[] mp3 = Media.mp3(24);
		if ("D".equals(d.drmType)) {
			// the licence URL names the buyer: SongDetail's licence check reads its userId
			String headers = "Encryption-Method: AES128CBC;padding=RFC2630\r\n"
					+ "Rights-Issuer: http://ri.musicstore.example:8200/drm/ri/rights.jsp?userId=" + d.userId + "\r\n"
					+ "Content-Name: " + ascii(song.songName) + "\r\n";
			return new Reply(200, "application/vnd.oma.drm.content",
					Media.dcf("audio/mpeg", "cid:" + song.songId + "@ri.musicstore.example", headers, mp3));
		}
		return new Reply(200, "audio/mpeg", mp3);
	}

	synchronized Reply webPort(Req r) {
		String path = r.path;
		if (path.equals("/file.do")) return file(r.p("fileuid"));
		if (path.equals("/android") || path.equals("/android/")) {
			method(r, "POST");
			Map<String, String> m = r.flat();
			infoSubmissions.add(m);
			boolean ok = notBlank(m.get("app")) && notBlank(m.get("version")) && notBlank(m.get("imei"));
			return Reply.text(200, ok ? "OK" : "NOK");
		}
		if (path.equals("/android/voucher")) {
			method(r, "POST");
			if (voucherFailing) return Reply.text(503, "Service Unavailable");
			Map<String, String> m = r.flat();
			voucherStatistics.add(m);
			return Reply.text(200, notBlank(m.get("vouchercode")) ? "OK" : "NOK");
		}
		if (path.equals("/getmsisdn.do") || path.equals("/getmsisdn.htm")) {
			return Reply.text(200, "msisdn=" + cat.portal.msisdn + "|" + cat.portal.validity);
		}
		if (path.equals("/v3/shorten")) return shorten(r.p("longUrl"));
		// the images a push message names
		if (path.startsWith("/images/")) return new Reply(200, "image/png", Media.png(path.hashCode()));
		method(r, "GET");
		String page = "<html><head><title>" + html(path) + "</title></head><body><h1>" + html(path)
				+ "</h1><p>Stand-in page of the app's backend.</p></body></html>";
		return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
	}

	// ---- /mapi --------------------------------------------------------------------------------------

	private Reply mapi(Req r, String[] s) {
		if (s.length == 0) throw new ApiError(404, "Not found: " + r.path);
		switch (s[0]) {
			case "version":
				if (s.length == 2 && "android".equals(s[1])) {
					method(r, "GET");
					Map<String, Object> m = new LinkedHashMap<>();
					m.put("versionCode", latestVersion);
					m.put("url", latestUrl);
					return Reply.json(200, m);
				}
				break;
			case "push":
				if (s.length == 2 && ("register".equals(s[1]) || "unregister".equals(s[1]))) {
					method(r, "POST");
					client(r);
					pushRegistrations.add(r.flat());
					return ok();
				}
				break;
			case "authentication":
				if (s.length == 2 && "user".equals(s[1])) return login(r);
				break;
			case "users":
				if (s.length == 3 && "onservice".equals(s[2])) {
					method(r, "GET");
					Catalog.User u = owner(r, pathInt(s[1]));
					return Reply.json(200, services.getOrDefault(u.userId, Collections.emptyList()));
				}
				break;
			case "chart":
				return chart(r, s);
			case "categories":
				return categories(r, s);
			case "songs":
				return songs(r, s);
			case "search":
				return search(r, s);
			case "albums":
				return albums(r, s);
			case "halloffame":
				if (s.length == 1) {
					method(r, "GET");
					client(r);
					List<Map<String, Object>> rows = new ArrayList<>();
					for (int id : cat.hallOfFame) {
						Pl p = playlists.get(id);
						if (p != null) rows.add(plRow(p));
					}
					return Reply.json(200, rows);
				}
				break;
			case "playlists":
				return sharedPlaylists(r, s);
			case "download":
				if (s.length == 3 && "history".equals(s[1])) return downloadHistory(r, s[2]);
				break;
			case "purchase":
				if (s.length == 3 && "song".equals(s[1]) && "product".equals(s[2])) return purchase(r);
				break;
			case "scoupon":
				return scoupon(r, s);
			default:
				if (s[0].matches("\\d+") && s.length >= 2 && "playlists".equals(s[1])) return myPlaylists(r, s);
		}
		throw new ApiError(404, "Not found: " + r.path);
	}

	// ---- auth ---------------------------------------------------------------------------------------

	private void client(Req r) {
		boolean known = false;
		for (Catalog.Client c : cat.clients) known |= c.name.equals(r.p("_CNAME")) && c.password.equals(r.p("_CPASS"));
		if (!known) throw new ApiError(403, "Client authentication failed");
		if (sessionExpired && !r.path.endsWith("/authentication/user")) throw new ApiError(403, "Session expired, please sign in again");
	}

	/** _DIR=cu: _UNAME and the Base64 _UPASS must match an active user. */
	private Catalog.User user(Req r) {
		client(r);
		if (!"cu".equalsIgnoreCase(r.p("_DIR"))) throw new ApiError(403, "User authentication required");
		String email = r.p("_UNAME");
		Catalog.User u = userByEmail(email == null ? null : email.replace(' ', '+'));
		if (u == null || !b64Matches(r.p("_UPASS"), u.password) || !"A".equals(u.status)) {
			throw new ApiError(403, "Failure to authenticate user");
		}
		return u;
	}

	private Catalog.User owner(Req r, int userId) {
		Catalog.User u = user(r);
		if (u.userId != userId) throw new ApiError(403, "Failure to authenticate user");
		return u;
	}

	private static boolean b64Matches(String sent, String plain) {
		if (sent == null || plain == null) return false;
		String norm = sent.replace(' ', '+').replace("\r", "").replace("\n", "");
		return norm.equals(Base64.getEncoder().encodeToString(plain.getBytes(StandardCharsets.UTF_8)));
	}

	private Catalog.User userByEmail(String email) {
		for (Catalog.User u : users) if (email != null && u.email.equalsIgnoreCase(email.trim())) return u;
		return null;
	}

	private Catalog.User userById(int id) {
		for (Catalog.User u : users) if (u.userId == id) return u;
		return null;
	}

	private Reply login(Req r) {
		method(r, "POST");
		client(r);
		Catalog.User u = userByEmail(r.p("userEmail"));
		if (u == null || !b64Matches(r.p("password"), u.password)) throw new ApiError(403, "Invalid email or password");
		sessionExpired = false;
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("status", u.status);
		m.put("userId", u.userId);
		m.put("email", u.email);
		m.put("gender", u.gender);
		m.put("nickname", u.nickname);
		return Reply.json(200, m);
	}

	// ---- catalogue lists ------------------------------------------------------------------------------

	/** chart/daily and chart/weekly/latest: the current chart, by rank. */
	private Reply chart(Req r, String[] s) {
		method(r, "GET");
		client(r);
		String path = String.join("/", s);
		if (!path.equals("chart/daily") && !path.equals("chart/weekly/latest")) throw new ApiError(404, "Not found: " + r.path);
		return page(r, songRows(songs(cat.charts.get(s[1]))));
	}

	private Reply categories(Req r, String[] s) {
		method(r, "GET");
		client(r);
		List<Map<String, Object>> rows = new ArrayList<>();
		if (s.length == 1) {
			for (Catalog.Category c : cat.categories) rows.add(genreRow(c.genreId, c.genreName));
			return Reply.json(200, rows);
		}
		if (s.length == 3 && "genres".equals(s[2])) {
			int id = pathInt(s[1]);
			for (Catalog.Category c : cat.categories) {
				if (c.genreId == id) {
					for (Catalog.Genre g : c.genres) rows.add(genreRow(g.genreId, g.genreName));
					return Reply.json(200, rows);
				}
			}
			throw new ApiError(404, "Category not found");
		}
		throw new ApiError(404, "Not found: " + r.path);
	}

	private Reply songs(Req r, String[] s) {
		method(r, "GET");
		client(r);
		if (s.length == 2 && "genre".equals(s[1])) {
			int g = r.intP("genreId", -1);
			return page(r, songRows(songsWhere(x -> x.genreId == g)));
		}
		if (s.length == 2 && "new".equals(s[1])) {
			// newest first; genreId is left out for all genres
			int g = r.intP("genreId", 0);
			List<Catalog.Song> list = songsWhere(x -> g == 0 || x.genreId == g);
			list.sort(Comparator.comparing((Catalog.Song x) -> cat.album(x.albumId).releaseDate).thenComparingInt(x -> x.songId).reversed());
			return page(r, songRows(list));
		}
		if (s.length == 2 && "album".equals(s[1])) {
			// the app sends the album's id as genreId
			int albumId = r.intP("genreId", -1);
			return page(r, songRows(songsWhere(x -> x.albumId == albumId)));
		}
		if (s.length >= 2 && s[1].matches("\\d+")) {
			Catalog.Song song = cat.song(pathInt(s[1]));
			if (song == null) throw new ApiError(404, "Song not found");
			if (s.length == 2) return Reply.json(200, songRow(song));
			if (s.length == 3 && "lyric".equals(s[2])) {
				if (!song.hasLyric()) throw new ApiError(420, "Lyric not found");
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("songId", song.songId);
				m.put("slfLyricFilePath", song.lyricPath);
				return Reply.json(200, m);
			}
		}
		throw new ApiError(404, "Not found: " + r.path);
	}

	private Reply search(Req r, String[] s) {
		method(r, "GET");
		client(r);
		if (s.length != 3 || !"integration".equals(s[1])) throw new ApiError(404, "Not found: " + r.path);
		String k = keyword(r.p("keyword"));
		if (k.isEmpty()) throw new ApiError(400, "keyword is required");
		switch (s[2]) {
			case "song":
				return page(r, songRows(songsWhere(x -> has(x.songName, k) || has(artistName(x.artistId), k) || has(albumName(x.albumId), k))));
			case "artist": {
				List<Map<String, Object>> rows = new ArrayList<>();
				for (Catalog.Artist a : cat.artists) {
					if (has(a.artistName, k)) {
						Map<String, Object> m = new LinkedHashMap<>();
						m.put("artistId", a.artistId);
						m.put("artistName", a.artistName);
						rows.add(m);
					}
				}
				return page(r, rows);
			}
			case "album":
				return page(r, albumRows(albumsWhere(a -> has(a.albumName, k) || has(artistName(a.artistId), k))));
			default:
				throw new ApiError(404, "Not found: " + r.path);
		}
	}

	/**
	 * The app form-encodes the keyword twice (the screen, then the request) before the URL encodes
	 * it: past the query decoding, decode exactly twice more, so a typed '+' stays a '+'.
	 */
	private static String keyword(String raw) {
		String k = raw == null ? "" : raw;
		for (int i = 0; i < 2; i++) {
			k = StubServer.decode(k, true);
		}
		return k.trim();
	}

	/** albums/by/artist (newest first) and albums/{albumId}. */
	private Reply albums(Req r, String[] s) {
		method(r, "GET");
		client(r);
		if (s.length == 3 && "by".equals(s[1]) && "artist".equals(s[2])) {
			int id = r.intP("artistId", -1);
			List<Catalog.Album> list = albumsWhere(a -> a.artistId == id);
			list.sort(Comparator.comparing((Catalog.Album a) -> a.releaseDate).thenComparingInt(a -> a.albumId).reversed());
			return page(r, albumRows(list));
		}
		if (s.length == 2 && s[1].matches("\\d+")) {
			Catalog.Album a = cat.album(pathInt(s[1]));
			if (a == null) throw new ApiError(404, "Album not found");
			return Reply.json(200, albumRow(a));
		}
		throw new ApiError(404, "Not found: " + r.path);
	}

	// ---- playlists --------------------------------------------------------------------------------

	private Reply sharedPlaylists(Req r, String[] s) {
		if (s.length == 3 && "scrap".equals(s[2])) {
			method(r, "POST");
			Catalog.User u = user(r);
			if (r.intP("userId", -1) != u.userId) throw new ApiError(403, "Failure to authenticate user");
			Pl src = sharedPl(s[1]);
			if (src.userId == u.userId) throw new ApiError(420, "You cannot scrap your own playlist");
			for (Pl p : playlists.values()) {
				if (p.userId == u.userId && p.sourceId == src.id) throw new ApiError(420, "Playlist already scrapped");
			}
			Pl copy = newPl(u.userId, src.name);
			copy.scrap = "Y";
			copy.sourceId = src.id;
			copy.songIds.addAll(src.songIds);
			src.scrapCount++;
			return ok();
		}
		method(r, "GET");
		client(r);
		if (s.length == 2 && "new".equals(s[1])) {
			return page(r, plRows(plWhere(p -> "Y".equals(p.shared)),
					Comparator.comparing((Pl p) -> p.publishedAt).thenComparingInt(p -> p.order).reversed()));
		}
		if (s.length == 3 && "top".equals(s[1])) {
			// the most scrapped of those published by that day (yyyyMMdd)
			String day = s[2];
			return page(r, plRows(plWhere(p -> "Y".equals(p.shared) && p.publishedAt.compareTo(day) <= 0),
					Comparator.comparingInt((Pl p) -> -p.scrapCount).thenComparingInt(p -> p.id)));
		}
		if (s.length == 3 && "song".equals(s[2])) return page(r, songRows(songs(sharedPl(s[1]).songIds)));
		throw new ApiError(404, "Not found: " + r.path);
	}

	private Reply myPlaylists(Req r, String[] s) {
		Catalog.User u = owner(r, pathInt(s[0]));
		if (s.length == 2) {
			switch (r.method) {
				case "GET":
					return page(r, plRows(plWhere(p -> p.userId == u.userId), Comparator.comparingInt((Pl p) -> -p.id)));
				case "POST": {
					Pl p = newPl(u.userId, r.p("playlistName"));
					for (int id : songIds(r, "songId")) if (!p.songIds.contains(id)) p.songIds.add(id);
					return ok();
				}
				case "DELETE":
					playlists.remove(myPl(u, r.intP("playlistId", -1)).id);
					return ok();
				default:
					throw new ApiError(405, "Method not allowed");
			}
		}
		Pl p = myPl(u, pathInt(s[2]));
		if (s.length == 3) {
			// rename and/or add and remove songs
			method(r, "PUT");
			String name = value(r.p("playlistName"));
			if (!name.isEmpty()) p.name = name;
			editSongs(r, p);
			return ok();
		}
		if (s.length == 4 && "song".equals(s[3])) {
			if ("GET".equals(r.method)) return page(r, songRows(songs(p.songIds)));
			method(r, "PUT");
			editSongs(r, p);
			return ok();
		}
		if (s.length == 4 && "publish".equals(s[3])) {
			method(r, "POST");
			if ("Y".equals(p.scrap)) throw new ApiError(420, "A scrapped playlist cannot be shared");
			if (!"Y".equals(p.shared)) {
				p.shared = "Y";
				p.publishedAt = LocalDate.now().format(DAY);
				p.order = ++publishSeq;
			}
			return ok();
		}
		throw new ApiError(404, "Not found: " + r.path);
	}

	private void editSongs(Req r, Pl p) {
		for (int id : songIds(r, "newSongId")) if (!p.songIds.contains(id)) p.songIds.add(id);
		p.songIds.removeAll(songIds(r, "removeSongId"));
	}

	private static List<Integer> songIds(Req r, String key) {
		List<Integer> ids = new ArrayList<>();
		for (String v : r.all(key)) {
			try {
				ids.add(Integer.parseInt(v.trim()));
			} catch (NumberFormatException e) {
				throw new ApiError(400, "Invalid " + key + ": " + v);
			}
		}
		return ids;
	}

	private Pl newPl(int userId, String name) {
		Pl p = new Pl();
		p.id = nextPlaylistId++;
		p.userId = userId;
		p.name = name;
		playlists.put(p.id, p);
		return p;
	}

	private Pl sharedPl(String id) {
		Pl p = playlists.get(pathInt(id));
		if (p == null || !"Y".equals(p.shared)) throw new ApiError(404, "Playlist not found");
		return p;
	}

	private Pl myPl(Catalog.User u, int id) {
		Pl p = playlists.get(id);
		if (p == null || p.userId != u.userId) throw new ApiError(404, "Playlist not found");
		return p;
	}

	private List<Pl> plWhere(Predicate<Pl> f) {
		List<Pl> out = new ArrayList<>();
		for (Pl p : playlists.values()) if (f.test(p)) out.add(p);
		return out;
	}

	private static List<Map<String, Object>> plRows(List<Pl> list, Comparator<Pl> order) {
		list.sort(order);
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Pl p : list) rows.add(plRow(p));
		return rows;
	}

	private static Map<String, Object> plRow(Pl p) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("playlistId", p.id);
		m.put("playlistName", p.name);
		m.put("sharedPlaylistYN", p.shared);
		m.put("scrapPlaylistYN", p.scrap);
		return m;
	}

	// ---- billing ------------------------------------------------------------------------------------

	private Reply downloadHistory(Req r, String type) {
		method(r, "GET");
		if (!type.equals("drm") && !type.equals("drmfree") && !type.equals("alacarte")) throw new ApiError(404, "Not found: " + r.path);
		Catalog.User u = user(r);
		if (r.intP("userId", -1) != u.userId) throw new ApiError(403, "Failure to authenticate user");
		List<Map<String, Object>> rows = history.getOrDefault(u.userId, Collections.emptyMap()).getOrDefault(type, Collections.emptyList());
		return page(r, new ArrayList<>(rows));
	}

	private Reply purchase(Req r) {
		method(r, "POST");
		Catalog.User u = user(r);
		if (r.intP("userId", -1) != u.userId) throw new ApiError(403, "Failure to authenticate user");
		Catalog.Song song = cat.song(r.intP("songId", -1));
		if (song == null) throw new ApiError(404, "Song not found");
		// D: DRM (DCF), N: MP3
		String drmType = r.p("drmType");
		if (!supports(u, drmType.equals("D") ? "supportDrmYN" : "supportNonDrmYN")) {
			throw new ApiError(420, "Download limit is over");
		}
		Down d = new Down();
		d.userId = u.userId;
		d.songId = song.songId;
		d.drmType = drmType;
		String downId = String.valueOf(nextDownId++);
		downloads.put(downId, d);
		Map<String, List<Map<String, Object>>> h = history.computeIfAbsent(u.userId, k -> new HashMap<>());
		Map<String, Object> row = songRow(song);
		row.put("drmType", drmType);
		for (String list : new String[]{drmType.equals("D") ? "drm" : "drmfree", "alacarte"}) {
			List<Map<String, Object>> rows = h.computeIfAbsent(list, k -> new ArrayList<>());
			rows.removeIf(x -> song.songId == (Integer) x.get("songId"));
			rows.add(0, row);
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("message", downId);
		return Reply.json(200, m);
	}

	private boolean supports(Catalog.User u, String flag) {
		for (Map<String, Object> s : services.getOrDefault(u.userId, Collections.emptyList())) if ("Y".equals(s.get(flag))) return true;
		return false;
	}

	private void grant(Catalog.User u, Catalog.Product p) {
		Map<String, Object> s = new LinkedHashMap<>();
		LocalDate today = LocalDate.now();
		s.put("payUserId", nextPayUserId++);
		s.put("paymentProdName", p.paymentProdName);
		s.put("useStartDate", today.format(SERVICE_DATE));
		s.put("useEndDate", today.plusDays(Integer.parseInt(p.usePeriod)).format(SERVICE_DATE));
		s.put("supportDrmYN", p.supportDrmYN);
		s.put("supportNonDrmYN", p.supportNonDrmYN);
		s.put("supportStreamYN", p.supportStreamYN);
		services.computeIfAbsent(u.userId, k -> new ArrayList<>()).add(s);
	}

	private Catalog.Coupon coupon(String code) {
		if (code == null) return null;
		String c = code.trim();
		for (Catalog.Coupon k : cat.coupons) {
			if (k.couponId.equalsIgnoreCase(c) || c.equalsIgnoreCase(k.serial)) return k;
		}
		return null;
	}

	/** A coupon (or Telkom hrn + vsn) that may be redeemed now, else a 420 refusal. */
	private Catalog.Coupon redeemable(String code, String serial) {
		Catalog.Coupon c = coupon(code);
		if (c == null) throw new ApiError(420, "Coupon not found");
		if (serial != null && !serial.equalsIgnoreCase(c.serial)) throw new ApiError(420, "Voucher serial number does not match");
		if (usedCoupons.contains(c.couponId)) throw new ApiError(420, "Coupon has already been used");
		if (!validCodes.contains(c.couponId)) throw new ApiError(420, "Coupon is not valid");
		return c;
	}

	private Reply scoupon(Req r, String[] s) {
		String path = String.join("/", s);
		switch (path) {
			case "scoupon/new/users": {
				method(r, "POST");
				client(r);
				Catalog.Coupon c = redeemable(r.p("couponId"), null);
				Catalog.User u = registerOrFind(r.p("email"), r.p("webPassword"));
				redeem(c, u, c.products.get(0));
				return ok();
			}
			case "scoupon/accept/sms": {
				method(r, "POST");
				client(r);
				Catalog.User u = userById(r.intP("userID", -1));
				if (u == null) throw new ApiError(404, "User not found");
				Catalog.Coupon c = redeemable(r.p("couponId"), null);
				redeem(c, u, c.products.get(0));
				return ok();
			}
			case "scoupon/voucher/flexi/get/available/product": {
				method(r, "GET");
				client(r);
				Catalog.Coupon c = redeemable(r.p("hrn"), value(r.p("vsn")));
				List<Catalog.Product> list = new ArrayList<>();
				for (String id : c.products) list.add(cat.product(id));
				return Reply.json(200, list);
			}
			case "scoupon/voucher/flexi/accept/new/users": {
				// Sent with _DIR=cu before anyone is logged in, so only the client is checked.
				method(r, "POST");
				client(r);
				Catalog.Coupon c = redeemable(r.p("hrn"), value(r.p("vsn")));
				String prod = offered(c, r.p("paymentProdId"));
				Catalog.User u = registerOrFind(r.p("email"), r.p("webPassword"));
				redeem(c, u, prod);
				return ok();
			}
			case "scoupon/voucher/flexi/accept/sms": {
				method(r, "POST");
				Catalog.User u = user(r);
				if (r.intP("userID", -1) != u.userId) throw new ApiError(403, "Failure to authenticate user");
				Catalog.Coupon c = redeemable(r.p("hrn"), value(r.p("vsn")));
				redeem(c, u, offered(c, r.p("paymentProdId")));
				return ok();
			}
			default:
				throw new ApiError(404, "Not found: " + r.path);
		}
	}

	private static String offered(Catalog.Coupon c, String prodId) {
		for (String p : c.products) if (p.equals(prodId)) return p;
		throw new ApiError(420, "Product is not available for this voucher");
	}

	private void redeem(Catalog.Coupon c, Catalog.User u, String productId) {
		grant(u, cat.product(productId));
		usedCoupons.add(c.couponId);
	}

	/** Registration by coupon: a new email makes a new active user; a known one must give its password. */
	private Catalog.User registerOrFind(String email, String webPassword) {
		String e = email.trim();
		Catalog.User u = userByEmail(e);
		if (u != null) {
			if (!b64Matches(webPassword, u.password)) throw new ApiError(420, "Email is already registered");
			return u;
		}
		u = new Catalog.User();
		u.userId = nextUserId++;
		u.email = e;
		u.password = new String(Base64.getDecoder().decode(webPassword.replace(' ', '+').trim()), StandardCharsets.UTF_8);
		u.status = "A";
		u.gender = "";
		u.nickname = e.substring(0, e.indexOf('@'));
		users.add(u);
		return u;
	}

	// ---- streaming, files, short links ----------------------------------------------------------------

	private Reply streamingSession(Req r) {
		method(r, "GET");
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("sessionId", "0");
		m.put("fullTrack", "N");
		m.put("slfFile", "");
		Catalog.Song song = cat.song(r.intP("songId", -1));
		int userId = r.intP("userId", -1);
		// userId 0 is a guest, who gets the preview
		Catalog.User u = userById(userId);
		if (song == null || userId < 0 || (userId > 0 && (u == null || !"A".equals(u.status)))) {
			return Reply.json(200, m);
		}
		String id = String.valueOf(nextSessionId++);
		sessions.add(id);
		m.put("sessionId", id);
		m.put("fullTrack", u != null && supports(u, "supportStreamYN") ? "Y" : "N");
		m.put("slfFile", song.hasLyric() ? Base64.getEncoder().encodeToString(Media.slf(song.songName, song.lyric)) : "");
		return Reply.json(200, m);
	}

	private Reply file(String uid) {
		if (uid != null) {
			for (Catalog.Song s : cat.songs) {
				if (s.hasLyric() && s.lyricPath.equals(uid)) return new Reply(200, "application/octet-stream", Media.slf(s.songName, s.lyric));
			}
			for (Catalog.Album a : cat.albums) {
				if (uid.equals(a.albumLImgPath)) return new Reply(200, "image/png", Media.png(a.albumId));
			}
		}
		return Reply.text(404, "File not found");
	}

	private Reply shorten(String longUrl) {
		Map<String, Object> m = new LinkedHashMap<>();
		URI uri = null;
		try {
			uri = longUrl == null ? null : new URI(longUrl.trim());
		} catch (Exception ignored) {
			// invalid: answered below
		}
		if (uri == null || uri.getHost() == null || !("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()))) {
			m.put("errorCode", 500);
			m.put("statusCode", "INVALID_URI");
			return Reply.json(200, m);
		}
		String alphabet = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
		long h = uri.toString().hashCode() & 0xffffffffL;
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < 6; i++) {
			code.append(alphabet.charAt((int) (h % 62)));
			h /= 62;
		}
		Map<String, Object> result = new LinkedHashMap<>();
		result.put("shortUrl", "http://bit.ly/" + code);
		m.put("errorCode", 0);
		m.put("statusCode", "OK");
		m.put("result", result);
		return Reply.json(200, m);
	}

	// ---- rows and helpers ---------------------------------------------------------------------------

	private Map<String, Object> songRow(Catalog.Song s) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("songId", s.songId);
		m.put("songName", s.songName);
		m.put("artistId", s.artistId);
		m.put("artistName", artistName(s.artistId));
		m.put("albumId", s.albumId);
		m.put("albumName", albumName(s.albumId));
		m.put("genreId", s.genreId);
		m.put("playtime", s.playtime);
		m.put("slfLyricYN", s.hasLyric() ? "Y" : "N");
		return m;
	}

	private List<Map<String, Object>> songRows(List<Catalog.Song> list) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Catalog.Song s : list) rows.add(songRow(s));
		return rows;
	}

	private Map<String, Object> albumRow(Catalog.Album a) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("albumId", a.albumId);
		m.put("albumName", a.albumName);
		m.put("artistId", a.artistId);
		m.put("artistName", artistName(a.artistId));
		m.put("albumLImgPath", a.albumLImgPath);
		return m;
	}

	private List<Map<String, Object>> albumRows(List<Catalog.Album> list) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Catalog.Album a : list) rows.add(albumRow(a));
		return rows;
	}

	private static Map<String, Object> genreRow(int id, String name) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("genreId", id);
		m.put("genreName", name);
		return m;
	}

	/** The songs of a chart or playlist, in its order. */
	private List<Catalog.Song> songs(List<Integer> ids) {
		List<Catalog.Song> out = new ArrayList<>();
		for (int id : ids) {
			Catalog.Song s = cat.song(id);
			if (s != null) out.add(s);
		}
		return out;
	}

	private List<Catalog.Song> songsWhere(Predicate<Catalog.Song> f) {
		List<Catalog.Song> out = new ArrayList<>();
		for (Catalog.Song s : cat.songs) if (f.test(s)) out.add(s);
		return out;
	}

	private List<Catalog.Album> albumsWhere(Predicate<Catalog.Album> f) {
		List<Catalog.Album> out = new ArrayList<>();
		for (Catalog.Album a : cat.albums) if (f.test(a)) out.add(a);
		return out;
	}

	private String artistName(int id) {
		Catalog.Artist a = cat.artist(id);
		return a == null ? "" : a.artistName;
	}

	private String albumName(int id) {
		Catalog.Album a = cat.album(id);
		return a == null ? "" : a.albumName;
	}

	private static boolean has(String text, String k) {
		return text != null && text.toLowerCase(Locale.ROOT).contains(k.toLowerCase(Locale.ROOT));
	}

	/** The paging envelope both client parsers read; limit 0 means all rows from offset. */
	private static Reply page(Req r, List<Map<String, Object>> rows) {
		int offset = r.intP("offset", 0);
		int limit = r.intP("limit", 10);
		if (offset < 0 || limit < 0) throw new ApiError(400, "offset and limit must not be negative");
		int from = Math.min(offset, rows.size());
		int to = limit == 0 ? rows.size() : Math.min(rows.size(), from + limit);
		List<Map<String, Object>> sub = new ArrayList<>(rows.subList(from, to));
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("size", sub.size());
		m.put("totalSize", rows.size());
		m.put("dataList", sub);
		m.put("listData", sub);
		return Reply.json(200, m);
	}

	private static Reply ok() {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("message", OK_MESSAGE);
		return Reply.json(200, m);
	}

	private static void method(Req r, String expected) {
		if (!expected.equals(r.method)) throw new ApiError(405, "Method " + r.method + " not allowed");
	}

	private static int pathInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			throw new ApiError(404, "Not found: " + s);
		}
	}

	/** A parameter's text; absent, blank or the literal "null" (a null appended to a URI) count as empty. */
	private static String value(String v) {
		return v == null || "null".equals(v.trim()) ? "" : v.trim();
	}

	private static boolean notBlank(String s) {
		return s != null && !s.trim().isEmpty();
	}

	private static String ascii(String s) {
		return s.replaceAll("[^\\x20-\\x7e]", "?");
	}

	private static String html(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}

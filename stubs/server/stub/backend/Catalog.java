/*
 * Stand-in for the app's backend (test support, not app code): the catalogue the stand-in serves,
 * read from stubs/server/catalog.json with Gson. Field names follow the JSON keys.
 */
package stub.backend;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Catalog {

	static final class Client { String name; String password; }
	static final class Genre { int genreId; String genreName; }
	static final class Category { int genreId; String genreName; List<Genre> genres = new ArrayList<>(); }
	static final class Artist { int artistId; String artistName; }
	static final class Album { int albumId; String albumName; int artistId; int genreId; String releaseDate; String albumLImgPath; }
	static final class Line { int time; String text; }
	static final class Song {
		int songId; String songName; int artistId; int albumId; int genreId; int playtime;
		String slfLyricYN; String lyricPath; List<Line> lyric = new ArrayList<>();
		boolean hasLyric() { return "Y".equals(slfLyricYN) && lyricPath != null && !lyric.isEmpty(); }
	}
	static final class Chart { String date; String startDate; String endDate; List<Integer> songIds = new ArrayList<>(); }
	static final class User { int userId; String email; String password; String status; String gender; String nickname; }
	static final class Product {
		String paymentProdId, paymentProdName, paymentProdCateId, supportStreamYN, supportDrmYN, supportNonDrmYN,
				mobileOnlyYN, tariffCd, price, usePeriod, limitStream, limitDown, paymentProdImg, intro;
	}
	static final class Coupon { String couponId; String serial; String type; List<String> products = new ArrayList<>(); boolean valid; }
	static final class Playlist {
		int playlistId; int userId; String playlistName; String description; String sharedPlaylistYN; String publishedAt;
		int scrapCount; List<Integer> songIds = new ArrayList<>();
	}
	static final class Portal { String msisdn; String validity; }

	List<Client> clients = new ArrayList<>();
	List<Category> categories = new ArrayList<>();
	List<Artist> artists = new ArrayList<>();
	List<Album> albums = new ArrayList<>();
	List<Song> songs = new ArrayList<>();
	Map<String, List<Chart>> charts = new LinkedHashMap<>();
	List<User> users = new ArrayList<>();
	List<Product> products = new ArrayList<>();
	String paidProduct;
	List<Coupon> coupons = new ArrayList<>();
	List<Playlist> playlists = new ArrayList<>();
	List<Integer> hallOfFame = new ArrayList<>();
	Portal portal = new Portal();

	Song song(int id) { for (Song s : songs) if (s.songId == id) return s; return null; }
	Album album(int id) { for (Album a : albums) if (a.albumId == id) return a; return null; }
	Artist artist(int id) { for (Artist a : artists) if (a.artistId == id) return a; return null; }
	Product product(String id) { for (Product p : products) if (p.paymentProdId.equals(id)) return p; return null; }
	User user(int id) { for (User u : users) if (u.userId == id) return u; return null; }
	User userByEmail(String email) {
		for (User u : users) if (email != null && u.email.equalsIgnoreCase(email.trim())) return u;
		return null;
	}
	String genreName(int id) {
		for (Category c : categories) {
			if (c.genreId == id) return c.genreName;
			for (Genre g : c.genres) if (g.genreId == id) return g.genreName;
		}
		return "";
	}

	/** Reads the catalogue: -Dstub.catalog, then a classpath resource, then stubs/server/catalog.json near the code or the working dir. */
	static Catalog load() {
		Gson gson = new Gson();
		String prop = System.getProperty("stub.catalog");
		try {
			if (prop != null) return read(gson, Files.newInputStream(new File(prop).toPath()));
			InputStream res = Catalog.class.getResourceAsStream("/catalog.json");
			if (res != null) return read(gson, res);
			List<File> candidates = new ArrayList<>();
			try {
				File codeDir = new File(Catalog.class.getProtectionDomain().getCodeSource().getLocation().toURI());
				for (File d = codeDir; d != null; d = d.getParentFile()) candidates.add(new File(d, "stubs/server/catalog.json"));
			} catch (Exception ignored) {
				// no code source: only the working directory is searched
			}
			for (File d = new File(System.getProperty("user.dir")).getAbsoluteFile(); d != null; d = d.getParentFile()) {
				candidates.add(new File(d, "stubs/server/catalog.json"));
			}
			for (File f : candidates) if (f.isFile()) return read(gson, Files.newInputStream(f.toPath()));
		} catch (IOException e) {
			throw new IllegalStateException("stub backend: cannot read catalog.json", e);
		}
		throw new IllegalStateException("stub backend: catalog.json not found (set -Dstub.catalog)");
	}

	private static Catalog read(Gson gson, InputStream in) throws IOException {
		try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			return gson.fromJson(r, Catalog.class);
		}
	}
}

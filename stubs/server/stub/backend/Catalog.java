/*
 * Stand-in for the app's backend (test support, not app code): the catalogue the stand-in serves,
 * read from catalog.json (stubs/server, on the test class path) with Gson. Field names follow the JSON keys.
 */
package stub.backend;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Catalog {

	static final class Client { String name; String password; }
	static final class Genre { int genreId; String genreName; }
	static final class Category { int genreId; String genreName; List<Genre> genres = new ArrayList<>(); }
	static final class Artist { int artistId; String artistName; }
	static final class Album { int albumId; String albumName; int artistId; String releaseDate; String albumLImgPath; }
	static final class Line { int time; String text; }
	static final class Song {
		int songId; String songName; int artistId; int albumId; int genreId; int playtime;
		String slfLyricYN; String lyricPath; List<Line> lyric = new ArrayList<>();
		boolean hasLyric() { return "Y".equals(slfLyricYN) && lyricPath != null && !lyric.isEmpty(); }
	}
	static final class User { int userId; String email; String password; String status; String gender; String nickname; }
	static final class Product {
		String paymentProdId, paymentProdName, paymentProdCateId, supportStreamYN, supportDrmYN, supportNonDrmYN,
				mobileOnlyYN, tariffCd, price, usePeriod, limitStream, limitDown, paymentProdImg, intro;
	}
	/** serial: the Telkom voucher serial number (vsn); none for the app's own coupons. */
	static final class Coupon { String couponId; String serial; List<String> products = new ArrayList<>(); }
	static final class Playlist {
		int playlistId; int userId; String playlistName; String sharedPlaylistYN; String publishedAt;
		int scrapCount; List<Integer> songIds = new ArrayList<>();
	}
	static final class Portal { String msisdn; String validity; }

	List<Client> clients = new ArrayList<>();
	List<Category> categories = new ArrayList<>();
	List<Artist> artists = new ArrayList<>();
	List<Album> albums = new ArrayList<>();
	List<Song> songs = new ArrayList<>();
	/** The current chart of each kind ("daily", "weekly"): song ids by rank. */
	Map<String, List<Integer>> charts = new LinkedHashMap<>();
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

	static Catalog load() {
		try (Reader r = new InputStreamReader(Catalog.class.getResourceAsStream("/catalog.json"), StandardCharsets.UTF_8)) {
			return new Gson().fromJson(r, Catalog.class);
		} catch (IOException e) {
			throw new IllegalStateException("stub backend: cannot read catalog.json", e);
		}
	}
}

package com.ixroto.melon;

import static com.ixroto.melon.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

import com.aman.samples.fbupdate.Main;
import com.lorvidor.http.SongDetail;
import com.lorvidor.http.postFacebook;
import com.lorvidor.http.postTwitter;
import com.twitter.android.PrepareRequestTokenActivity;

import stub.backend.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	@Before
	public void setUp() throws Exception {
		backend();
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new MediaInfo(221000, 0));
		storeSong(100901, "Jalan Pulang", 308, "Arga Wijaya", 509, "Jalan Pulang", 1001, ".mp3");
	}

	@Test
	public void facebookPostStartsTheFacebookScreen() {
		SongDetail player = playFirstOfMySongs(login(USER, PASSWORD));
		player.findViewById(R.id.facebook).performClick();
		postFacebook dialog = dialog(postFacebook.class);
		String caption = ((TextView) dialog.findViewById(R.id.textPostFB)).getText().toString();
		assertEquals("Lagi dengerin Arga Wijaya - Jalan Pulang di Melon", caption);
		// no comment typed: the message goes out empty
		dialog.findViewById(R.id.postFb).performClick();

		Intent fb = shadowOf(player).getNextStartedActivity();
		assertEquals(Main.class.getName(), fb.getComponent().getClassName());
		assertEquals("", fb.getStringExtra("message"));
		assertEquals("http://music-portal.example/song/player.do?songId=100901", fb.getStringExtra("link"));
		assertEquals("http://www.music-portal.example/imageSong.do?songId=100901", fb.getStringExtra("picture"));
		assertEquals("Arga Wijaya - Jalan Pulang", fb.getStringExtra("name"));
		assertEquals(caption, fb.getStringExtra("caption"));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void tweetCarriesTheShortenedAlbumLink() throws Exception {
		SongDetail player = playFirstOfMySongs(login(USER, PASSWORD));
		String longUrl = "http://www.songstore.example/album/detail.do?albumId=509";
		InputStream in = new URL("http://bit.ly/v3/shorten?longUrl=" + URLEncoder.encode(longUrl, "UTF-8") + "&format=json").openStream();
		String shortUrl = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("result").getString("shortUrl");
		in.close();

		assertNotEquals("http://bit.ly/S0caa7", shortUrl);

		player.findViewById(R.id.twitter).performClick();
		dialog(postTwitter.class).findViewById(R.id.postTweet).performClick();
		Intent twitter = shadowOf(player).getNextStartedActivity();
		assertEquals(PrepareRequestTokenActivity.class.getName(), twitter.getComponent().getClassName());
		assertEquals("Lagi dengerin Jalan Pulang - Arga Wijaya di Melon " + shortUrl, twitter.getStringExtra("tweet_msg"));
	}

	@Test
	public void shortenerDownTweetsTheFixedLink() {
		SongDetail player = playFirstOfMySongs(login(USER, PASSWORD));
		StubServer.stop();
		try {
			player.findViewById(R.id.twitter).performClick();
			postTwitter dialog = dialog(postTwitter.class);
			EditText text = (EditText) dialog.findViewById(R.id.tweet);
			assertEquals("Lagi dengerin Jalan Pulang - Arga Wijaya di Melon http://bit.ly/S0caa7", text.getText().toString());
			// the user empties the tweet: it goes to Twitter's sign-in empty
			text.setText("");
			dialog.findViewById(R.id.postTweet).performClick();
			Intent started = shadowOf(player).getNextStartedActivity();
			assertEquals(PrepareRequestTokenActivity.class.getName(), started.getComponent().getClassName());
			assertEquals("", started.getStringExtra("tweet_msg"));
		} finally {
			StubServer.start();
		}
	}
}

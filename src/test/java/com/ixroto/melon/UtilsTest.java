package com.ixroto.melon;

import static org.junit.Assert.*;

import android.net.Uri;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.lorvidor.lib.Base64;
import com.lorvidor.util.FilenameFilterManager;
import com.lorvidor.util.Utils;

/** The helper rules that requests, logins and song files rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@After
	public void tearDown() {
		Melon.userBean.clear();
	}

	@Test
	public void authQueryForClientAndForSignedInUser() throws Exception {
		// As Library and Connection build their URLs: base + auth query + further parameters.
		Uri c = Uri.parse("http://mapi3.musicservice.example:8000/mapi/songs/new"
				+ Utils.getAuthMapi(Melon.ClientType.C) + "&limit=20");
		assertEquals("YOUR_CLIENT_NAME", c.getQueryParameter("_CNAME"));
		assertEquals("YOUR_CLIENT_PASSWORD", c.getQueryParameter("_CPASS"));
		assertEquals("c", c.getQueryParameter("_DIR"));
		assertNull(c.getQueryParameter("_UNAME"));
		assertEquals("20", c.getQueryParameter("limit"));

		// As Login sets the user: the password kept Base64-encoded ("c2FyaX5+fjE=" holds + and =).
		Melon.userBean.setUsrEmail("sari@example.com");
		Melon.userBean.setUsrPassword(Base64.encodeBytes("sari~~~1".getBytes()));
		Uri cu = Uri.parse("http://music-gateway.example:8000/mapi/purchase/song/product"
				+ Utils.getAuthMapi(Melon.ClientType.CU));
		assertEquals("YOUR_CLIENT_NAME", cu.getQueryParameter("_CNAME"));
		assertEquals("cu", cu.getQueryParameter("_DIR"));
		assertEquals("sari@example.com", cu.getQueryParameter("_UNAME"));
		assertEquals("sari~~~1", new String(Base64.decode(cu.getQueryParameter("_UPASS"))));
	}

	@Test
	public void passwordAsTheLoginSendsIt() throws Exception {
		// Long enough that a line-wrapping encoder would break it; a break would cut the parameter.
		String password = "kata~sandi~yang~panjang~sekali~untuk~akun~musik~ini~>>>1";
		String sent = Base64.encodeBytes(password.getBytes());
		assertFalse(sent, sent.contains("\n") || sent.contains("\r"));
		assertEquals(password, new String(Base64.decode(sent)));
		// RegisKuponProduct decodes the stored form back from its bytes.
		assertEquals(password, new String(Base64.decode(sent.getBytes())));
	}

	@Test
	public void songFileNameIsCleanedWithoutMovingItsParts() {
		String name = "Song: Name?/Live";
		// Whole name (DownloadFunction) and name part alone (SongDetail, MySong) give one file.
		String whole = FilenameFilterManager.getCleanFileName("42-" + name + ".dcf", false);
		assertEquals("42-Song NameLive.dcf", whole);
		assertEquals(whole, "42-" + FilenameFilterManager.getCleanFileName(name, false) + ".dcf");
		assertEquals("42-Song_ Name__Live.dcf", FilenameFilterManager.getCleanFileName("42-" + name + ".dcf", true));
	}
}

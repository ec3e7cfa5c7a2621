package com.ixroto.melon;

import static com.ixroto.melon.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.ToggleButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.ixroto.melon.gcm.IxroToGCMIntentService;
import com.ixroto.melon.gcm.PlayServiceUtils;
import com.lorvidor.db.tables.TablePromo;
import com.lorvidor.http.ImageViewActivity;
import com.lorvidor.http.MainSwitch;
import com.lorvidor.http.PromoDetailActivity;
import com.lorvidor.http.PromoListActivity;
import com.lorvidor.http.Setting;
import com.lorvidor.http.UpdatePopup;
import com.lorvidor.task.PostGcmService;
import com.lorvidor.util.Defines;
import com.lorvidor.task.UpdateCheckService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;

import stub.backend.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PromoTest {

	private static final String WEB = "http://m.music-store.example";

	private Application app;
	private NotificationManager nm;

	@Before
	public void setUp() {
		backend();
		app = RuntimeEnvironment.getApplication();
		nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// a fresh process has not prompted yet (the flag is static, and the test JVM is shared)
		Melon.hasPromptedUpdate = false;
		// and its image loader caches under this test's application (the loader is a static singleton)
		ImageLoader.getInstance().destroy();
		Melon.initImageLoader(app);
		// and PlayServiceUtils reads the login and its own preferences through this test's application
		// (it keeps the one it first saw in a static final: an earlier test's, in this shared JVM)
		setStaticFinal(PlayServiceUtils.class, "appCtx", app.getApplicationContext());
	}

	@Test
	public void messageReceivedStoredListedOpened() {
		MainSwitch home = login(USER, PASSWORD);
		receive("7", "Diskon 50%", "Lagu baru minggu ini", "Promo akhir pekan", WEB + "/promo/7.htm",
				WEB + "/images/promo7.png");
		waitUntil(() -> shadowOf(nm).getAllNotifications().size() == 1);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Diskon 50%", shadowOf(n).getContentTitle().toString());
		assertEquals("Promo akhir pekan", shadowOf(n).getContentText().toString());

		// the notification opens the promo; the desc_url page replaces the pushed text and is kept
		final PromoDetailActivity detail = launch(PromoDetailActivity.class, shadowOf(n.contentIntent).getSavedIntent());
		waitUntil(() -> text(detail, R.id.descTxt).contains("/promo/7.htm"));
		assertEquals("Diskon 50%", text(detail, R.id.title_list));
		assertEquals("Promo akhir pekan", text(detail, R.id.subject));
		waitUntil(() -> promoInt(7, "read_flag") == 1 && promoInt(7, "desc_loaded") == 1);

		// the image, once loaded, opens the zoom viewer
		final ImageView img = (ImageView) detail.findViewById(R.id.promoImg);
		waitUntil(() -> shadowOf(img).getOnClickListener() != null);
		img.performClick();
		ImageViewActivity viewer = next(detail, ImageViewActivity.class);
		assertNotNull(((ImageView) viewer.findViewById(R.id.image)).getDrawable());
		assertFalse(viewer.isFinishing());

		// the inbox lists it, read (no badge), and opens it again
		home.findViewById(R.id.menu_promo).performClick();
		PromoListActivity inbox = next(home, PromoListActivity.class);
		final ListView list = (ListView) inbox.findViewById(R.id.list);
		waitUntil(() -> list.getChildCount() == 1);
		View row = list.getChildAt(0);
		assertEquals("Diskon 50%", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals(View.GONE, badge(row).getVisibility());
		list.performItemClick(row, 0, list.getItemIdAtPosition(0));
		assertEquals(TablePromo.CONTENT_URI + "/7", next(inbox, PromoDetailActivity.class).getIntent().getDataString());
	}

	@Test
	public void inboxDeletesOnePromo() {
		MainSwitch home = guestHome();
		receive("21", "Promo A", "Isi A", null, null, WEB + "/images/a.png");
		receive("22", "Promo B", "Isi B", null, null, WEB + "/images/b.png");
		home.findViewById(R.id.menu_promo).performClick();
		PromoListActivity inbox = next(home, PromoListActivity.class);
		final ListView list = (ListView) inbox.findViewById(R.id.list);
		waitUntil(() -> list.getChildCount() == 2 && cached(WEB + "/images/a.png") && cached(WEB + "/images/b.png"));
		assertEquals("unread badge", View.VISIBLE, badge(list.getChildAt(0)).getVisibility());
		assertEquals("unread badge", View.VISIBLE, badge(list.getChildAt(1)).getVisibility());

		// long press the first row, Delete, Yes
		long gone = list.getItemIdAtPosition(0);
		final long kept = list.getItemIdAtPosition(1);
		String goneImg = WEB + (gone == 21 ? "/images/a.png" : "/images/b.png");
		String keptImg = WEB + (kept == 21 ? "/images/a.png" : "/images/b.png");
		list.showContextMenuForChild(list.getChildAt(0));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> list.getAdapter().getCount() == 1 && shadowOf(nm).getAllNotifications().size() == 1);
		assertEquals(List.of(kept), promoIds());
		// its notification and its cached image go with it
		List<Notification> left = shadowOf(nm).getAllNotifications();
		assertEquals(1, left.size());
		assertEquals(TablePromo.CONTENT_URI + "/" + kept, shadowOf(left.get(0).contentIntent).getSavedIntent().getData().toString());
		assertFalse(cached(goneImg));
		assertTrue(cached(keptImg));
	}

	@Test
	public void descriptionPageUnreachableKeepsPushedText() {
		guestHome();
		receive("31", "Promo C", "Teks singkat", null, "http://m.music-store.example:81/promo/31.htm", null);
		Intent open = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
		PromoDetailActivity detail = launch(PromoDetailActivity.class, open);
		String failed = alertMessage();
		assertTrue(failed, failed.endsWith("Try Again ?"));
		assertEquals("Teks singkat", text(detail, R.id.descTxt));
		// Yes asks again, and fails again; the page stays to be loaded next time
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertNotSame(error, alertWith(failed));
		assertEquals(0, promoInt(31, "desc_loaded"));
		assertEquals(1, promoInt(31, "read_flag"));
	}

	@Test
	public void notificationSwitchedOffInSetting() {
		MainSwitch home = guestHome();
		shadowOf(home).clickMenuItem(R.id.menu_setting);
		Setting setting = next(home, Setting.class);
		ToggleButton push = (ToggleButton) setting.findViewById(R.id.setting_notification);
		assertTrue(push.isChecked());
		push.performClick();

		receive("8", "Gratis 3 lagu", "Unduh gratis", null, null, null);
		assertEquals(0, promoInt(8, "read_flag"));
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
	}

	@Test
	public void incompleteMessageDiscardedAndSubjectOptional() {
		guestHome();
		receive("9", "Tanpa isi", null, null, null, null);
		assertTrue(promoIds().isEmpty());
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

		receive("10", "Tanpa subjek", "Isi promo", "  ", null, null);
		assertEquals(List.of(10L), promoIds());
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals(app.getString(R.string.melon_notification), shadowOf(n).getContentText().toString());
	}

	@Test
	public void promosTrimmedToTheMaximum() {
		MainSwitch home = guestHome();
		for (int i = 1; i <= 12; i++) {
			receive(String.valueOf(i), "Promo " + i, "Isi " + i, null, null, null);
		}
		assertEquals(12, promoIds().size());

		shadowOf(home).clickMenuItem(R.id.menu_setting);
		Setting setting = next(home, Setting.class);
		Spinner max = (Spinner) setting.findViewById(R.id.max_promo);
		assertEquals("25", max.getSelectedItem().toString());
		max.setSelection(0);
		// the newest ten stay
		waitUntil(() -> promoIds().size() == 10);
		List<Long> kept = new ArrayList<Long>();
		for (long id = 12; id >= 3; id--) kept.add(id);
		assertEquals(kept, promoIds());
		assertEquals(10, app.getSharedPreferences(Melon.PREFS_NAME, 0).getInt(Melon.KEY_MAX_NOTIFICATION_LIST, 0));

		home.findViewById(R.id.menu_promo).performClick();
		PromoListActivity inbox = next(home, PromoListActivity.class);
		final ListView list = (ListView) inbox.findViewById(R.id.list);
		waitUntil(() -> list.getAdapter().getCount() == 10);
	}

	@Test
	public void registrationPostsItsId() {
		login(USER, PASSWORD);
		run(started(PostGcmService.class));
		waitUntil(() -> StubServer.pushRegistrations().size() == 1);
		final SharedPreferences gcm = PlayServiceUtils.getGcmPreferences();
		String regId = gcm.getString("registration_id", "");
		assertFalse(regId.isEmpty());
		Map<String, String> post = StubServer.pushRegistrations().get(0);
		assertEquals(regId, post.get("regId"));
		assertEquals("1001", post.get("userId"));
		assertEquals("com.ixroto.melon", post.get("appCode"));
		waitUntil(() -> "1001".equals(gcm.getString("MGUid", "")));

		// at boot the stored id is posted again, with its analytics event
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		waitUntil(() -> StubServer.pushRegistrations().size() == 2);
		assertEquals(regId, StubServer.pushRegistrations().get(1).get("regId"));
		boolean bootEvent = false;
		for (Map<String, String> hit : Melon.getInstance().getTracker().getSentMaps()) {
			bootEvent |= "Device Boot".equals(hit.get("&ea"));
		}
		assertTrue(bootEvent);

		// after an update to a new versionCode the id is dropped and registered anew under that version
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
		waitUntil(() -> StubServer.pushRegistrations().size() == 3);
		assertEquals(2, gcm.getInt("MGAppVersion", 0));
	}

	@Test
	public void updatePromptShownForNewerVersionOnly() {
		StubServer.setLatestVersion(1, "http://store.example/melon-1.apk");
		MainSwitch home = guestHome();
		Intent check = started(UpdateCheckService.class);
		run(check);
		settle(100);
		assertFalse(ShadowDialog.getLatestDialog() instanceof UpdatePopup);
		assertFalse(Melon.hasPromptedUpdate);

		StubServer.setLatestVersion(2, "http://store.example/melon-2.apk");
		run(check);
		final UpdatePopup popup = dialog(UpdatePopup.class);
		assertTrue(Melon.hasPromptedUpdate);
		// no store app here, so the direct download is chosen
		assertTrue(((RadioButton) popup.findViewById(R.id.melon)).isChecked());
		popup.findViewById(R.id.btnYes).performClick();
		Intent view = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://store.example/melon-2.apk", view.getDataString());
		assertFalse(popup.isShowing());

		// with a store app on the device, the store is offered first and Yes opens it
		Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse(Defines.ANDROID_APP_LINK));
		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new ActivityInfo();
		store.activityInfo.packageName = "com.android.vending";
		store.activityInfo.name = "com.android.vending.AssetBrowserActivity";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, store);
		run(check);
		waitUntil(() -> ShadowDialog.getLatestDialog() != popup && ShadowDialog.getLatestDialog().isShowing());
		UpdatePopup again = (UpdatePopup) ShadowDialog.getLatestDialog();
		assertTrue(((RadioButton) again.findViewById(R.id.play)).isChecked());
		again.findViewById(R.id.btnYes).performClick();
		assertEquals(Defines.ANDROID_APP_LINK, shadowOf(home).getNextStartedActivity().getDataString());

		// once prompted, home does not check again
		guestHome();
		assertNull(shadowOf(app).getNextStartedService());
	}

	// ---- helpers ----

	/** Sets a static final field (for the process-wide state above). */
	private static void setStaticFinal(Class<?> cls, String name, Object value) {
		try {
			Field field = cls.getDeclaredField(name);
			Field theUnsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
			theUnsafe.setAccessible(true);
			Object unsafe = theUnsafe.get(null);
			Class<?> u = unsafe.getClass();
			Object base = u.getMethod("staticFieldBase", Field.class).invoke(unsafe, field);
			long offset = (Long) u.getMethod("staticFieldOffset", Field.class).invoke(unsafe, field);
			u.getMethod("putObjectVolatile", Object.class, long.class, Object.class).invoke(unsafe, base, offset, value);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** GCM delivers a message: the ordered broadcast to the manifest receiver, then the service it starts. */
	private void receive(String id, String title, String desc, String subject, String descUrl, String imgUrl) {
		Intent msg = new Intent("com.google.android.c2dm.intent.RECEIVE");
		msg.addCategory("com.ixroto.melon");
		msg.putExtra("id", id);
		msg.putExtra("title", title);
		msg.putExtra("desc", desc);
		if (subject != null) msg.putExtra("subject", subject);
		if (descUrl != null) msg.putExtra("desc_url", descUrl);
		if (imgUrl != null) msg.putExtra("img_url", imgUrl);
		app.sendOrderedBroadcast(msg, null);
		settle(0);
		run(started(IxroToGCMIntentService.class));
	}

	/** The start of the given service the app asked for (Robolectric records starts, it runs none). */
	private Intent started(Class<? extends Service> cls) {
		Intent i;
		while ((i = shadowOf(app).getNextStartedService()) != null) {
			if (cls.getName().equals(i.getComponent().getClassName())) {
				return i;
			}
		}
		fail(cls.getSimpleName() + " was not started");
		return null;
	}

	/** Runs a started IntentService the way the host does: onStartCommand, work on its own thread. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void run(Intent start) {
		try {
			Class<? extends Service> cls = (Class) Class.forName(start.getComponent().getClassName());
			final Service service = Robolectric.buildService(cls, start).create().startCommand(0, 1).get();
			waitUntil(() -> shadowOf(service).isStoppedBySelf());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The badge PromoAdapter pins next to the thumbnail. */
	private static View badge(View row) {
		android.view.ViewGroup frame = (android.view.ViewGroup) row.findViewById(R.id.promoThumb).getParent();
		return frame.getChildAt(frame.getChildCount() - 1);
	}

	private static boolean cached(String url) {
		return DiscCacheUtil.findInCache(url, ImageLoader.getInstance().getDiscCache()) != null;
	}

	private List<Long> promoIds() {
		List<Long> ids = new ArrayList<Long>();
		Cursor c = app.getContentResolver().query(TablePromo.CONTENT_URI, new String[] { "_id" }, null, null,
				"_id DESC");
		while (c.moveToNext()) ids.add(c.getLong(0));
		c.close();
		return ids;
	}

	private int promoInt(long id, String column) {
		Cursor c = app.getContentResolver().query(TablePromo.CONTENT_URI, new String[] { column }, "_id=?",
				new String[] { String.valueOf(id) }, null);
		try {
			assertTrue("no promo " + id, c.moveToFirst());
			return c.getInt(0);
		} finally {
			c.close();
		}
	}
}

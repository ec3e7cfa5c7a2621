package com.ixroto.melon;

import static com.ixroto.melon.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.lorvidor.db.TodoDbAdapter;
import com.lorvidor.db.tables.TablePromo;
import com.lorvidor.fermyth.ScreenAbout;
import com.lorvidor.http.MainSwitch;
import com.lorvidor.http.MyPage;
import com.lorvidor.http.MyServiceActivity;
import com.lorvidor.http.Product;
import com.lorvidor.http.Promo;
import com.lorvidor.http.RegisChoice;
import com.lorvidor.http.Setting;
import com.lorvidor.http.WebViewActivity;

import stub.backend.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyPageTest {

	@Before
	public void setUp() {
		backend();
	}

	private static Setting openSetting(MainSwitch home) {
		shadowOf(home).clickMenuItem(R.id.menu_setting);
		return next(home, Setting.class);
	}

	private static void select(Spinner spinner, String value) {
		for (int i = 0; i < spinner.getCount(); i++) {
			if (value.equals(spinner.getItemAtPosition(i).toString())) {
				ShadowToast.reset();
				spinner.setSelection(i);
				final String saved = spinner.getContext().getString(R.string.save_success);
				waitUntil(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
				return;
			}
		}
		fail("no " + value);
	}

	@Test
	public void settingsSavedAndReadBack() {
		MainSwitch home = login(USER, PASSWORD);
		Context app = RuntimeEnvironment.getApplication();
		for (int i = 0; i < 12; i++) {
			ContentValues v = new ContentValues();
			v.put(TablePromo.COLUMN_NAME_TITLE, "Promo " + i);
			v.put(TablePromo.COLUMN_NAME_DESC, "desc");
			app.getContentResolver().insert(TablePromo.CONTENT_URI, v);
		}

		Setting setting = openSetting(home);
		select((Spinner) setting.findViewById(R.id.page), "10");
		select((Spinner) setting.findViewById(R.id.bit), "320");
		((ToggleButton) setting.findViewById(R.id.setting_notification)).performClick();
		select((Spinner) setting.findViewById(R.id.max_promo), "10");
		setting.finish();

		Setting again = openSetting(home);
		assertEquals("10", ((Spinner) again.findViewById(R.id.page)).getSelectedItem().toString());
		assertEquals("320", ((Spinner) again.findViewById(R.id.bit)).getSelectedItem().toString());
		assertFalse(((ToggleButton) again.findViewById(R.id.setting_notification)).isChecked());
		assertEquals("10", ((Spinner) again.findViewById(R.id.max_promo)).getSelectedItem().toString());
		Cursor c = app.getContentResolver().query(TablePromo.CONTENT_URI, null, null, null, null);
		assertEquals(10, c.getCount());
		c.close();

		// the daily chart's page now holds 10 songs, not 20
		ListView list = list(chart(home));
		assertEquals(10, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
	}

	/** Home -> My page -> My service (the grid's first item). */
	private static ActivityController<MyServiceActivity> openMyService(MainSwitch home) {
		home.findViewById(R.id.menu_mypage).performClick();
		MyPage page = next(home, MyPage.class);
		GridView grid = (GridView) page.findViewById(R.id.GridView01);
		assertEquals(4, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, grid.getAdapter().getItemId(0));
		Intent started = shadowOf(page).getNextStartedActivity();
		assertEquals(MyServiceActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(MyServiceActivity.class, started).setup();
	}

	@Test
	public void myServiceListsPackages() {
		StubServer.setUserPaid(USER, true);
		MyServiceActivity service = openMyService(login(USER, PASSWORD)).get();
		final ListView list = (ListView) service.findViewById(R.id.serviceList);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getChildCount() > 0;
			}
		});
		assertEquals(1, list.getAdapter().getCount());
		String rows = texts(list).toString();
		assertTrue(rows, rows.contains("Paket Unlimited 30 Hari"));
		assertTrue(rows, rows.contains("Periode: "));
		assertTrue(rows, rows.contains("Berakhir: "));
	}

	@Test
	public void myServiceWithoutPackagesOffersToBuy() {
		ActivityController<MyServiceActivity> ctl = openMyService(login(USER, PASSWORD));
		final MyServiceActivity service = ctl.get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return texts(service).contains(service.getString(R.string.beli_paket));
			}
		});
		// leave and come back: onStart asks for the services again and finds none again
		ctl.pause().stop().restart().start().resume();
		Dialog progress = ShadowDialog.getLatestDialog();
		waitUntil(() -> !progress.isShowing());
		assertTrue(texts(service).contains(service.getString(R.string.beli_paket)));

		service.findViewById(R.id.btn_buy).performClick();
		assertTrue(dialog(RegisChoice.class).isShowing());
		ShadowDialog.getLatestDialog().dismiss();

		View web = null;
		for (View v : service.getWindow().getDecorView().getTouchables()) {
			if (v.getId() == R.id.btn_buy && v != service.findViewById(R.id.btn_buy)) {
				web = v;
			}
		}
		web.performClick();
		Intent started = shadowOf(service).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("http://store.example/product/service.do", started.getStringExtra("URL"));
		WebViewActivity page = launch(WebViewActivity.class, started);
		assertTrue(texts(page).contains(service.getString(R.string.product)));
	}

	@Test
	public void aboutShowsFigures() {
		Context app = RuntimeEnvironment.getApplication();
		MainSwitch home = login(USER, PASSWORD);
		TodoDbAdapter db = new TodoDbAdapter(app).open();
		db.addTotalPlaytime(3723);
		db.addSong(100101, "Satu", 1, "A", 1, "Pop", 1, "Album", 200, 1, "N", 1001);
		db.addSong(100102, "Dua", 1, "A", 1, "Pop", 1, "Album", 210, 1, "N", 1001);
		db.close();
		shadowOf(home).clickMenuItem(R.id.menu_about);
		ScreenAbout about = next(home, ScreenAbout.class);
		String shown = texts(about).toString();
		assertTrue(shown, shown.contains("Version : 1.0"));
		assertTrue(shown, shown.contains("Total Playtime : 01:02:03"));
		assertTrue(shown, shown.contains("Total Song : 2"));
		about.findViewById(R.id.email).performClick();
		Intent mail = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("cs@musicstore.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Version : 1.0"));
	}

	@Test
	public void productAndPromoOpenTheBrowser() {
		MainSwitch home = guestHome();
		home.findViewById(R.id.menu_product).performClick();
		Product product = next(home, Product.class);
		Intent view = shadowOf(product).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://music-store.example/product/service.do", view.getDataString());
		assertTrue(product.isFinishing());
		home.findViewById(R.id.menu_promo_page).performClick();
		Promo promo = next(home, Promo.class);
		view = shadowOf(promo).getNextStartedActivity();
		assertEquals("http://m.music-store.example/promo_list.htm", view.getDataString());
		assertTrue(promo.isFinishing());
	}
}

package com.ixroto.melon;

import static com.ixroto.melon.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import com.lorvidor.db.TodoDbAdapter;
import com.lorvidor.http.Categories;
import com.lorvidor.http.CategoriesNew;
import com.lorvidor.http.Login;
import com.lorvidor.http.Logout;
import com.lorvidor.http.MainSwitch;
import com.lorvidor.http.MyPage;
import com.lorvidor.http.MySong;
import com.lorvidor.http.PlayList;
import com.lorvidor.http.Product;
import com.lorvidor.http.Promo;
import com.lorvidor.http.PromoListActivity;
import com.lorvidor.http.RealTime;
import com.lorvidor.http.SongByGenreNew;
import com.lorvidor.http.Splash;
import com.lorvidor.http.Top100;

@RunWith(RobolectricTestRunner.class)
public class StartLoginTest {

	private Context app;

	@Before
	public void setUp() {
		backend();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void startLoginHome() {
		MainSwitch home = login(USER, PASSWORD);
		assertEquals(1001, app.getSharedPreferences("login", 0).getInt("userId", 0));
		assertEquals(1, app.getSharedPreferences("login", 0).getInt("logStatus", 0));
		TodoDbAdapter db = new TodoDbAdapter(app).open();
		Cursor c = db.getUser();
		assertTrue(c.moveToFirst());
		assertEquals(USER, c.getString(1));
		c.close();
		db.close();
		assertTrue(texts(home).toString(), home.findViewById(R.id.menu_logout).isShown());
		assertFalse(home.isFinishing());
	}

	@Test
	public void splashLeftAndReturnedToStillReachesLogin() {
		Robolectric.buildActivity(Splash.class, new Intent()).setup().pause().stop().restart().start().resume();
		dialog(Login.class);
	}

	@Test
	public void loginRefusedAndForgotPassword() {
		Splash[] splash = new Splash[1];
		Login login = startToLogin(splash);
		enter(login, USER, "");
		assertEquals(app.getString(R.string.uname_pass_required), ShadowToast.getTextOfLatestToast());

		enter(login, USER, "andi9999");
		assertEquals("Invalid email or password", alertMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		enter(login, "budi@example.com", "budi0000");
		assertEquals(app.getString(R.string.inactive_user), alertMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(login.isShowing());
		assertNull(shadowOf(splash[0]).getNextStartedActivity());
		assertEquals(0, app.getSharedPreferences("login", 0).getInt("logStatus", 0));

		login.findViewById(R.id.forgot_pass).performClick();
		Intent page = shadowOf(splash[0]).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://music-store.example/account/password/findForm.do", page.getDataString());
	}

	@Test
	public void offlineStartOpensHomeAsGuest() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		Splash splash = launch(Splash.class, new Intent());
		MainSwitch home = next(splash, MainSwitch.class);
		assertEquals(app.getString(R.string.no_internet_conn), ShadowToast.getTextOfLatestToast());
		assertTrue(splash.isFinishing());
		assertFalse(ShadowDialog.getLatestDialog() instanceof Login);
		assertGuest(home);
	}

	@Test
	public void storedUserWithAutoLoginLogsInAtStart() {
		// signed in without auto login: the next start asks again, with the user name filled in
		login(USER, PASSWORD);
		Splash[] splash = new Splash[1];
		Login login = startToLogin(splash);
		assertEquals(USER, ((TextView) login.findViewById(R.id.username)).getText().toString());
		CheckBox auto = (CheckBox) login.findViewById(R.id.autologin);
		assertFalse(auto.isChecked());
		auto.setChecked(true);
		login.findViewById(R.id.masuk).performClick();
		next(splash[0], MainSwitch.class);
		TodoDbAdapter db = new TodoDbAdapter(app).open();
		Cursor c = db.getUser();
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals(USER, c.getString(1));
		assertEquals(PASSWORD, c.getString(2));
		assertEquals(1, c.getInt(7));
		c.close();
		db.close();
		app.getSharedPreferences("login", 0).edit().clear().commit(); // as Close leaves them

		// the next start logs in by itself: no dialog shows
		Splash again = launch(Splash.class, new Intent());
		MainSwitch home = next(again, MainSwitch.class);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("all", home.getIntent().getStringExtra("type")); // started by the login, not offline
		assertEquals(1001, app.getSharedPreferences("login", 0).getInt("userId", 0));
		assertTrue(home.findViewById(R.id.menu_logout).isShown());

		// the password changed elsewhere: after the refusal the next start asks again
		db = new TodoDbAdapter(app).open();
		db.updateUser(1001, 1001, USER, "andi9999", 0, 0, 0, 1, 1);
		db.close();
		launch(Splash.class, new Intent());
		alertWith("Invalid email or password").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(ShadowDialog.getLatestDialog() instanceof Login);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void logOutThenLogInFromHome() {
		MainSwitch home = login(USER, PASSWORD);
		home.findViewById(R.id.menu_logout).performClick();
		assertEquals(app.getString(R.string.logout_prompt), alertMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Logout logout = next(home, Logout.class);
		assertTrue(home.isFinishing());
		MainSwitch guest = next(logout, MainSwitch.class);
		assertGuest(guest);
		assertEquals(0, Melon.userBean.getUsrUserID());

		guest.findViewById(R.id.menu_login).performClick();
		enter(dialog(Login.class), USER, PASSWORD);
		MainSwitch again = next(guest, MainSwitch.class);
		assertTrue(again.findViewById(R.id.menu_logout).isShown());
	}

	@Test
	public void closeAsksWhileDownloadingThenClosesApp() {
		MainSwitch home = home();
		app.getSharedPreferences("download", 0).edit().putInt("status", 1).commit();
		shadowOf(home).clickMenuItem(R.id.menu_close);
		assertEquals(app.getString(R.string.download_still_run_prompt), alertMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals(1, app.getSharedPreferences("login", 0).getInt("logStatus", 0));

		app.getSharedPreferences("download", 0).edit().putInt("status", 0).commit();
		shadowOf(home).clickMenuItem(R.id.menu_close);
		MainSwitch closing = next(home, MainSwitch.class);
		assertTrue(closing.isFinishing());
		assertEquals(0, app.getSharedPreferences("login", 0).getInt("logStatus", 0));
	}

	@Test
	public void homeItemsStartTheirScreens() {
		MainSwitch home = home();
		int[] ids = { R.id.menu_fav, R.id.menu_top100, R.id.menu_newsong, R.id.menu_newsong_genre, R.id.menu_genre,
				R.id.menu_plsylist, R.id.menu_mysong, R.id.menu_mypage, R.id.menu_promo, R.id.menu_promo_page,
				R.id.menu_product };
		Class<?>[] screens = { RealTime.class, Top100.class, SongByGenreNew.class, CategoriesNew.class,
				Categories.class, PlayList.class, MySong.class, MyPage.class, PromoListActivity.class, Promo.class,
				Product.class };
		for (int i = 0; i < ids.length; i++) {
			home.findViewById(ids[i]).performClick();
			Intent started = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			assertEquals(1001, started.getIntExtra("userId", 0));
			assertEquals(1, started.getIntExtra("logStatus", 0));
			if (screens[i] == SongByGenreNew.class) {
				assertTrue(started.getBooleanExtra("NewSong", false));
				assertEquals(0, started.getIntExtra("genreId", -1));
			} else if (screens[i] == MySong.class) {
				assertEquals("all", started.getStringExtra("type"));
			}
		}
	}

	/** The home screen of a logged-in user, launched as Login starts it once the user is stored. */
	private MainSwitch home() {
		app.getSharedPreferences("login", 0).edit().putInt("userId", 1001).putInt("logStatus", 1).commit();
		Intent intent = new Intent(app, MainSwitch.class).putExtra("type", "all").putExtra("logClose", 1);
		return launch(MainSwitch.class, intent);
	}

	private void assertGuest(MainSwitch home) {
		assertFalse(home.isFinishing());
		assertTrue(home.findViewById(R.id.menu_login).isShown());
		assertTrue(home.findViewById(R.id.menu_kupon).isShown());
		assertFalse(home.findViewById(R.id.menu_logout).isShown());
		assertEquals(0, app.getSharedPreferences("login", 0).getInt("logStatus", 0));
	}
}

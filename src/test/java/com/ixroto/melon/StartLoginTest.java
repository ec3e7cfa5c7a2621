package com.ixroto.melon;

import static com.ixroto.melon.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.lorvidor.db.TodoDbAdapter;
import com.lorvidor.http.Login;
import com.lorvidor.http.MainSwitch;
import com.lorvidor.http.Splash;

@RunWith(RobolectricTestRunner.class)
public class StartLoginTest {

	@Before
	public void setUp() {
		backend();
	}

	@Test
	public void startLoginHome() {
		MainSwitch home = login(USER, PASSWORD);
		Context app = RuntimeEnvironment.getApplication();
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
}

package com.ixroto.melon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowDialog;

import com.lorvidor.http.Splash;
import stub.backend.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Test
	public void start() throws Exception {
		StubServer.start();
		Activity a = Robolectric.buildActivity(Splash.class).setup().get();
		for (int i = 0; i < 50; i++) { Thread.sleep(100); ShadowLooper.idleMainLooper(); }
		assertTrue(ShadowDialog.getLatestDialog() instanceof com.lorvidor.http.Login);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}

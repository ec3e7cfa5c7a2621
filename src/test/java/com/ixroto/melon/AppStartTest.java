package com.ixroto.melon;

import static com.ixroto.melon.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.lorvidor.task.InfoSubmitterThread;

import stub.backend.StubServer;

/** The work Melon.onCreate does at each start: device info once per version, pending voucher statistics. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	private Melon app;

	/** Up before the Application of each test starts, so its own start reaches the backend. */
	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Before
	public void setUp() throws InterruptedException {
		app = (Melon) RuntimeEnvironment.getApplication();
		// let the start of this test's Application finish before the recordings are cleared
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof InfoSubmitterThread) {
				t.join(10000);
			}
		}
		StubServer.reset();
	}

	@Test
	public void deviceInfoSubmittedOncePerVersion() throws Exception {
		SharedPreferences prefs = app.getSharedPreferences(Melon.PREFS_NAME, 0);
		// the app's own start submitted the info and marked it for this version
		assertTrue(prefs.getBoolean(Melon.KEY_INFO_SUBMITTED, false));
		assertEquals(1, prefs.getInt(Melon.KEY_VERSION_CODE, 0));

		restart();
		assertEquals(0, StubServer.infoSubmissions().size());

		// an update to version 2, on a Telkomsel SIM: submitted again, with the portal's MSISDN
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("51010");
		restart();
		List<Map<String, String>> sent = StubServer.infoSubmissions();
		assertEquals(1, sent.size());
		assertEquals(app.getString(R.string.app_name), sent.get(0).get("app"));
		assertEquals("1.0", sent.get(0).get("version"));
		assertEquals("6281200000001", sent.get(0).get("msisdn"));
		assertEquals(2, prefs.getInt(Melon.KEY_VERSION_CODE, 0));
	}

	@Test
	public void pendingVoucherStatisticResentAtStart() throws Exception {
		final SharedPreferences pending = app.getSharedPreferences(Melon.PREFS_NAME_VOUCHER, 0);
		StubServer.setVoucherGatewayFailing(true);
		app.submitCouponStatistic("MLNCPN2024000001", "", "Melon Voucher");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return pending.contains("MLNCPN2024000001");
			}
		});

		restart();
		assertEquals(1, pending.getAll().size());
		assertEquals(0, StubServer.voucherStatistics().size());

		StubServer.setVoucherGatewayFailing(false);
		restart();
		assertTrue(pending.getAll().isEmpty());
		List<Map<String, String>> sent = StubServer.voucherStatistics();
		assertEquals(1, sent.size());
		assertEquals("MLNCPN2024000001", sent.get(0).get("vouchercode"));
		assertEquals("Melon Voucher", sent.get(0).get("vouchertype"));
	}

	/** The app starts again over its kept preferences; waits for the threads its start runs. */
	private void restart() throws InterruptedException {
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		app.onCreate();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(t) && (t instanceof InfoSubmitterThread || t.getClass() == Thread.class)) {
				t.join(10000);
				assertFalse(t.getName(), t.isAlive());
			}
		}
	}
}

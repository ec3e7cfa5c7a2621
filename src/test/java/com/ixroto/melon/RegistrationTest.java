package com.ixroto.melon;

import static com.ixroto.melon.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import com.lorvidor.http.Login;
import com.lorvidor.http.MainSwitch;
import com.lorvidor.http.MyPage;
import com.lorvidor.http.RegisChoice;
import com.lorvidor.http.RegisKupon;
import com.lorvidor.http.RegisKuponProduct;
import com.lorvidor.http.SMSRegisDisclaimerIndosat;
import com.lorvidor.http.Splash;
import com.lorvidor.http.TopupKupon;
import com.lorvidor.http.TopupProduct;

import stub.backend.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

	private static final String COUPON = "MLNCPN2024000001";
	private static final String TELKOM_HRN = "8800123456789012";
	private static final String TELKOM_VSN = "100200300400";
	private static final String NEW_USER = "baru@example.com";

	private Context app;

	@Before
	public void setUp() {
		backend();
		app = RuntimeEnvironment.getApplication();
	}

	// ---- SMS subscription ---------------------------------------------------------------------------

	@Test
	public void smsSubscriptionFromLoginRegister() throws Exception {
		Splash[] splash = new Splash[1];
		Login login = startToLogin(splash);
		login.findViewById(R.id.regis).performClick();
		RegisChoice choice = dialog(RegisChoice.class);
		((RadioButton) choice.findViewById(R.id.radio2)).setChecked(true);
		choice.findViewById(R.id.btnRegis).performClick();
		SMSRegisDisclaimerIndosat disclaimer = dialog(SMSRegisDisclaimerIndosat.class);
		String text = ((TextView) disclaimer.findViewById(R.id.txtDisclaimer)).getText().toString();
		assertTrue(text, text.contains(app.getString(R.string.musik_gaul_mingguan)));
		disclaimer.findViewById(R.id.btnOK).performClick();

		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals(app.getString(R.string.melon_isat_shortcode), sms.getDestinationAddress());
		assertEquals(app.getString(R.string.pkt_mingguan_reg), sms.getText());
		sms.getSentIntent().send(app, Activity.RESULT_OK, null);
		waitToast(R.string.sms_req_sent);
		sms.getSentIntent().send(app, SmsManager.RESULT_ERROR_NO_SERVICE, null);
		waitToast(R.string.sms_send_failed_no_service);
		sms.getDeliveryIntent().send(app, Activity.RESULT_CANCELED, null);
		waitToast(R.string.sms_not_delivered);

		// the guest goes on to the home screen
		next(splash[0], MainSwitch.class);
		assertEquals(0, app.getSharedPreferences("login", 0).getInt("userId", -1));
	}

	// ---- coupon registration ------------------------------------------------------------------------

	/** The guest home's coupon registration item. */
	private RegisKupon openRegisKupon() {
		MainSwitch home = guestHome();
		home.findViewById(R.id.menu_kupon).performClick();
		return next(home, RegisKupon.class);
	}

	private static void fill(Activity a, String email, String password, String coupon) {
		((EditText) a.findViewById(R.id.txtEmail)).setText(email);
		((EditText) a.findViewById(R.id.txtPasswd)).setText(password);
		((EditText) a.findViewById(R.id.txtKodeKupon)).setText(coupon);
	}

	private static void telkom(Activity a, int spinnerId, String serial) {
		((Spinner) a.findViewById(spinnerId)).setSelection(1);
		waitUntil(() -> a.findViewById(R.id.txtSn).isShown());
		((EditText) a.findViewById(R.id.txtSn)).setText(serial);
	}

	private void waitToast(int message) {
		waitUntil(() -> app.getString(message).equals(ShadowToast.getTextOfLatestToast()));
	}

	private static List<Map<String, String>> statistics(final int count) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return StubServer.voucherStatistics().size() >= count;
			}
		});
		return StubServer.voucherStatistics();
	}

	@Test
	public void couponRefusedUnpaidThenAcceptedWhenValid() {
		RegisKupon regis = openRegisKupon();
		fill(regis, NEW_USER, "rahasia1", COUPON);
		regis.findViewById(R.id.regis).performClick();
		alertWith("Coupon is not valid").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(50);
		assertFalse(regis.isFinishing());

		StubServer.setCouponValid(COUPON, true);
		regis.findViewById(R.id.regis).performClick();
		alertWith("Complete Successfully.").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(regis::isFinishing);
		Map<String, String> stat = statistics(1).get(0);
		assertEquals(COUPON, stat.get("vouchercode"));
		assertEquals("Melon Voucher", stat.get("vouchertype"));

		// the new account logs in
		MainSwitch home = login(NEW_USER, "rahasia1");
		assertTrue(home.findViewById(R.id.menu_logout).isShown());
	}

	@Test
	public void telkomVoucherChoosesProductAndLogsIn() {
		RegisKupon regis = openRegisKupon();
		fill(regis, NEW_USER, "rahasia1", "8800 1234 5678 9012");
		telkom(regis, R.id.spinner1, TELKOM_VSN);
		regis.findViewById(R.id.regis).performClick();
		alertWith("Coupon not found").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		fill(regis, NEW_USER, "rahasia1", TELKOM_HRN);
		regis.findViewById(R.id.regis).performClick();
		alertWith("Coupon is not valid").getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		StubServer.setCouponValid(TELKOM_HRN, true);
		regis.findViewById(R.id.regis).performClick();
		RegisKuponProduct products = next(regis, RegisKuponProduct.class);
		ListView list = (ListView) products.findViewById(R.id.listProduct);
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(null, 1, 1);
		products.findViewById(R.id.regis).performClick();
		alertWith("Complete Successfully.").getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		MainSwitch home = next(products, MainSwitch.class);
		SharedPreferences login = app.getSharedPreferences("login", 0);
		assertTrue(login.getInt("userId", 0) > 0);
		assertEquals(1, login.getInt("logStatus", 0));
		assertTrue(home.findViewById(R.id.menu_logout).isShown());
		Map<String, String> stat = statistics(1).get(0);
		assertEquals(TELKOM_HRN, stat.get("vouchercode"));
		assertEquals(TELKOM_VSN, stat.get("sn"));
		assertEquals("Telkom Voucher", stat.get("vouchertype"));
	}

	@Test
	public void inputChecks() {
		RegisKupon regis = openRegisKupon();
		EditText email = (EditText) regis.findViewById(R.id.txtEmail);
		EditText password = (EditText) regis.findViewById(R.id.txtPasswd);
		EditText coupon = (EditText) regis.findViewById(R.id.txtKodeKupon);
		EditText serial = (EditText) regis.findViewById(R.id.txtSn);

		fill(regis, "baru.example.com", "rahasia1", COUPON);
		regis.findViewById(R.id.regis).performClick();
		assertEquals(app.getString(R.string.wrong_email_format), String.valueOf(email.getError()));

		fill(regis, NEW_USER, "12345", COUPON);
		regis.findViewById(R.id.regis).performClick();
		assertEquals(app.getString(R.string.invalid_pass_length), String.valueOf(password.getError()));
		fill(regis, NEW_USER, "123456789012345678901", COUPON);
		regis.findViewById(R.id.regis).performClick();
		assertEquals(app.getString(R.string.invalid_pass_length), String.valueOf(password.getError()));

		fill(regis, NEW_USER, "123456", "1234567890123");
		regis.findViewById(R.id.regis).performClick();
		assertEquals(app.getString(R.string.invalid_coupon_code), String.valueOf(coupon.getError()));
		fill(regis, NEW_USER, "12345678901234567890", "123456789012345678901");
		regis.findViewById(R.id.regis).performClick();
		assertEquals(app.getString(R.string.invalid_coupon_code), String.valueOf(coupon.getError()));

		fill(regis, NEW_USER, "123456", TELKOM_HRN);
		telkom(regis, R.id.spinner1, "10020030040");
		regis.findViewById(R.id.regis).performClick();
		assertEquals(app.getString(R.string.invalid_serial_num), String.valueOf(serial.getError()));
		settle(200);
		assertNull("nothing was sent", ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void statisticKeptWhenGatewayFails() {
		StubServer.setVoucherGatewayFailing(true);
		StubServer.setCouponValid(COUPON, true);
		RegisKupon regis = openRegisKupon();
		fill(regis, NEW_USER, "rahasia1", COUPON);
		regis.findViewById(R.id.regis).performClick();
		alertWith("Complete Successfully.").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final SharedPreferences kept = app.getSharedPreferences(Melon.PREFS_NAME_VOUCHER, 0);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return kept.contains(COUPON);
			}
		});
		String[] fields = kept.getString(COUPON, "").split("\\|");
		assertEquals(10, fields.length);
		assertEquals(COUPON, fields[1]);
		assertEquals("Melon Voucher", fields[3]);
		assertTrue(StubServer.voucherStatistics().isEmpty());
	}

	// ---- top-up -------------------------------------------------------------------------------------

	@Test
	public void topupTelkomVoucherForLoggedInUser() {
		MainSwitch home = login(USER, PASSWORD);
		StubServer.setCouponValid("8800123456789013", true);
		home.findViewById(R.id.menu_mypage).performClick();
		MyPage page = next(home, MyPage.class);
		GridView grid = (GridView) page.findViewById(R.id.GridView01);
		grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, grid.getAdapter().getItemId(3));
		TopupKupon topup = next(page, TopupKupon.class);
		((EditText) topup.findViewById(R.id.txtKupon)).setText("8800123456789013");
		telkom(topup, R.id.spinner1, "100200300401");
		topup.findViewById(R.id.btnTopup).performClick();
		TopupProduct products = next(topup, TopupProduct.class);
		ListView list = (ListView) products.findViewById(R.id.listProduct);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		products.findViewById(R.id.regis).performClick();
		alertWith("Complete Successfully.").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		next(products, MyPage.class);
		assertEquals("8800123456789013", statistics(1).get(0).get("vouchercode"));
	}
}

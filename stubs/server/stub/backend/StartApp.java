/*
 * The host's start command for the app (stands in for the device launcher; not app code). Under
 * Robolectric, which plays the device, it starts the stand-in backend, launches the launcher activity
 * Splash from the manifest (the real Application and activities), and prints each screen it reaches:
 * the activity's class and its visible texts, dialogs included. It then logs in with the catalogue's
 * first user and prints the home screen. Run (see README):
 *   mvn -B -q test-compile && mvn -B -q surefire:test -Dtest=StartApp -DfailIfNoTests=false
 * The name matches no surefire test pattern, so `mvn test` does not run it.
 */
package stub.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static com.ixroto.melon.TestSupport.texts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.ixroto.melon.R;
import com.lorvidor.http.Login;
import com.lorvidor.http.MainSwitch;
import com.lorvidor.http.Splash;


@RunWith(RobolectricTestRunner.class)
public class StartApp {

	private static final String USER = "andi@example.com";
	private static final String PASSWORD = "andi1234";

	/** The backend is up before the app's Application starts (it posts the device info at start). */
	@BeforeClass
	public static void backend() {
		StubServer.start();
		System.out.println("stub backend (stand-in for the app's backend) listening on 127.0.0.1");
	}

	@Test
	public void start() throws InterruptedException {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		print(splash, null);

		Login login = null;
		long end = System.currentTimeMillis() + 15000;
		while (login == null) {
			idle();
			Dialog d = ShadowDialog.getLatestDialog();
			Intent started = shadowOf(splash).getNextStartedActivity();
			if (d instanceof Login && d.isShowing()) {
				login = (Login) d;
			} else if (started != null) {
				// no network, or a stored user with auto-login: the app goes on by itself
				print(launch(started), null);
				return;
			} else if (System.currentTimeMillis() > end) {
				fail("the login dialog did not show");
			}
		}
		print(splash, login);

		System.out.println("logging in as " + USER);
		((TextView) login.findViewById(R.id.username)).setText(USER);
		((TextView) login.findViewById(R.id.passwd_input)).setText(PASSWORD);
		login.findViewById(R.id.masuk).performClick();
		Intent started = null;
		end = System.currentTimeMillis() + 15000;
		while ((started = shadowOf(splash).getNextStartedActivity()) == null) {
			idle();
			if (System.currentTimeMillis() > end) {
				fail("login did not reach the home screen");
			}
		}
		Activity home = launch(started);
		assertEquals(MainSwitch.class, home.getClass());
		print(home, null);
	}

	private static void idle() throws InterruptedException {
		ShadowLooper.idleMainLooper();
		Thread.sleep(20);
	}

	@SuppressWarnings("unchecked")
	private static Activity launch(Intent intent) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static void print(Activity a, Dialog d) {
		System.out.println();
		System.out.println("== screen: " + a.getClass().getName() + (a.isFinishing() ? " (finishing)" : ""));
		System.out.println("   texts: " + texts(a.getWindow().getDecorView()));
		if (d != null) {
			System.out.println("   dialog " + d.getClass().getName() + ": " + texts(d.getWindow().getDecorView()));
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
		}
	}
}

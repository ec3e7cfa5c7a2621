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

import static com.ixroto.melon.TestSupport.PASSWORD;
import static com.ixroto.melon.TestSupport.USER;
import static com.ixroto.melon.TestSupport.next;
import static com.ixroto.melon.TestSupport.startToLogin;
import static com.ixroto.melon.TestSupport.texts;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.ixroto.melon.R;
import com.lorvidor.http.Login;
import com.lorvidor.http.MainSwitch;
import com.lorvidor.http.Splash;


@RunWith(RobolectricTestRunner.class)
public class StartApp {

	/** The backend is up before the app's Application starts (it posts the device info at start). */
	@BeforeClass
	public static void backend() {
		StubServer.start();
		System.out.println("stub backend (stand-in for the app's backend) listening on 127.0.0.1");
	}

	@Test
	public void start() {
		Splash[] splash = new Splash[1];
		Login login = startToLogin(splash);
		print(splash[0], login);

		System.out.println("logging in as " + USER);
		((TextView) login.findViewById(R.id.username)).setText(USER);
		((TextView) login.findViewById(R.id.passwd_input)).setText(PASSWORD);
		login.findViewById(R.id.masuk).performClick();
		print(next(splash[0], MainSwitch.class), null);
	}

	private static void print(Activity a, Dialog d) {
		System.out.println();
		System.out.println("== screen: " + a.getClass().getName() + (a.isFinishing() ? " (finishing)" : ""));
		System.out.println("   texts: " + texts(a));
		if (d != null) {
			System.out.println("   dialog " + d.getClass().getName() + ": " + texts(d.getWindow().getDecorView()));
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
		}
	}
}

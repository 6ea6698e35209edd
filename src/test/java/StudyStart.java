/*
 * Launches the app's launcher activity twice under Robolectric against a freshly started local
 * backend and prints every visible text of the second screen. The server URL and login are written
 * to preferences before any activity starts. The backend is stopped in finally even when a step
 * throws.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordaza.backend.Backend;
import com.nordaza.code.util.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app: the backend stand-in on this machine, then the manifest's launcher activity
 * under Robolectric, as user u1 (or -Duser=...). The first start learns the user's book from the
 * backend, as the app does; the second shows its counts, and what the screen shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StudyStart {

	@Test
	public void start() throws Exception {
		Backend backend = Backend.start(0);
		try {
			PreferencesUtil.putPreferences("SERVER_URL", backend.url());
			// The user system property picks the login, e.g. -Duser=u2; without it u1 is used.
			PreferencesUtil.putPreferences("USER_ID_LOGIN", System.getProperty("user", "u1"));
			Context context = RuntimeEnvironment.getApplication();
			// Resolved from the manifest rather than named in code, so the run follows whichever
			// activity is the launcher.
			Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
					.asSubclass(Activity.class);
			Activity screen = null;
			// Each run builds a fresh activity and idles the main looper 100 times with 20 ms
			// sleeps, about two seconds, so what the first run stores is there for the second.
			for (int run = 0; run < 2; run++) {
				screen = Robolectric.buildActivity(launcher, launch).setup().get();
				for (int i = 0; i < 100; i++) {
					shadowOf(Looper.getMainLooper()).idle();
					Thread.sleep(20);
				}
			}
			print(screen.getWindow().getDecorView());
		} finally {
			backend.stop();
		}
	}

	/**
	 * Depth-first in child order; a view that isn't VISIBLE is skipped together with all its
	 * children, and empty texts are not printed.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			print(((ViewGroup) view).getChildAt(i));
		}
	}
}

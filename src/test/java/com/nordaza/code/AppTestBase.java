/*
 * Gives each Robolectric test a fresh local backend and writes SERVER_URL and USER_ID_LOGIN before
 * the test body runs, then stops the backend afterwards. The static helpers run the main looper
 * until answers arrive, switch the reported network on or off, and launch and inspect activities.
 */
package com.nordaza.code;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordaza.backend.Backend;
import com.nordaza.code.base.Library;
import com.nordaza.code.util.PreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.function.BooleanSupplier;

/** Runs the backend stand-in for each test, logged in as "u1", with the helpers the tests share. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * Tests edit backend.data and read backend.orders through this field while the test runs.
	 */
	protected Backend backend;

	@Before
	public void startBackend() throws Exception {
		backend = Backend.start(0);
		// Written before any activity launches, so every screen a test opens reads this server and
		// user; tests that need another user or server overwrite the keys afterwards.
		PreferencesUtil.putPreferences("SERVER_URL", backend.url());
		PreferencesUtil.putPreferences("USER_ID_LOGIN", "u1");
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	/** Runs the main looper until the answers make the condition true. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 250 rounds of idling plus a 20 ms sleep, about five seconds. The condition is
		// tested before each round, so one that is already true returns without idling, and it is
		// tested once more in the assert so a timeout fails the test.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	/**
	 * true installs a connected Wi-Fi network as the active one; false clears it, so the active
	 * network reads as null.
	 */
	public static void setOnline(boolean online) {
		shadowOf(Library.context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
				online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/**
	 * setup drives the activity through create, start and resume, so its views and first requests
	 * exist on return.
	 */
	public static <T extends Activity> T launch(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Throws if the id is missing or the view isn't a TextView, which fails the test at that spot.
	 */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The first view of the type under root. */
	public static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}

/*
 * Checks what StudyActivity shows and what it keeps in preferences: stored book names, counts per
 * book, module flags, class state and the textbook choice. Each test sets preferences or
 * backend.data first, launches the screen, then waits on the main looper until the backend's
 * answers appear. setOnline(false) cuts the network so that only stored values can drive the
 * screen.
 */
package com.nordaza.code.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.widget.ListView;

import com.google.gson.JsonPrimitive;
import com.nordaza.backend.Backend;
import com.nordaza.code.AppTestBase;
import com.nordaza.code.activity.banner.ImageCycleView;
import com.nordaza.code.activity.study.NewChooseBookActivity;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.xinqidian.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

public class StudyActivityTest extends AppTestBase {

	/**
	 * A "" default reads keys stored as strings and gives "" when missing; keys written as
	 * numbers, such as CHOOSE_BOOK_ID, need a numeric default instead.
	 */
	private static String pref(String key) {
		return PreferencesUtil.getPreferences(key, "");
	}

	private static StudyActivity launchStudy() {
		return launch(StudyActivity.class, null);
	}

	@Test
	public void homeScreenShowsTitleTilesAndStoredBook() {
		// Offline no answers arrive, so the screen shows only what preferences hold.
		setOnline(false);
		// The book name is stored per user: the key ends in the login id, here u1.
		PreferencesUtil.putPreferences("USER_CHOOSE_BOOK_NAMEu1", "我的课本");
		// With this flag set, the new-homework tile shows while the plain homework tile stays
		// hidden.
		PreferencesUtil.putPreferences("HOMEWORK_SHOW_NEW", true);
		StudyActivity a = launchStudy();
		assertEquals("学习中心", text(a, R.id.titlebar_title));
		assertEquals("换课本", text(a, R.id.titlebar_right));
		assertTrue(shown(a, R.id.study_center_book_ly) && shown(a, R.id.study_center_newread_ly)
				&& shown(a, R.id.study_center_highlights_ly) && shown(a, R.id.study_center_homework_new));
		assertFalse(shown(a, R.id.study_center_practice_ly) || shown(a, R.id.study_center_readbook_lis_ly)
				|| shown(a, R.id.study_center_listen_ly) || shown(a, R.id.study_center_homework_ly)
				|| shown(a, R.id.study_center_newreadcat_ly));
		assertEquals("我的课本", text(a, R.id.study_center_book_name));

		// Under u2 no name is stored, so the screen falls back to its no-book text.
		PreferencesUtil.putPreferences("USER_ID_LOGIN", "u2");
		assertEquals("没有选择课本", text(launchStudy(), R.id.study_center_book_name));
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() {
		setOnline(false);
		StudyActivity a = launchStudy();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first press is consumed and only warns with a toast; the activity stays open.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// The second press ends the process through System.exit. A checkExit that throws turns
		// that exit into a SecurityException the test can catch, and the empty checkPermission
		// allows everything else, including removing the manager again.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			fail("the second press ends the process");
		} catch (SecurityException expected) {
			// finish runs before the exit, so the activity is already finishing when the exception
			// arrives.
			assertTrue(a.isFinishing());
		} finally {
			// Removed even when the press doesn't throw, so later tests run without it.
			System.setSecurityManager(null);
		}
	}

	@Test
	public void formatCountCutsToTenThousands() {
		assertEquals("0.0万", StudyActivity.formatCount(""));
		assertEquals("0.1万", StudyActivity.formatCount("999"));
		assertEquals("0.1万", StudyActivity.formatCount("1234"));
		assertEquals("1.2万", StudyActivity.formatCount("12345"));
		assertEquals("12.3万", StudyActivity.formatCount("123456"));
		assertEquals("123.4万", StudyActivity.formatCount("1234567"));
	}

	@Test
	public void countsAreFetchedPerBookAndShownFromCacheOffline() throws Exception {
		// CHOOSE_BOOK_ID is stored as an int, and the backend's counts for book 101 are fetched
		// for it.
		PreferencesUtil.putPreferences("CHOOSE_BOOK_ID", 101);
		StudyActivity a = launchStudy();
		// Waits until three answers have landed, e.g. a raw sum of 123456 shows as 12.3 followed
		// by its suffix.
		waitFor(() -> text(a, R.id.study_center_book_count).equals("12.3万人学")
				&& text(a, R.id.study_center_newread_count).equals("123.4万人阅")
				&& text(a, R.id.study_center_readbook_lis_count).equals("3.4万人阅"));
		assertEquals("23.4万人阅", text(a, R.id.study_center_highlights_count));
		assertEquals("4.5万人阅", text(a, R.id.study_center_newreadcat_count));
		// The raw sum is cached under count_book_sum plus the book id, and the offline launch
		// below reads it.
		assertEquals("123456", pref("count_book_sum101"));

		setOnline(false);
		// Offline no request is made, so these texts come from the cached values alone.
		StudyActivity offline = launchStudy();
		assertEquals("12.3万人学", text(offline, R.id.study_center_book_count));
		assertEquals("3.4万人阅", text(offline, R.id.study_center_readbook_lis_count));
	}

	@Test
	public void serverDownShowsCachedCountsAndPlaceholderBanner() throws Exception {
		// Starting a backend and stopping it at once gives a URL where nothing answers, so every
		// request fails.
		Backend down = Backend.start(0);
		down.stop();
		PreferencesUtil.putPreferences("SERVER_URL", down.url());
		PreferencesUtil.putPreferences("CHOOSE_BOOK_ID", 101);
		// A cached sum of 54321 shows as 5.4, so the screen falls back to the cache when the
		// request fails.
		PreferencesUtil.putPreferences("count_book_sum101", "54321");
		StudyActivity a = launchStudy();
		ImageCycleView banner = a.findViewById(R.id.study_banner_cycleview);
		// A banner with a single child is the placeholder, and the static bannerReady stays false.
		waitFor(() -> text(a, R.id.study_center_book_count).equals("5.4万人学") && banner.getChildCount() == 1);
		assertFalse(StudyActivity.bannerReady);
	}

	@Test
	public void pullToRefreshReloadsAndClearsSpinner() throws Exception {
		PreferencesUtil.putPreferences("CHOOSE_BOOK_ID", 101);
		StudyActivity a = launchStudy();
		waitFor(() -> text(a, R.id.study_center_book_count).equals("12.3万人学")
				&& shown(a, R.id.study_center_newreadcat_ly));
		// Changes the backend after the first load: a sum of 99999 should show as 9.9, and module
		// 9 set to "0" should hide the cat tile on refresh.
		backend.data.getAsJsonObject("counts").getAsJsonArray("101").get(0).getAsJsonObject()
				.addProperty("sum", "99999");
		backend.data.getAsJsonObject("moduleDisplay").addProperty("9", "0");
		SwipeRefreshLayout swipe = a.findViewById(R.id.study_swiperefresh);
		// The listener the activity registered is read from SwipeRefreshLayout's private mListener
		// field, so calling it runs the activity's own refresh code as a pull would.
		java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		SwipeRefreshLayout.OnRefreshListener refresh = (SwipeRefreshLayout.OnRefreshListener) listener.get(swipe);
		refresh.onRefresh();
		// Calling the listener directly leaves the layout's own spinner handling out, so
		// refreshing being on shows that the activity turns the spinner on itself.
		assertTrue(swipe.isRefreshing());
		// The spinner must clear once the new answers are shown.
		waitFor(() -> text(a, R.id.study_center_book_count).equals("9.9万人学") && !swipe.isRefreshing()
				&& !shown(a, R.id.study_center_newreadcat_ly));

		setOnline(false);
		// Offline the refresh ends at once and leaves the spinner off.
		refresh.onRefresh();
		assertFalse(swipe.isRefreshing());
	}

	@Test
	public void moduleFlagShowsTheCatTileOnlyForOne() throws Exception {
		// The backend's module 9 flag is saved in the SplashActivitydisplay preference; "1" shows
		// the cat tile and its view.
		StudyActivity a = launchStudy();
		waitFor(() -> pref("SplashActivitydisplay").equals("1"));
		assertTrue(shown(a, R.id.study_center_newreadcat_ly) && shown(a, R.id.study_center_newreadcat_view));

		// Setting -2 first makes waiting for "2" prove that a fresh answer was stored rather than
		// an old value.
		PreferencesUtil.putPreferences("SplashActivitydisplay", "-2");
		backend.data.getAsJsonObject("moduleDisplay").add("9", new JsonPrimitive("2"));
		StudyActivity hidden = launchStudy();
		waitFor(() -> pref("SplashActivitydisplay").equals("2"));
		assertFalse(shown(hidden, R.id.study_center_newreadcat_view));

		// Offline the stored flag alone decides, and "1" shows the view again.
		setOnline(false);
		PreferencesUtil.putPreferences("SplashActivitydisplay", "1");
		assertTrue(shown(launchStudy(), R.id.study_center_newreadcat_view));
	}

	@Test
	public void classStateFollowsClassAndSchool() throws Exception {
		StudyActivity a = launchStudy();
		// The join state is kept per user as an int under the user id plus is_join_class; u1 ends
		// at 2.
		waitFor(() -> PreferencesUtil.getPreferences("u1is_join_class", -1) == 2);
		// Three users are loaded back to back on the same activity; each answer lands under its
		// own user's key, e.g. u2 at 1 and u3 at 0.
		for (String user : new String[] { "u9", "u2", "u3" }) {
			PreferencesUtil.putPreferences("USER_ID_LOGIN", user);
			a.loadUserMsg();
		}
		waitFor(() -> PreferencesUtil.getPreferences("u2is_join_class", -1) == 1
				&& PreferencesUtil.getPreferences("u3is_join_class", -1) == 0);
		// Leaves time for a late answer for u9; none is stored, so the -1 default comes back.
		Thread.sleep(100);
		waitFor(() -> true);
		assertEquals(-1, (int) PreferencesUtil.getPreferences("u9is_join_class", -1));
	}

	@Test
	public void textbookOnResumeIsSavedWithItsUnitsAndListenBook() throws Exception {
		StudyActivity a = launchStudy();
		// Waits for both the book name and the unit list cached under UNIT_LIST plus the book id,
		// 101 for u1.
		waitFor(() -> text(a, R.id.study_center_book_name).equals("新起点英语 一年级上册")
				&& !pref("UNIT_LIST101").isEmpty());
		// u1's book has type 0 and listen book 401; u2's book below has type 1 and no listen book,
		// so that key reads as empty.
		assertEquals("0", pref("CHOOSE_BOOK_TYPE"));
		assertEquals("401", pref("LISTEN_BOOK_ID"));

		PreferencesUtil.putPreferences("USER_ID_LOGIN", "u2");
		StudyActivity second = launchStudy();
		waitFor(() -> text(second, R.id.study_center_book_name).equals("新起点英语 一年级下册"));
		assertEquals("1", pref("CHOOSE_BOOK_TYPE"));
		assertEquals("", pref("LISTEN_BOOK_ID"));

		PreferencesUtil.putPreferences("USER_ID_LOGIN", "u3");
		// u3 has no book, so the screen opens a chooser for a result with request code 1000.
		ShadowActivity noBooks = shadowOf(launchStudy());
		// peek leaves the intent queued, so the next line can still take it.
		waitFor(() -> noBooks.peekNextStartedActivityForResult() != null);
		assertEquals(1000, noBooks.getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void changeBookSavesTheChoiceAndReloadsCounts() throws Exception {
		PreferencesUtil.putPreferences("USER_ID_LOGIN", "u2");
		StudyActivity a = launchStudy();
		waitFor(() -> text(a, R.id.study_center_book_name).equals("新起点英语 一年级下册"));
		// The title bar's right button opens NewChooseBookActivity for a result, with the same
		// request code as in the no-book case.
		a.findViewById(R.id.titlebar_right).performClick();
		ShadowActivity.IntentForResult chooser = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(NewChooseBookActivity.class.getName(), chooser.intent.getComponent().getClassName());
		assertEquals(1000, chooser.requestCode);

		// The chooser is launched with the very intent the study screen sent.
		NewChooseBookActivity choose = launch(NewChooseBookActivity.class, chooser.intent);
		ListView list = find(choose.getWindow().getDecorView(), ListView.class);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// A null view is accepted here; picking row 0 saves that book under u2's key and finishes
		// with RESULT_OK.
		list.performItemClick(null, 0, 0);
		waitFor(choose::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
		assertEquals("新起点英语 一年级上册", pref("USER_CHOOSE_BOOK_NAMEu2"));
		assertEquals("0", pref("CHOOSE_BOOK_TYPE"));

		// Delivering the result back makes the study screen reload counts for the chosen book, the
		// same 12.3 sum seen for book 101.
		shadowOf(a).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent());
		waitFor(() -> text(a, R.id.study_center_book_count).equals("12.3万人学"));
	}
}

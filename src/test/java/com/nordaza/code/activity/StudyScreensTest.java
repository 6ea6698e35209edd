/*
 * Follows the study screen's tiles and banner into the screens they open: banner web pages,
 * point-read and text-read unit lists, reading modules with payment, and tiles hidden on the home
 * screen. Most tests launch StudyActivity against the backend, take the intent it started from
 * Robolectric's shadow, and launch the target activity with that intent. Unit scores come from
 * rows written straight into the book database with insert. Adapters are bound by hand to check
 * icons, score colours and recycled rows.
 */
package com.nordaza.code.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.nordaza.code.AppTestBase;
import com.nordaza.code.activity.banner.BannerWebActivity;
import com.nordaza.code.activity.banner.ImageCycleView;
import com.nordaza.code.activity.music.DetailActivity;
import com.nordaza.code.activity.newread.BaseNewReadActivity;
import com.nordaza.code.activity.pay.PayActivity;
import com.nordaza.code.activity.study.PointReadUnitActivity;
import com.nordaza.code.activity.study.TextReadUnitActivity;
import com.nordaza.code.base.Library;
import com.nordaza.code.model.BookDB.BookDBHelper;
import com.nordaza.code.model.BookDB.BookUnitModel;
import com.nordaza.code.model.entity.BannerEntity;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.xinqidian.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class StudyScreensTest extends AppTestBase {

	/**
	 * Takes the next started intent off Robolectric's queue, so each call sees a new start; null
	 * means nothing was started.
	 */
	private static String started(StudyActivity a) {
		Intent next = shadowOf(a).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/**
	 * Arguments alternate column name and value, and every value is stored as text, e.g. 59
	 * becomes "59"; an odd count throws on the missing value.
	 */
	private static void insert(String table, Object... values) {
		ContentValues row = new ContentValues();
		for (int i = 0; i < values.length; i += 2) {
			row.put((String) values[i], String.valueOf(values[i + 1]));
		}
		// try-with-resources closes the helper after the single insert; CONFLICT_NONE adds no
		// conflict handling.
		try (BookDBHelper helper = new BookDBHelper(Library.context)) {
			helper.getWritableDatabase().insertWithOnConflict(table, null, row, SQLiteDatabase.CONFLICT_NONE);
		}
	}

	/** Binds an up-to-date downloaded unit, then recycles its row for one with a newer version. */
	private static TextView recycledUpdateIcon(java.util.List<BookUnitModel> units, ExpandableListAdapter adapter,
			ExpandableListView list, int iconId) {
		Gson gson = new Gson();
		// Unit 0 becomes a downloaded unit whose version equals oldversion; the appended unit has
		// version 4 over oldversion 3.
		units.set(0, gson.fromJson("{\"is_free\":\"1\",\"isDownload\":1,\"version\":\"3\",\"oldversion\":\"3\"}",
				BookUnitModel.class));
		units.add(gson.fromJson("{\"is_free\":\"1\",\"isDownload\":1,\"version\":\"4\",\"oldversion\":\"3\"}",
				BookUnitModel.class));
		// The first row is bound fresh with the icon gone, then handed back as convertView for the
		// last group. The returned icon therefore shows whether binding resets visibility on a
		// recycled row.
		View row = adapter.getGroupView(0, false, null, list);
		assertEquals(View.GONE, row.findViewById(iconId).getVisibility());
		return adapter.getGroupView(units.size() - 1, false, row, list).findViewById(iconId);
	}

	private static int drawableRes(Drawable drawable) {
		// Robolectric records the resource a drawable was loaded from; 0 means no drawable.
		return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
	}

	@Test
	public void bannerCyclesAndOpensItsPage() throws Exception {
		ActivityController<StudyActivity> controller = Robolectric.buildActivity(StudyActivity.class).setup();
		StudyActivity a = controller.get();
		ImageCycleView banner = a.findViewById(R.id.study_banner_cycleview);
		// Waits for two pages and for the static bannerReady flag that a good banner answer sets.
		waitFor(() -> banner.getChildCount() == 2 && StudyActivity.bannerReady);
		// One cycle delay moves the banner from page 0 to page 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ImageCycleView.CYCLE_DELAY));
		assertEquals(View.VISIBLE, banner.getChildAt(1).getVisibility());
		// While paused the cycle stops: another delay leaves page 1 in front.
		controller.pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ImageCycleView.CYCLE_DELAY));
		assertEquals(View.VISIBLE, banner.getChildAt(1).getVisibility());

		// Page 1 starts nothing when clicked; page 0 starts the web page with its BannerEntity as
		// an extra.
		banner.getChildAt(1).performClick();
		assertNull(started(a));
		banner.getChildAt(0).performClick();
		Intent page = shadowOf(a).getNextStartedActivity();
		BannerEntity info = (BannerEntity) page.getSerializableExtra("banner_share_info");
		assertEquals("http://127.0.0.1/news/term", info.getLocation());
		// A cancelled return from the page restarts cycling, so the next delay wraps from page 1
		// back to page 0.
		shadowOf(a).receiveResult(page, android.app.Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ImageCycleView.CYCLE_DELAY));
		assertEquals(View.VISIBLE, banner.getChildAt(0).getVisibility());

		// Launched with the same intent, the web screen loads the banner's location and shows its
		// title.
		BannerWebActivity web = launch(BannerWebActivity.class, page);
		assertEquals(info.getLocation(),
				shadowOf(find(web.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
		assertEquals("新学期课本上新", text(web, R.id.titlebar_title));
	}

	@Test
	public void bannerShowsPlaceholderOfflineOrOnBadAnswer() throws Exception {
		// An empty banners list counts as a bad answer.
		backend.data.add("banners", new JsonArray());
		StudyActivity a = launch(StudyActivity.class, null);
		ImageCycleView banner = a.findViewById(R.id.study_banner_cycleview);
		// The book name moving off the no-book text shows that answers have arrived before the
		// banner is checked.
		waitFor(() -> !text(a, R.id.study_center_book_name).equals("没有选择课本"));
		assertEquals(1, banner.getChildCount());
		assertFalse(StudyActivity.bannerReady);

		setOnline(false);
		ImageCycleView offline = launch(StudyActivity.class, null).findViewById(R.id.study_banner_cycleview);
		assertEquals(1, offline.getChildCount());
		// Offline the placeholder's background is the no-network image.
		assertEquals(R.mipmap.icon_banner_no_network_xqd, drawableRes(offline.getChildAt(0).getBackground()));
	}

	@Test
	public void bookTileOpensPointReadUnitsWithScoresAndMarks() throws Exception {
		StudyActivity a = launch(StudyActivity.class, null);
		// The unit list for book 101 must be cached before the tile can open the units.
		waitFor(() -> !PreferencesUtil.getPreferences("UNIT_LIST101", "").isEmpty());
		// One pointread score of 59 for unit 11 in book 1011.
		insert("user_message", "userid", "u1", "unitid", 11, "bookid", 1011, "type", "pointread", "avescore", 59);
		a.findViewById(R.id.study_center_book_ly).performClick();
		PointReadUnitActivity units = launch(PointReadUnitActivity.class, shadowOf(a).getNextStartedActivity());
		ExpandableListView list = find(units.getWindow().getDecorView(), ExpandableListView.class);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		View free = adapter.getGroupView(0, false, null, list);
		View locked = adapter.getGroupView(1, false, null, list);
		assertEquals("Unit 1 Hello", ((TextView) free.findViewById(R.id.unit_item_title)).getText());
		// Index 2 is the right-hand compound drawable: the download icon on free unit 0 and the
		// not-bought icon on locked unit 1.
		assertEquals(R.mipmap.icon_downfile, drawableRes(
				((TextView) free.findViewById(R.id.unit_item_title_nick)).getCompoundDrawables()[2]));
		assertEquals(R.mipmap.icon_no_has_buy, drawableRes(
				((TextView) locked.findViewById(R.id.unit_item_title_nick)).getCompoundDrawables()[2]));

		// Clicking the first visible row expands group 0 once the looper runs, and its arrow
		// switches to the open image.
		list.getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(list.isGroupExpanded(0));
		assertEquals(R.mipmap.icon_listview_open, drawableRes(((ImageView) list.getChildAt(0)
				.findViewById(R.id.practice_read_item_img)).getDrawable()));

		// Each pair is a score and the colour it must show in: 59 red, 60 yellow, 80 blue.
		int[][] bands = { { 59, R.color.score_red }, { 60, R.color.score_yellow }, { 80, R.color.score_blue } };
		for (int[] band : bands) {
			// Rewrites the score in book.db directly, then binds child 0 of group 0 anew so the
			// new value is read.
			Library.context.openOrCreateDatabase("book.db", 0, null)
					.execSQL("UPDATE user_message SET avescore = " + band[0]);
			TextView num = adapter.getChildView(0, 0, false, null, list).findViewById(R.id.unit_item_num);
			assertEquals(String.valueOf(band[0]), num.getText().toString());
			assertEquals(units.getResources().getColor(band[1]), num.getCurrentTextColor());
		}
		// Child 1 has no score row, so its number is hidden.
		assertEquals(View.GONE, adapter.getChildView(0, 1, false, null, list)
				.findViewById(R.id.unit_item_num).getVisibility());

		// Passes the activity's own unit list, which the adapter reads, so the added units appear
		// on binding.
		TextView update = recycledUpdateIcon(units.unitGroupList, adapter, list, R.id.unit_item_title_nick);
		assertEquals(View.VISIBLE, update.getVisibility());
		assertEquals(R.mipmap.study_practice_unit_re, drawableRes(update.getCompoundDrawables()[2]));
	}

	@Test
	public void textReadUnitsAverageOnlyWhenEveryWordIsRecorded() throws Exception {
		// u2's book is 102, so its unit list is cached under UNIT_LIST102.
		PreferencesUtil.putPreferences("USER_ID_LOGIN", "u2");
		StudyActivity a = launch(StudyActivity.class, null);
		waitFor(() -> !PreferencesUtil.getPreferences("UNIT_LIST102", "").isEmpty());
		// The unit needs two recorded words; with only one recorded at 90 no average is shown.
		insert("user_message", "userid", "u2", "unitid", 21, "bookid", 2011, "type", "textword", "length", 2);
		insert("new_course", "unitid", 2011, "score", 90, "record", 1);
		a.findViewById(R.id.study_center_book_ly).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(TextReadUnitActivity.class.getName(), next.getComponent().getClassName());
		TextReadUnitActivity units = launch(TextReadUnitActivity.class, next);
		ExpandableListView list = find(units.getWindow().getDecorView(), ExpandableListView.class);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		assertEquals("Unit 1 Animals", ((TextView) adapter.getGroupView(0, false, null, list)
				.findViewById(R.id.practice_item_title)).getText());
		assertEquals(View.GONE, adapter.getChildView(0, 0, false, null, list)
				.findViewById(R.id.unit_item_num).getVisibility());

		// A second recorded 75 completes the unit: (90 + 75) / 2 = 82.5 shows as 83, in the blue
		// band.
		insert("new_course", "unitid", 2011, "score", 75, "record", 1);
		TextView num = adapter.getChildView(0, 0, false, null, list).findViewById(R.id.unit_item_num);
		assertEquals("83", num.getText().toString());
		assertEquals(units.getResources().getColor(R.color.score_blue), num.getCurrentTextColor());

		assertEquals(View.VISIBLE, recycledUpdateIcon(units.unitGroupList, adapter, list, R.id.practice_item_num)
				.getVisibility());
	}

	@Test
	public void readingTilesOpenModulesAndBuyingEndsUnpaid() throws Exception {
		StudyActivity a = launch(StudyActivity.class, null);
		// Each tile paired with the module id it must write to the appid preference before opening
		// the reading screen: 7, 10 and 9.
		int[][] tiles = { { R.id.study_center_newread_ly, 7 }, { R.id.study_center_highlights_ly, 10 },
				{ R.id.study_center_newreadcat_ly, 9 } };
		for (int[] tile : tiles) {
			a.findViewById(tile[0]).performClick();
			assertEquals(BaseNewReadActivity.class.getName(), started(a));
			assertEquals(tile[1], (int) PreferencesUtil.getPreferences("appid", 0));
		}
		// Launched with no intent, the module screen works on module 9, the last appid stored, as
		// the order below confirms.
		BaseNewReadActivity module = launch(BaseNewReadActivity.class, null);
		assertEquals("酷猫阅读", text(module, R.id.titlebar_title));
		module.findViewById(R.id.new_read_buy).performClick();
		PayActivity pay = launch(PayActivity.class, shadowOf(module).getNextStartedActivity());
		// The payment screen finishes on its own when the order comes back unpaid, leaving a toast
		// that names order XQD1.
		waitFor(pay::isFinishing);
		assertEquals("支付未完成：订单XQD1未支付", ShadowToast.getTextOfLatestToast());
		// The backend recorded order XQD1 for module 9.
		assertEquals("9", backend.orders.get("XQD1").get("appid_module").getAsString());
	}

	@Test
	public void hiddenTilesOpenTheirScreens() {
		// Offline no answers change the tiles; these tiles are hidden, but performClick still runs
		// their listeners.
		setOnline(false);
		StudyActivity a = launch(StudyActivity.class, null);
		a.findViewById(R.id.study_center_listen_ly).performClick();
		// Without LISTEN_BOOK_ID the listen tile only toasts and starts nothing; with 401 stored
		// it opens DetailActivity.
		assertEquals("当前没有早晚听课文资源", ShadowToast.getTextOfLatestToast());
		assertNull(started(a));
		PreferencesUtil.putPreferences("LISTEN_BOOK_ID", "401");
		a.findViewById(R.id.study_center_listen_ly).performClick();
		assertEquals(DetailActivity.class.getName(), started(a));
		a.findViewById(R.id.study_center_practice_ly).performClick();
		// For these two targets only the endings of the class names are checked.
		assertTrue(started(a).endsWith("PracticeUnitActivity"));
		a.findViewById(R.id.study_center_readbook_lis_ly).performClick();
		assertTrue(started(a).endsWith("ReadActivity"));
	}
}

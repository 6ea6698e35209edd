/*
 * Builds the study centre home screen: a title bar above an inflated layout with a banner
 * carousel, pull-to-refresh, and tiles that each launch a study activity. Network callbacks store
 * their results in preferences: counts are keyed by book id, the chosen book name by user id, and
 * a module display flag is stored on its own. The redraw methods read those keys back, so the same
 * views also work offline from cached values. onCreate wires the views and starts the banner,
 * count and student requests. onResume reapplies the display flag, reloads the book list and
 * restarts the carousel, and a swipe reruns the network requests. Choosing a book returns with
 * request code 1000, which reloads the counts, and two back presses within two seconds end the
 * process.
 */
package com.nordaza.code.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.ext.RequestInfo.NetRequestCallback;
import com.nordaza.code.manager.ActivityTracker;
import com.nordaza.code.activity.banner.BannerWebActivity;
import com.nordaza.code.activity.banner.ImageCycleView;
import com.nordaza.code.activity.homework.HomeWorkListAcitvity;
import com.nordaza.code.activity.music.DetailActivity;
import com.nordaza.code.activity.newread.BaseNewReadActivity;
import com.nordaza.code.activity.pay.PayActivity;
import com.nordaza.code.activity.practice.PracticeUnitActivity;
import com.nordaza.code.activity.read.ReadActivity;
import com.nordaza.code.activity.study.NewChooseBookActivity;
import com.nordaza.code.activity.study.PointReadUnitActivity;
import com.nordaza.code.activity.study.TextReadUnitActivity;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.base.Library;
import com.nordaza.code.debug.DebugTrace;
import com.nordaza.code.model.BookDB.NetBookModel;
import com.nordaza.code.model.CountUpModel;
import com.nordaza.code.model.PayEntity;
import com.nordaza.code.model.entity.BannerEntity;
import com.nordaza.code.model.entity.ModuleDisplay;
import com.nordaza.code.model.entity.StudentMsg;
import com.nordaza.code.model.homework.HomeWorkListEntity;
import com.nordaza.code.net.ImageLoading;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.net.Token;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.Log;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.util.RelayoutViewTool;
import com.nordaza.code.util.ToastUtil;
import com.nordaza.code.widget.LoadingDialog;
import com.nordaza.xinqidian.R;
import com.nordaza.xinqidian.wxapi.WxPayHelper;

import java.util.ArrayList;
import java.util.List;

public class StudyActivity extends BaseActivity implements OnClickListener {

	/**
	 * onActivityResult restarts the carousel when this code comes back; onImageClick stops the
	 * carousel before it launches the banner page.
	 */
	public final static int BANNER_REQUEST_CODE = 0;

	public static StudyActivity getInstance() {
		if (CheckUtil.isEmpty(mInstance))
			mInstance = new StudyActivity();
		return mInstance;
	}

	public static StudyActivity mInstance = null;

	private TextView bookCountView = null;
    private TextView readBookCountView = null;
	private TextView listenCountView = null;
	private TextView highlightsCountView = null;
	private TextView practiceCountView = null;
    private TextView homeworkCountView = null;
	private TextView newReadCountView = null;
	private TextView newReadCatCountView = null;

	private TextView bookNameView = null;
	private TextView homeBookNameView = null;
	private TextView readBookNameView = null;
	private TextView listenNameView = null;
	private TextView practiceNameView = null;
	private TextView homeworkNameView = null;

	private LinearLayout bookLayout = null;
    private LinearLayout readBookLayout = null;
	private LinearLayout highlightsLayout = null;
	private LinearLayout listenLayout = null;
	private LinearLayout newReadCatLayout = null;
	private LinearLayout practiceLayout = null;
	/**
	 * Read from preferences under a key that includes the current user id, so each user sees their
	 * own choice; it falls back to the "no textbook chosen" text.
	 */
	private String chooseBookName = "";
	/**
	 * Cached module display flag read in onResume; only "1" shows the newreadcat tile.
	 */
	private String splashDisplay = "0";

	private ImageCycleView bannerView = null;
	private ImageView homeworkNewBadge = null;
	public LoadingDialog dialog = null;
	private ScrollView scrollView = null;
	private boolean isRefreshing = false;

	private SwipeRefreshLayout swipeRefreshLayout = null;
    private int loginType = 1;
	/**
	 * A click opens the banner page only when bannerReady is set and the entry has a location, so
	 * the placeholder added by showDefaultBanner does nothing when tapped.
	 */
	private ImageCycleView.ImageCycleViewListener bannerListener = new ImageCycleView.ImageCycleViewListener() {

		@Override
		public void onImageClick(BannerEntity info, int postion, View imageView) {
			if (bannerReady && !CheckUtil.isEmpty(info.getLocation())) {
				// Cycling stops before leaving this screen; the BANNER_REQUEST_CODE branch of
				// onActivityResult starts it again.
				bannerView.stopImageCycle();
				Intent intent = new Intent(StudyActivity.this,
						BannerWebActivity.class);
				intent.putExtra("banner_share_info", info);
				startActivityForResult(intent, BANNER_REQUEST_CODE);
			}
		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			// An empty URL gets the no-network image directly; otherwise the same image is passed
			// as the placeholder while the download runs.
			if (CheckUtil.isEmpty(imageURL)) {
				imageView.setBackgroundResource(R.mipmap.icon_banner_no_network_xqd);
			} else
				ImageLoading.getInstance().downLoadImage(imageView, imageURL,
						R.mipmap.icon_banner_no_network_xqd, 0);
		}

	};
	/**
	 * requestBanner replaces this list with the fetched one, while refreshData and
	 * showDefaultBanner clear it and refill it in place.
	 */
	private List<BannerEntity> bannerList = null;
	/**
	 * Static, so every instance of this class shares it; it is true only after a banner list with
	 * data has been set.
	 */
	public static boolean bannerReady = false;

	/**
	 * Book id as text, recomputed at the start of each count handler so the preference keys follow
	 * the currently selected book.
	 */
	String bookIdText = "";
	/**
	 * The shown code only ever sets this to true, so after any book list response contains a type
	 * "4" entry, later responses skip NetBookModel.refreshListenData.
	 */
	private boolean hasListenData = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View titleView = LayoutInflater.from(this).inflate(R.layout.titlebar_activity, null);
		RelayoutViewTool.relayoutViewWithScale(titleView, Library.titleBarScale);

		loginType = PreferencesUtil.getPreferences("USER_LOGIN", 1);
		// The root is built in code, with the title bar first and the study layout below it; views
		// are looked up after they join this hierarchy.
		LinearLayout rootView = new LinearLayout(this);
		rootView.setOrientation(LinearLayout.VERTICAL);
		rootView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		rootView.setBackgroundColor(getResources().getColor(R.color.layout_background));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			rootView.setFitsSystemWindows(true);
		}
		rootView.setClipToPadding(true);
		rootView.addView(titleView);
		rootView.addView(LayoutInflater.from(this).inflate(R.layout.home_study_center, null));
		bannerView = (ImageCycleView) rootView.findViewById(R.id.study_banner_cycleview);
		// initBanner has to run after bannerView is looked up here, because both its offline path
		// and its callbacks call methods on bannerView.
		RelayoutViewTool.relayoutViewWithScale(bannerView, Library.bannerScale);
		setContentView(rootView);
		initBanner();
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.study_swiperefresh);
		swipeRefreshLayout.setColorSchemeResources(R.color.score_blue);
		// A pull runs refreshData; each of its paths turns the spinner off again, either when the
		// banner response arrives or at once when offline.
		swipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						swipeRefreshLayout.setRefreshing(true);
						isRefreshing = true;
						refreshData();
					}
				});
		bookLayout = (LinearLayout) findViewById(R.id.study_center_book_ly);
		readBookLayout = (LinearLayout) findViewById(R.id.study_center_readbook_lis_ly);
		listenLayout = (LinearLayout) findViewById(R.id.study_center_listen_ly);
		practiceLayout = (LinearLayout) findViewById(R.id.study_center_practice_ly);
		newReadCatLayout = (LinearLayout) findViewById(R.id.study_center_newreadcat_ly);
		// Hidden at first; applyNewReadCatVisibility and onResume show it only when the stored
		// display flag equals "1".
		newReadCatLayout.setVisibility(View.GONE);
		newReadCatLayout.setOnClickListener(this);
		highlightsLayout = (LinearLayout) findViewById(R.id.study_center_highlights_ly);
		highlightsLayout.setVisibility(View.VISIBLE);
		highlightsLayout.setOnClickListener(this);
		bookLayout.setOnClickListener(this);
		readBookLayout.setOnClickListener(this);
		listenLayout.setOnClickListener(this);
		practiceLayout.setOnClickListener(this);
		bookCountView = (TextView) findViewById(R.id.study_center_book_count);
		// Some of these views are toggled again further down and the later call wins; the newread
		// tile ends up visible, with this activity as its click listener.
		findViewById(R.id.study_center_newread_ly).setOnClickListener(this);
		findViewById(R.id.study_center_newread_ly).setVisibility(View.GONE);
		findViewById(R.id.study_center_homework_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.study_center_homework_waiting).setVisibility(View.VISIBLE);
		practiceCountView = (TextView) findViewById(R.id.study_center_practice_count);
		bookCountView = (TextView) findViewById(R.id.study_center_book_count);
		readBookCountView = (TextView) findViewById(R.id.study_center_readbook_lis_count);
		listenCountView = (TextView) findViewById(R.id.study_center_listen_count);
		homeBookNameView = (TextView) findViewById(R.id.home_study_book_name_tv);
		homeBookNameView.setText("新起点课本");
		homeworkCountView = (TextView) findViewById(R.id.study_center_homework_count);

		newReadCountView = (TextView) findViewById(R.id.study_center_newread_count);

		highlightsCountView = (TextView) findViewById(R.id.study_center_highlights_count);
		bookNameView = (TextView) findViewById(R.id.study_center_book_name);

		readBookNameView = (TextView) findViewById(R.id.study_center_readbook_lis_name);
		listenNameView = (TextView) findViewById(R.id.study_center_listen_name);
		practiceNameView = (TextView) findViewById(R.id.study_center_practice_name);
		homeworkNameView = (TextView) findViewById(R.id.study_center_homework_name);
		newReadCatCountView = (TextView) findViewById(R.id.study_center_newreadcat_count);
		chooseBookName = PreferencesUtil.getPreferences(
				"USER_CHOOSE_BOOK_NAME" + Token.getInstance().userMsgModel.id,
				"没有选择课本");
		// After this block the book, newread, highlights and newreadcat sections are shown, and
		// the read, practice, listen and both homework sections are hidden; onResume then applies
		// the display flag to newreadcat.
		findViewById(R.id.home_study_book_view).setVisibility(View.VISIBLE);
		findViewById(R.id.home_study_read_view).setVisibility(View.GONE);
		findViewById(R.id.home_study_practice_view).setVisibility(View.GONE);
		findViewById(R.id.home_study_listen_view).setVisibility(View.GONE);
		findViewById(R.id.study_center_homework_view).setVisibility(View.GONE);
		findViewById(R.id.study_center_ikbhomework_view).setVisibility(View.GONE);
		findViewById(R.id.study_center_newreadcat_view).setVisibility(View.VISIBLE);
		findViewById(R.id.study_center_highlights_view).setVisibility(View.VISIBLE);
		findViewById(R.id.study_center_newread_view).setVisibility(View.VISIBLE);
		homeworkNewBadge = (ImageView) findViewById(R.id.study_center_homework_new);
		findViewById(R.id.study_center_homework_ly).setVisibility(View.GONE);
		bookLayout.setVisibility(View.VISIBLE);
		readBookLayout.setVisibility(View.GONE);
		listenLayout.setVisibility(View.GONE);
		practiceLayout.setVisibility(View.GONE);
		findViewById(R.id.study_center_newread_ly).setVisibility(View.VISIBLE);
		findViewById(R.id.study_center_newread_ly).setOnClickListener(this);

		onViewsReady();

		// The chosen book is fetched through NetBookModel only when the stored name is empty.
		if (CheckUtil.isEmpty(chooseBookName)) {
			NetBookModel.getChooseBook();
		}
		ActivityTracker.getInstance().addActivity(StudyActivity.this);
		// onResume does not repeat these requests. Counts and student info are fetched again after
		// a swipe, and counts alone after returning from the book chooser.
		loadCounts();
        loadUserMsg();
	}

	/**
	 * Asks for the display flag of module 9, the same value the newreadcat tile writes as appid.
	 * Any failure stores "0", which hides the tile. Both paths apply the stored value at once:
	 * the network path when the answer arrives, the offline branch from the cache.
	 */
	public void loadModuleDisplay() {
		if (BaseActivity.isNetworkAvailable(this)) {
            NetLoading.getInstance().getNewReadModuledisplay(this, false, 9,
                    new NetRequestCallback() {

                        @Override
                        public void requestSuccess(Exception ex, int statusCode,
                                                   String response, boolean isCache) {
                            if (statusCode == 200) {
                                ModuleDisplay moduleDisplay = ModelParser.parseModel(
                                        response, ModuleDisplay.class);
                                if (!CheckUtil.isEmpty(moduleDisplay)
                                        && moduleDisplay.CheckCode()) {
                                    if (!CheckUtil.isEmpty(moduleDisplay.data) && !CheckUtil.isEmpty(moduleDisplay.data.getDisplay())) {
                                        // displayConfig keeps the raw server value as well as the
                                        // stored preference.
                                        displayConfig = moduleDisplay.data.getDisplay();

                                        Log.i("display=  ", displayConfig);
                                        PreferencesUtil.putPreferences("SplashActivitydisplay", displayConfig);
                                    } else {
                                        PreferencesUtil.putPreferences("SplashActivitydisplay", "0");
                                    }
                                } else {
                                    PreferencesUtil.putPreferences("SplashActivitydisplay", "0");
                                }
                            } else {
                                PreferencesUtil.putPreferences("SplashActivitydisplay", "0");
                            }
                            // This runs after every response path has written the preference, so
                            // the tile always reflects the value just stored.
                            applyNewReadCatVisibility();
                        }
                    });
        } else {
			applyNewReadCatVisibility();
        }
	}

	private void applyNewReadCatVisibility() {
		// The "0" default means a missing preference hides the tile. Only the exact string "1"
		// shows it, so values such as "true" or "1 " hide it.
		String configText = PreferencesUtil.getPreferences("SplashActivitydisplay", "0");
		if (!CheckUtil.isEmpty(configText) && configText.compareTo("1") == 0) {
			newReadCatLayout.setVisibility(View.VISIBLE);
			findViewById(R.id.study_center_newreadcat_view).setVisibility(View.VISIBLE);
		} else {
			newReadCatLayout.setVisibility(View.GONE);
			findViewById(R.id.study_center_newreadcat_view).setVisibility(View.GONE);
		}
	}

	private StudentMsg studentMsg = null;
	public void loadUserMsg() {
		// LOGIN_ID prefixes the join-class key, so the state is kept per login id; an empty id
		// writes under the bare "is_join_class" key.
		final String LOGIN_ID = PreferencesUtil.getPreferences("USER_ID_LOGIN", "");
		// When offline nothing is requested and the previously stored join state stays as it is.
		if (BaseActivity.isNetworkAvailable(this)) {
			NetLoading.getInstance().getUserMsg(this, LOGIN_ID, 1, new NetRequestCallback() {
				@Override
				public void requestSuccess(Exception ex, int statusCode, String response, boolean isCache) {
					if (statusCode == 200) {
						studentMsg = ModelParser.parseModel(response, StudentMsg.class);
						if (!CheckUtil.isEmpty(studentMsg) && !CheckUtil.isEmpty(studentMsg.data)) {
							// Join state: 2 when classId is anything other than "0". Otherwise 0
							// when schoolId is also "0", and 1 when only a school is set. For
							// example, classId "0" with schoolId "15" stores 1.
							if (studentMsg.data.getClassId().compareTo("0") != 0){
								PreferencesUtil.putPreferences(LOGIN_ID + "is_join_class", 2);
							} else {
								if (studentMsg.data.getSchoolId().compareTo("0") == 0)
									PreferencesUtil.putPreferences(LOGIN_ID + "is_join_class", 0);
								else
									PreferencesUtil.putPreferences(LOGIN_ID + "is_join_class", 1);
							}
						}
					}
				}
			});
		}
	}

    private void loadCounts() {
        // When offline, the counts cached for the current book are shown, with "0" wherever none
        // were stored.
        if (!BaseActivity.isNetworkAvailable(this)) {
            refreshCountViews();
        } else {
            // The three requests run independently and can answer in any order; each handler
            // writes its own keys and then redraws from the cache.
            NetLoading.getInstance().queryCount(this,
                    NetBookModel.getBookId(), new NetRequestCallback() {

                        @Override
                        public void requestSuccess(Exception ex,
                                                   int statusCode, String response, boolean isCache) {
                            handleCountResponse(statusCode, response);
                        }

                    });
            // Its result is stored as count_readbook_sum (type 0 in handleReadCountResponse).
            NetLoading.getInstance().readCount(this,
                    String.valueOf(NetBookModel.getBookId()), new NetRequestCallback() {

                        @Override
                        public void requestSuccess(Exception ex,
                                                   int statusCode, String response, boolean isCache) {
                            handleReadCountResponse(0, statusCode, response);
                        }

                    });
            // Its result is stored as count_newread_sum (type 1 in handleReadCountResponse).
            NetLoading.getInstance().readbookCount(this,
                    7, new NetRequestCallback() {

                        @Override
                        public void requestSuccess(Exception ex,
                                                   int statusCode, String response, boolean isCache) {
                            handleReadCountResponse(1, statusCode, response);
                        }

                    });
        }
    }
    /**
     * Swipe path: repeats the banner request with spinner handling, the three count requests, the
     * student info and the display flag.
     */
    private void refreshData() {
		if (BaseActivity.isNetworkAvailable(this)) {
			// Cycling pauses while the new list loads. The non-200 branch restarts it, and so does
			// a successful response that carries data.
			bannerView.stopImageCycle();
			NetLoading.getInstance().getBannerData(this, new NetRequestCallback() {
				@Override
				public void requestSuccess(Exception ex, int statusCode,
						String response, boolean isCache) {
					if (statusCode == 200) {
						BannerEntity bannerEntity = ModelParser.parseModel(response, BannerEntity.class);
						if (CheckUtil.isEmpty(bannerEntity) || !bannerEntity.CheckCode() || CheckUtil.isEmpty(bannerEntity.data)) {
							showDefaultBanner();
						} else {
							// When the existing list has entries it is refilled rather than
							// replaced, so the carousel keeps the same list object.
							if (!CheckUtil.isEmpty(bannerList)) {
								bannerList.clear();
								bannerList.addAll(bannerEntity.data);
							} else {
								bannerList = new ArrayList<BannerEntity>();
								bannerList.addAll(bannerEntity.data);
							}
							bannerView.setImageResources(bannerList, bannerListener);
                            bannerView.startImageCycle();
							bannerReady = true;
						}

						// The spinner is dismissed only if it is still showing, after either
						// result.
						if (!CheckUtil.isEmpty(swipeRefreshLayout) && swipeRefreshLayout.isRefreshing()) {
							swipeRefreshLayout.setRefreshing(false);
						}
					} else {
						// On a non-200 status the previous banners keep cycling.
						bannerView.startImageCycle();
						if (!CheckUtil.isEmpty(swipeRefreshLayout) && swipeRefreshLayout.isRefreshing()) {
							swipeRefreshLayout.setRefreshing(false);
						}
					}
				}
			});
			NetLoading.getInstance().queryCount(this, NetBookModel.getBookId(), new NetRequestCallback() {

				@Override
				public void requestSuccess(Exception ex, int statusCode,
						String response, boolean isCache) {
					handleCountResponse(statusCode, response);
				}

			});
            NetLoading.getInstance().readCount(this,
                    String.valueOf(NetBookModel.getBookId()), new NetRequestCallback() {

                        @Override
                        public void requestSuccess(Exception ex,
                                                   int statusCode, String response, boolean isCache) {
                            handleReadCountResponse(0, statusCode, response);
                        }

                    });
            NetLoading.getInstance().readbookCount(this,
                    7, new NetRequestCallback() {

                        @Override
                        public void requestSuccess(Exception ex,
                                                   int statusCode, String response, boolean isCache) {
                            handleReadCountResponse(1, statusCode, response);
                        }

                    });
            loadUserMsg();
			loadModuleDisplay();
		} else {
			// When offline a swipe only dismisses the spinner; nothing is reloaded.
			if (!CheckUtil.isEmpty(swipeRefreshLayout) && swipeRefreshLayout.isRefreshing()) {
				swipeRefreshLayout.setRefreshing(false);
			}
		}
	}

	private void initBanner() {
		// A fresh list is created first, so showDefaultBanner and refreshData have a list to clear
		// or fill.
		bannerList = new ArrayList<BannerEntity>();
		if (!BaseActivity.isNetworkAvailable(this)) {
			showDefaultBanner();
		} else {
			requestBanner();
		}
	}

	private void requestBanner() {
		NetLoading.getInstance().getBannerData(this, new NetRequestCallback() {
			@Override
			public void requestSuccess(Exception ex, int statusCode,
					String response, boolean isCache) {
				if (statusCode == 200) {
					BannerEntity bannerEntity = ModelParser.parseModel(response, BannerEntity.class);
					if (CheckUtil.isEmpty(bannerEntity) || !bannerEntity.CheckCode() || CheckUtil.isEmpty(bannerEntity.data)) {
						showDefaultBanner();
					} else {
						// The parsed list becomes bannerList itself. Cycling is not started here;
						// onResume starts it when getIsScorll returns false.
						bannerList = bannerEntity.data;
						bannerView.setImageResources(bannerList, bannerListener);
						bannerReady = true;
					}
				} else
					showDefaultBanner();
			}
		});
	}

	private void showDefaultBanner() {
		// The placeholder is a single new BannerEntity. bannerReady is cleared so that
		// onImageClick ignores taps on it.
		if (CheckUtil.isEmpty(bannerList))
			bannerList = new ArrayList<BannerEntity>();
		bannerReady = false;
		bannerList.clear();
		BannerEntity bannerEntity = new BannerEntity();
		bannerList.add(bannerEntity);
		bannerView.setImageResources(bannerList, bannerListener);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with onResume, which restarts the cycle.
		bannerView.stopImageCycle();
	}

	@Override
	public void onResume() {
		super.onResume();
        DebugTrace.begin();
        DebugTrace.mark("8");
		try {
			// The "-2" default marks a flag that was never stored; only then is the server asked.
			// Otherwise the cached flag is applied using the same "1" rule as
			// applyNewReadCatVisibility.
			splashDisplay = PreferencesUtil.getPreferences("SplashActivitydisplay",
					"-2");
			if ("-2".compareTo(splashDisplay) == 0) {
				this.loadModuleDisplay();
			} else {
				if (!CheckUtil.isEmpty(splashDisplay)
						&& splashDisplay.compareTo("1") == 0) {
					newReadCatLayout.setVisibility(View.VISIBLE);
					findViewById(R.id.study_center_newreadcat_view).setVisibility(View.VISIBLE);
				} else {
					newReadCatLayout.setVisibility(View.GONE);
					findViewById(R.id.study_center_newreadcat_view).setVisibility(View.GONE);
				}
			}
			// refreshBookName also starts loadStudyBook when online, so each resume fetches the
			// book list again.
			refreshBookName();
			// The homework badge shows only while HomeWorkListEntity.isShowNew returns true.
			if (!CheckUtil.isEmpty(homeworkNewBadge) && HomeWorkListEntity.isShowNew()) {
				homeworkNewBadge.setVisibility(View.VISIBLE);
			} else {
				homeworkNewBadge.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			// Exceptions in this block are printed and swallowed, so the carousel restart below
			// still runs.
			e.printStackTrace();
		}
		if (!CheckUtil.isEmpty(bannerView) && !bannerView.getIsScorll())
			bannerView.startImageCycle();
	}

	// Formats a raw count as a number of ten-thousands with one decimal place
	public static String formatCount(String count) {
		// Digit count picks the branch. Up to three digits, including "0", gives "0.1万". Four
		// digits use the first digit, so "5678" gives "0.5万". Empty text gives "0.0万".
		String result = "";
		if (!CheckUtil.isEmpty(count)) {
			switch (count.length()) {
			case 3:
			case 2:
			case 1:
			case 0:
				result = "0.1万";
				break;
			case 4:
				result = "0." + count.substring(0, 1) + "万";
				break;

			default:
				// Drops the last three digits, then splits off the last remaining digit as the
				// decimal: "12345" gives temp "12", which becomes "1.2万". "19999" gives "1.9万",
				// because the value is cut off rather than rounded.
				String temp = count.substring(0, count.length() - 3);
				result = temp.substring(0, temp.length() - 1);
				result += "."
						+ temp.substring(temp.length() - 1, temp.length())
						+ "万";
				break;
			}
		} else {
			result = "0.0万";
		}
		return result;
	}
	private void handleCountResponse(int statusCode, String response) {
		// The book id is read at response time, so a response that arrives after a book change is
		// stored under the new book's keys.
		bookIdText = NetBookModel.getBookId() + "";
		if (statusCode == 200) {
			CountUpModel countUpModel = ModelParser.parseModel(response,
					CountUpModel.class);
			if (!CheckUtil.isEmpty(countUpModel) && countUpModel.CheckCode() && !CheckUtil.isEmpty(countUpModel.data) && !CheckUtil.isEmpty(countUpModel.data.countAll)) {
				// Each entry maps a type to a key: "1" book, "2" practice, "3" listen, "4"
				// homework, "5" coolcatread and "6" highlightsread. Other types are ignored, and a
				// later entry of the same type overwrites an earlier one.
				for (int i = 0; i < countUpModel.data.countAll.size(); i++) {
					if (countUpModel.data.countAll.get(i).getType()
							.compareTo("1") == 0) {
						PreferencesUtil.putPreferences("count_book_sum" + bookIdText,
								countUpModel.data.countAll.get(i).getSum());
					} else if (countUpModel.data.countAll.get(i).getType()
							.compareTo("3") == 0) {
						PreferencesUtil.putPreferences("count_listen_sum" + bookIdText,
								countUpModel.data.countAll.get(i).getSum());
					} else if (countUpModel.data.countAll.get(i).getType()
							.compareTo("2") == 0) {
						PreferencesUtil.putPreferences(
								"count_practice_sum" + bookIdText, countUpModel.data.countAll
										.get(i).getSum());
					} else if (countUpModel.data.countAll.get(i).getType()
							.compareTo("4") == 0) {
						PreferencesUtil.putPreferences(
								"count_homework_sum" + bookIdText, countUpModel.data.countAll
										.get(i).getSum());
					} else if (countUpModel.data.countAll.get(i).getType()
							.compareTo("5") == 0) {
						PreferencesUtil.putPreferences(
								"count_coolcatread_sum" + bookIdText, countUpModel.data.countAll
										.get(i).getSum());
					} else if (countUpModel.data.countAll.get(i).getType()
							.compareTo("6") == 0) {
						PreferencesUtil.putPreferences(
								"count_highlightsread_sum" + bookIdText, countUpModel.data.countAll
										.get(i).getSum());
					}
				}
			}
		}
		// Redraws even after a failed response, from whatever is already cached.
		refreshCountViews();
	}

	private void refreshCountViews() {
		// Each key carries the current book id. A count never stored reads as "0", which
		// formatCount shows as "0.1万".
		bookIdText = NetBookModel.getBookId() + "";
        bookCountView
                .setText(StudyActivity.formatCount(PreferencesUtil
                        .getPreferences("count_book_sum" + bookIdText, "0")) + "人学");

        listenCountView
                .setText(StudyActivity.formatCount(PreferencesUtil
                        .getPreferences("count_listen_sum" + bookIdText, "0"))
                        + "人听");
        homeworkCountView.setText(StudyActivity
                .formatCount(PreferencesUtil.getPreferences(
                        "count_homework_sum" + bookIdText, "0")) + "人做");
        readBookCountView
                .setText(StudyActivity.formatCount(PreferencesUtil
                        .getPreferences("count_readbook_sum" + bookIdText,
                                "0")) + "人阅");
        highlightsCountView.setText(StudyActivity
                .formatCount(PreferencesUtil.getPreferences(
                        "count_highlightsread_sum" + bookIdText, "0"))
                + "人阅");
        newReadCatCountView
                .setText(StudyActivity.formatCount(PreferencesUtil
                        .getPreferences("count_coolcatread_sum" + bookIdText,
                                "0")) + "人阅");
        newReadCountView
			.setText(StudyActivity.formatCount(PreferencesUtil
					.getPreferences("count_newread_sum" + bookIdText,
                    "0")) + "人阅");
	}

	/**
	 * type 0 stores the value as count_readbook_sum; any other type stores it as
	 * count_newread_sum.
	 */
	private void handleReadCountResponse(int type, int statusCode, String response) {
		bookIdText = NetBookModel.getBookId() + "";
		if (statusCode == 200) {
			CountUpModel.CountUpModelChild countUpModel = ModelParser.parseModel(response,
					CountUpModel.CountUpModelChild.class);
			if (!CheckUtil.isEmpty(countUpModel) && countUpModel.CheckCode() && !CheckUtil.isEmpty(countUpModel.data)) {
                if (type == 0) {
                    PreferencesUtil.putPreferences(
                            "count_readbook_sum" + bookIdText, countUpModel.data.countAll);
                } else {
                    PreferencesUtil.putPreferences(
                            "count_newread_sum" + bookIdText, countUpModel.data.countAll);
                }

			}
		}
		// Both views are redrawn from the cache whichever type arrived, so the one not updated by
		// this response keeps its cached value.
		readBookCountView
				.setText(StudyActivity.formatCount(PreferencesUtil
						.getPreferences("count_readbook_sum" + bookIdText,
								"0")) + "人阅");
		newReadCountView
				.setText(StudyActivity.formatCount(PreferencesUtil
						.getPreferences("count_newread_sum" + bookIdText,
								"0")) + "人阅");
	}

	private void refreshBookName() {
		// Uses the same user-keyed name preference as onCreate.
		chooseBookName = PreferencesUtil.getPreferences(
				"USER_CHOOSE_BOOK_NAME" + Token.getInstance().userMsgModel.id,
				"没有选择课本");
		bookNameView.setText(chooseBookName);
		readBookNameView.setText(chooseBookName);
		listenNameView.setText(chooseBookName);
		practiceNameView.setText(chooseBookName);
		homeworkNameView.setText(chooseBookName);
        if (BaseActivity.isNetworkAvailable(this)) {
            // Exceptions thrown while starting the request are swallowed.
            try {
                this.loadStudyBook();
            } catch (Exception e) {

            }
        }
	}

	private void loadStudyBook() {
        if (BaseActivity.isNetworkAvailable(this)) {
            try {
                NetLoading.getInstance().getNewStudyBook(this, new NetRequestCallback() {

                    @Override
                    public void requestSuccess(Exception ex, int statusCode, String response,
                                               boolean isCache) {
                        if (statusCode == 200) {
                            NetBookModel netBookModel = ModelParser.parseModel(
                                    response, NetBookModel.class);
                            // An unusable book list opens the book chooser with request code 1000;
                            // its result reloads the counts.
                            if (CheckUtil.isEmpty(netBookModel) || !netBookModel.CheckCode() || CheckUtil.isEmpty(netBookModel.data)) {
                                // No usable book list: let the user choose a book
                                Intent i = new Intent(StudyActivity.this, NewChooseBookActivity.class);
                                startActivityForResult(i, 1000);
                                return;
                            }
                            for (int i = 0; i < netBookModel.data.size(); i++) {
                                NetBookModel bookModel = netBookModel.data.get(i);
                                // Type "4" entries are stored as listen data. Type "0" or "1"
                                // entries are saved as the chosen book, their unit list is fetched
                                // when they have an id, and the name is reread. When several such
                                // entries come back, the name views show the last one saved.
                                if (bookModel.getType().compareTo("4") == 0) {
                                    hasListenData = true;
                                    NetBookModel.saveListenData(bookModel);
                                } else if (bookModel.getType().compareTo("0") == 0
                                        || bookModel.getType().compareTo("1") == 0) {
                                    NetBookModel.saveChooseBookMsg(bookModel);
                                    if (!CheckUtil.isEmpty(bookModel.getId())) {
                                        NetBookModel.getUnitList(bookModel.getId());
                                    }
                                    chooseBookName = PreferencesUtil
                                            .getPreferences(
                                                    "USER_CHOOSE_BOOK_NAME" + Token.getInstance().userMsgModel.id,
                                                    "没有选择课本");
                                    bookNameView.setText(chooseBookName);
                                    readBookNameView.setText(chooseBookName);
                                    listenNameView.setText(chooseBookName);
                                    homeworkNameView.setText(chooseBookName);
                                }
                            }
                            // The listen data is refreshed only when no entry of type "4" has been
                            // seen.
                            if (!hasListenData) {
                                NetBookModel.refreshListenData();
                            }
                        }
                    }
                });
            } catch (Exception e) {

            }
        }

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.study_center_book_ly:
			// A CHOOSE_BOOK_TYPE of "0", which is also the default, opens PointReadUnitActivity;
			// any other value opens TextReadUnitActivity.
			if (PreferencesUtil.getPreferences("CHOOSE_BOOK_TYPE", "0").compareTo("0") == 0) {
				Intent intent = new Intent(this, PointReadUnitActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, TextReadUnitActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.study_center_practice_ly:
			Intent iPractice = new Intent(this, PracticeUnitActivity.class);
			startActivity(iPractice);
			break;
		case R.id.study_center_readbook_lis_ly:
			Intent iRead = new Intent(this, ReadActivity.class);
			startActivity(iRead);
			break;
		case R.id.study_center_newread_ly:
			// The pay path and callback are set statically on PayActivity before launching. In
			// these three cases the stored appid (7, 10 or 9) is the only difference between the
			// launches of BaseNewReadActivity.
			PayActivity.setPayPath("wxpayxqd/index");
			PayActivity.setPayCallback(payCallback);
			Intent iNewRead = new Intent(this, BaseNewReadActivity.class);
			PreferencesUtil.putPreferences("appid", 7);
			startActivity(iNewRead);
			break;
		case R.id.study_center_highlights_ly:
			PayActivity.setPayPath("wxpayxqd/index");
			PayActivity.setPayCallback(payCallback);
			Intent iHighlights = new Intent(this, BaseNewReadActivity.class);
			PreferencesUtil.putPreferences("appid", 10);
			startActivity(iHighlights);
			break;
		case R.id.study_center_newreadcat_ly:
			PayActivity.setPayPath("wxpayxqd/index");
			PayActivity.setPayCallback(payCallback);
			Intent iNewReadCat = new Intent(this, BaseNewReadActivity.class);
			PreferencesUtil.putPreferences("appid", 9);
			startActivity(iNewReadCat);
			break;
		case R.id.study_center_listen_ly:
            // Opens only when a listen book id is stored; otherwise a toast says there are
            // currently no morning and evening listening text resources.
            String listenBookId = NetBookModel.getListenBookId();
            if (CheckUtil.isEmpty(listenBookId)) {
                ToastUtil.toast("当前没有早晚听课文资源");
            } else {
                Intent iListen = new Intent(this, DetailActivity.class);
                iListen.putExtra("alarm", false);
                startActivity(iListen);
            }
			break;
		case R.id.study_center_homework_ly:
			Intent iHomework = new Intent(this, HomeWorkListAcitvity.class);
			startActivity(iHomework);
			break;
		default:
			break;
		}
	}

	@Override
	protected void initTitleBar() {
		setTitleText(getString(R.string.group_study));
		// Opens the book chooser with request code 1000, the same code used when the book list
		// comes back unusable.
		setRightButton(getString(R.string.group_study_changebook), new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(StudyActivity.this, NewChooseBookActivity.class);
				startActivityForResult(i, 1000);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The two checks are independent ifs, so each request code gets its own handling.
		if (requestCode == BANNER_REQUEST_CODE) {
			bannerView.startImageCycle();
		}
		if (requestCode == 1000) {
			// Reload the counts for the newly chosen book
			loadCounts();
		}
	}

	/**
	 * When false, back finishes this activity at once, with no confirmation toast.
	 */
	public boolean doubleBackExit = true;
	private long lastBackPressTime = 0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of the back key is handled here; repeats from a held key and all
		// other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (doubleBackExit) {
				long currentTime = System.currentTimeMillis();
				// The first press always shows the toast, because lastBackPressTime starts at 0.
				// For example, a press at 10000 ms records that time, and a second press at 11500
				// ms is 1500 ms later, which is within 2000, so the app exits.
				if (currentTime - lastBackPressTime > 2000) {
					ToastUtil.toast(getResources().getString(R.string.exit_info));
					lastBackPressTime = currentTime;
				} else {
					finish();
					// System.exit after finish ends the whole process, not just this screen.
					System.exit(0);
				}
			} else {
				this.finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

    /**
     * Raw display value from the latest successful module display response; the preference holds
     * the value that is actually applied.
     */
    String displayConfig = "";

    /**
     * Registered on PayActivity by the three reading tiles in onClick. Pay results go to
     * handlePayResponse, and WeChat payments go to WxPayHelper with pay.data.
     */
    PayActivity.PayCallback payCallback = new PayActivity.PayCallback() {
        @Override
        public void onPayResult(Context context, int order_status, boolean isSuccess, String backInfo, String backActionUrl, String appInfo) {
            handlePayResponse(order_status, isSuccess, backInfo, backActionUrl, appInfo);
        }

        @Override
        public void onWeChatPay(Context context, PayEntity pay) {
            WxPayHelper.getInstance(context).pay(context, pay.data);
        }
    };
}

/*
 * Builds each backend request as a path with query parameters and runs it through get, which
 * performs an HTTP GET on a pool of four threads. requestSuccess is called on the main thread for
 * every request, failures included: ex holds the error, and the status and body keep whatever was
 * read before it. The server address is read from the SERVER_URL preference anew for each request.
 */
package com.nordaza.code.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.ext.RequestInfo.NetRequestCallback;
import com.nordaza.code.util.PreferencesUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The backend's requests. Each is an HTTP GET off the main thread; its answer comes back on the
 * main thread. The server's address is the SERVER_URL preference.
 */
public class NetLoading {

	public static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8080/";
	private static final NetLoading instance = new NetLoading();
	/**
	 * Four threads limit the requests in flight; more wait in the queue.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(4);

	public static NetLoading getInstance() {
		return instance;
	}

	public static String serverUrl() {
		// Joined to each path with no separator, so a stored address must end with a slash.
		return PreferencesUtil.getPreferences("SERVER_URL", DEFAULT_SERVER_URL);
	}

	public void getBannerData(Context context, NetRequestCallback callback) {
		get("banner/list", callback);
	}

	/**
	 * bookId is an int here and needs no encoding; readCount takes a string and encodes it.
	 */
	public void queryCount(Context context, int bookId, NetRequestCallback callback) {
		get("count/query?bookId=" + bookId, callback);
	}

	public void readCount(Context context, String bookId, NetRequestCallback callback) {
		get("count/read?bookId=" + encode(bookId), callback);
	}

	public void readbookCount(Context context, int appid, NetRequestCallback callback) {
		get("count/readbook?appid=" + appid, callback);
	}

	public void getUserMsg(Context context, String userId, int type, NetRequestCallback callback) {
		get("user/msg?userId=" + encode(userId) + "&type=" + type, callback);
	}

	public void getNewReadModuledisplay(Context context, boolean showLoading, int moduleId,
			NetRequestCallback callback) {
		get("module/display?moduleId=" + moduleId, callback);
	}

	/** The logged-in user's books. */
	public void getNewStudyBook(Context context, NetRequestCallback callback) {
		get("book/mine?userId=" + encode(Token.getInstance().userMsgModel.id), callback);
	}

	/** The books the backend offers. */
	public void getBookList(Context context, NetRequestCallback callback) {
		get("book/list", callback);
	}

	/**
	 * The user id is read from Token when the request is built and is encoded like every string
	 * parameter.
	 */
	public void chooseBook(Context context, int bookId, NetRequestCallback callback) {
		get("book/choose?userId=" + encode(Token.getInstance().userMsgModel.id) + "&bookId=" + bookId,
				callback);
	}

	public void getUnitList(Context context, int bookId, NetRequestCallback callback) {
		get("book/units?bookId=" + bookId, callback);
	}

	/** Creates an order for the module at the pay path. */
	public void getPayOrder(Context context, String payPath, int appid, NetRequestCallback callback) {
		get(payPath + "?userId=" + encode(Token.getInstance().userMsgModel.id) + "&appid=" + appid,
				callback);
	}

	public void queryOrder(Context context, String orderId, NetRequestCallback callback) {
		get("order/query?orderId=" + encode(orderId), callback);
	}

	private static String encode(String value) {
		// Null becomes an empty parameter; spaces become "+" and reserved characters are escaped,
		// e.g. "a b&c" becomes "a+b%26c".
		return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
	}

	private void get(String path, final NetRequestCallback callback) {
		final String address = serverUrl() + path;
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Exception error = null;
				// Stays 0 when the connection fails before a response code arrives, so the
				// callback can tell that no answer came.
				int status = 0;
				String body = null;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
					connection.setConnectTimeout(5000);
					connection.setReadTimeout(10000);
					status = connection.getResponseCode();
					// For status 400 and above the body is in the error stream, since
					// getInputStream would throw.
					try (InputStream in = status < 400 ? connection.getInputStream()
							: connection.getErrorStream()) {
						// A missing error stream gives an empty body rather than null.
						body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
					}
				} catch (Exception e) {
					// The error is kept instead of thrown, so the callback below still runs.
					error = e;
				}
				// Copied into finals for the posted runnable.
				final Exception ex = error;
				final int statusCode = status;
				final String response = body;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// Called for failures too, so callers check ex or the status; isCache is
						// always false because nothing is cached here.
						callback.requestSuccess(ex, statusCode, response, false);
					}
				});
			}
		});
	}
}

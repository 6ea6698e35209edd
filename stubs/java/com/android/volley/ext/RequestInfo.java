/*
 * Stand-in for the Volley extension's RequestInfo (no registry serves it): only the callback
 * through which the app's requests answer.
 */
package com.android.volley.ext;

public class RequestInfo {

	public interface NetRequestCallback {
		/** ex is set when the request failed; statusCode is the HTTP status (0 without one). */
		void requestSuccess(Exception ex, int statusCode, String response, boolean isCache);
	}
}

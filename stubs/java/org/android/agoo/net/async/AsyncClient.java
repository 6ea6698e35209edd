// Stand-in for the push SDK's AsyncClient: a GET to the Mtop gateway off the main thread, answered on it.
package org.android.agoo.net.async;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.android.agoo.net.mtop.MtopResponseHandler;

public class AsyncClient {
	protected void get(Context context, String userToken, RequestParams params, MtopResponseHandler handler) {
		String gateway = context.getSharedPreferences("agoo", Context.MODE_PRIVATE)
				.getString("mtop_gateway", "http://127.0.0.1:8080/gw");
		params.put("token", userToken);
		Handler main = new Handler(Looper.getMainLooper());
		Thread worker = new Thread(() -> {
			try {
				HttpURLConnection c = (HttpURLConnection) new URL(gateway + "?" + params.toQuery()).openConnection();
				c.setConnectTimeout(5000);
				c.setReadTimeout(5000);
				try {
					int status = c.getResponseCode();
					InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
					String body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
					main.post(() -> {
						if (status == 200) {
							handler.onSuccess(body);
						} else {
							handler.onFailure(new IOException("HTTP " + status), String.valueOf(status), body);
						}
					});
				} finally {
					c.disconnect();
				}
			} catch (Exception e) {
				main.post(() -> handler.onFailure(e, null, null));
			}
		});
		worker.setDaemon(true);
		worker.start();
	}
}

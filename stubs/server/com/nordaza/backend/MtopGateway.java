// Stand-in for the Mtop gateway: checks a request's sign with the app key's secret and echoes the call.
package com.nordaza.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

class MtopGateway implements HttpHandler {
	private final JsonObject secrets;

	MtopGateway(JsonObject secrets) {
		this.secrets = secrets;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		Map<String, String> q = Backend.query(ex);
		JsonElement secret = q.get("appKey") == null ? null : secrets.get(q.get("appKey"));
		JsonObject body = new JsonObject();
		boolean ok = secret != null && md5(secret.getAsString() + "&" + q.get("appKey") + "&" + q.get("t") + "&"
				+ q.get("api") + "&" + q.get("v") + "&" + q.get("data")).equals(q.get("sign"));
		body.addProperty("ret", ok ? "SUCCESS" : "FAIL_SYS_ILLEGAL_SIGN");
		if (ok) {
			body.addProperty("api", q.get("api"));
			body.addProperty("v", q.get("v"));
			body.add("data", JsonParser.parseString(q.get("data")));
			if (q.get("token") != null) {
				body.addProperty("token", q.get("token"));
			}
		}
		Backend.send(ex, ok ? 200 : 403, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}

// Stand-in for the push SDK's MtopRequestHelper: signs a request and turns it into query parameters.
package org.android.agoo.net.mtop;

import android.content.Context;
import android.text.TextUtils;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import org.android.agoo.net.async.RequestParams;
import org.json.JSONObject;

public final class MtopRequestHelper {
	public static void prepareRequest(MtopRequest r, String appKey, String appSecret) throws NoSuchAlgorithmException {
		if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret) || TextUtils.isEmpty(r.api)) {
			throw new IllegalArgumentException("appKey, appSecret and api are required");
		}
		r.appKey = appKey;
		r.t = String.valueOf(System.currentTimeMillis() / 1000);
		r.data = new JSONObject(r.params).toString();
		String s = appSecret + "&" + appKey + "&" + r.t + "&" + r.api + "&" + r.v + "&" + r.data;
		byte[] md5 = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
		r.sign = String.format("%032x", new BigInteger(1, md5));
	}

	public static RequestParams buildParams(Context context, MtopRequest r) {
		RequestParams p = new RequestParams();
		p.put("api", r.api);
		p.put("v", r.v);
		p.put("appKey", r.appKey);
		p.put("t", r.t);
		p.put("sign", r.sign);
		p.put("data", r.data);
		return p;
	}
}

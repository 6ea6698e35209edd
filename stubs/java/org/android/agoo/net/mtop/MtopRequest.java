// Stand-in for the push SDK's MtopRequest; MtopRequestHelper fills in the signed fields.
package org.android.agoo.net.mtop;

import java.util.LinkedHashMap;
import java.util.Map;

public class MtopRequest {
	final Map<String, String> params = new LinkedHashMap<>();
	String api, v, appKey, t, sign, data;

	public void setApi(String api) {
		this.api = api;
	}

	public void setV(String v) {
		this.v = v;
	}

	public void putParams(String key, String value) {
		params.put(key, value);
	}
}

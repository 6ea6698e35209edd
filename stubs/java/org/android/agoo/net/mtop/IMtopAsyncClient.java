// Stand-in for the push SDK's IMtopAsyncClient.
package org.android.agoo.net.mtop;

import android.content.Context;

public interface IMtopAsyncClient {
	void setAppKey(String appKey);
	void setAppSecret(String appSecret);
	void setUserToken(String userToken);
	void sendRequest(Context context, MtopRequest request, MtopResponseHandler handler);
}

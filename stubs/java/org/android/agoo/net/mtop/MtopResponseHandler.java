// Stand-in for the push SDK's MtopResponseHandler: the caller's callbacks.
package org.android.agoo.net.mtop;

public interface MtopResponseHandler {
	void onSuccess(String body);
	void onFailure(Throwable t, String code, String body);
}

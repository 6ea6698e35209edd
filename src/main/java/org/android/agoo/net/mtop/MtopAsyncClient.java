/*
 * Sends Mtop requests asynchronously: each call prepares the request with the stored key and
 * secret, builds request params from it, and issues a GET carrying the user token, reporting any
 * thrown error to the callback as a failure.
 */
package org.android.agoo.net.mtop;

import android.content.Context;

import com.umeng.message.proguard.v;

import org.android.agoo.net.async.AsyncClient;
import org.android.agoo.net.async.RequestParams;

/**
 * Mtop V3 client that sends requests asynchronously using the configured app key and secret.
 */
public class MtopAsyncClient extends AsyncClient implements IMtopAsyncClient{
                              
    private static final String TAG = "MtopAsyncClientV3";
    /**
     * Read on each sendRequest call, so the setters must run before sending.
     */
    private String appKey;
    private String appSecret;
    private String userToken;
    @Override
    public final void setAppKey(String appKey){
    	this.appKey = appKey;
    }
    @Override
    public final void setAppSecret(String appSecret){
    	this.appSecret = appSecret;
    }
    @Override
    public final void setUserToken(String userToken){
    	this.userToken = userToken;
    }
    @Override
    public final void sendRequest(Context context,MtopRequest request,MtopResponseHandler cb){
		try {
			MtopRequestHelper.prepareRequest(request, appKey, appSecret);
			RequestParams params = MtopRequestHelper.buildParams(context,request);
			get(context, userToken, params, cb);
		} catch (Throwable t) {
			v.e(TAG, "getV3", t);
			// Errors during preparation, building or dispatch reach the callback instead of
			// propagating to the caller.
			cb.onFailure(t, null ,null);
		} 
		
    	
    }
}

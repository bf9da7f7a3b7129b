/*
 * Sends JSON POST requests and reports each outcome on the main thread. post goes through the
 * lazily created singleton to buildRequest, then enqueues the call on one shared OkHttpClient.
 * OkHttp answers on its own threads to an OkCallbackAdapter, which calls notifySuccess or
 * notifyFailure. Those wrap the result in a SuccessNotifier or FailureNotifier and post it to a
 * main-looper Handler. A request that cannot be built skips the network and is reported as a
 * failure through the same handler.
 */
package com.dortefen.wbpush.http;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class HttpRequester {

	private static HttpRequester sInstance=null;
	static final String TAG = HttpRequester.class.getSimpleName();
	/**
	 * One client serves every request, so the socket factory set once in initSsl applies to all
	 * later calls.
	 */
	private OkHttpClient mOkHttpClient = new OkHttpClient();
    private final static MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json;charset=utf-8");
    private Handler mHandler;

    private HttpRequester() {
        // Bound to the main looper, so ResponseCallback methods always run on the UI thread,
        // whichever thread called post.
        mHandler = new Handler(Looper.getMainLooper());
    }
    
    /**
     * The first call creates the instance and then installs the TLS setup; later calls return that
     * same object.
     */
    public static HttpRequester getInstance(){
    	if(sInstance==null){
    		 synchronized (HttpRequester.class) {
                 if (sInstance == null) {
                	 sInstance = new HttpRequester();
                	 sInstance.initSsl();
                 }
             }
    	}
    	return sInstance;
    }
    
    /**
     * Builds a TLS context whose only trust manager is LoggingTrustManager, with no key managers
     * (no client certificate) and the default random source. If any step throws,
     * setSslSocketFactory is never reached and the client keeps OkHttp's default socket factory.
     */
    private void initSsl(){
    	try {
    		LoggingTrustManager trustManager = new LoggingTrustManager(this); 
			SSLContext sslc = SSLContext.getInstance("TLS");  
			sslc.init(null,new  TrustManager[]{trustManager},null);
			 mOkHttpClient.setSslSocketFactory(sslc.getSocketFactory());
		} catch (Exception e) {
		}
    }
    
    /**
     * 回调
     **/
    public interface ResponseCallback {
        void onSuccess(String body);

        void onFailure(Request request, IOException e);
    }

    /**
     * 创建请求
     **/
    private Request buildRequest(String url, String json,String headName,String headValue) {
    	// The body is the JSON text sent as application/json in UTF-8. header() replaces any
    	// earlier value with the same name.
    	RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, json);
        return new Request.Builder().url(url).header(headName,headValue).post(requestBody).build();
    }
    
    /**
     * Returns at once; the result arrives later through callback on the main thread, and callback
     * may be null.
     */
    public static void post(String url,final ResponseCallback callback,String json,String headName,String headValue) {
    	getInstance().postRequest(url, callback, json, headName, headValue);
    }
    
    private void postRequest(String url,final ResponseCallback callback, String json,String headName,String headValue) {
    	Request request;
    	try {
    		request = buildRequest(url, json, headName, headValue);
    	} catch (IllegalArgumentException e) {
    		// No usable address (the push server's hidden addresses are not in this build) or
    		// header: reported like an unreachable server.
    		notifyFailure(null, new IOException(e.getMessage()), callback);
    		return;
    	}
    	enqueueCall(callback, request);
    }

    /**
     * A fresh adapter per call keeps each request tied to its own callback.
     */
    private void enqueueCall(final ResponseCallback callback, Request request) {
    	OkCallbackAdapter adapter=new OkCallbackAdapter(this, callback);
    	mOkHttpClient.newCall(request).enqueue(adapter);
    }
    
    final void notifyFailure(final Request request,final IOException e,final ResponseCallback callback) {
        mHandler.post(new FailureNotifier(this, callback, request, e));
    }

    void notifySuccess( final String json,final ResponseCallback callback) {
        mHandler.post(new SuccessNotifier(this, callback, json));
    }
}

/*
 * Bridges OkHttp's Callback, which runs on OkHttp's worker threads, to
 * HttpRequester.ResponseCallback. Each outcome goes to the requester's notify methods, which move
 * it to the main thread.
 */
package com.dortefen.wbpush.http;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

class OkCallbackAdapter implements Callback{
	
	final HttpRequester.ResponseCallback callback;
	final HttpRequester client;
	
	OkCallbackAdapter(HttpRequester client,HttpRequester.ResponseCallback callback){
		this.client = client;
		this.callback = callback;
	}
	
	@Override
    public void onFailure(final Request request, final IOException e) {
        client.notifyFailure(request, e, callback);
    }

    @Override
    public void onResponse(final Response response) {
        try {
            final String bodyString = response.body().string();
            client.notifySuccess(bodyString, callback);
        } catch (IOException e) {
        	client.notifyFailure(response.request(), e, callback);
        }
    }

}

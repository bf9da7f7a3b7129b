/*
 * Runnable that notifySuccess posts to the main-thread handler. It hands the response body text to
 * onSuccess and does nothing when no callback was given.
 */
package com.dortefen.wbpush.http;

class SuccessNotifier implements Runnable{

	final HttpRequester.ResponseCallback callback;
	final HttpRequester client;
	final String body;
	
	SuccessNotifier(HttpRequester client,final HttpRequester.ResponseCallback callback,final String body){
		this.client = client;
		this.callback = callback;
		this.body = body;
	}
	
	@Override
	public void run() {
		if (callback != null) {
			callback.onSuccess(body);
		}
	}

}

/*
 * Runnable that notifyFailure posts to the main-thread handler, so onFailure runs on the UI thread
 * with the request and exception. A null callback makes it a no-op, and the request is null when
 * it could not be built.
 */
package com.dortefen.wbpush.http;

import com.squareup.okhttp.Request;

import java.io.IOException;

class FailureNotifier implements Runnable{
	
	final HttpRequester client;
	final HttpRequester.ResponseCallback callback;
	final Request request;
	final IOException exception;
	
	FailureNotifier(HttpRequester client,final HttpRequester.ResponseCallback callback,final Request request,final IOException exception){
		this.client = client;
		this.callback = callback;
		this.request = request;
		this.exception = exception;
	}

	@Override
	public void run() {
		if (callback != null) {
			callback.onFailure(request, exception);
		}	
	}

}

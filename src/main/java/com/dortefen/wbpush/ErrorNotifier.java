/*
 * Runnable that forwards an error code and message to the push error listener, and does nothing
 * when no listener is set.
 */
package com.dortefen.wbpush;

class ErrorNotifier implements Runnable {
	final Push push;
	final int errorCode;
	final String errorMessage;

	ErrorNotifier(Push push, int errorCode, String errorMessage) {
		this.push = push;
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	@Override
	public void run() {
		if (this.push.errorListener != null)
			this.push.errorListener.onError(
					this.errorCode, this.errorMessage);
	}
}

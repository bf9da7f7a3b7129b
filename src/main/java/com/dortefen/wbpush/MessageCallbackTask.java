/*
 * A Runnable that delivers one PushMessage to each listener in the static Push.messageListeners,
 * in list order.
 */
package com.dortefen.wbpush;

import java.util.ArrayList;

/**
 * Hands one message to every registered MessageListener, on the main looper.
 */
class MessageCallbackTask implements Runnable {
	final Push push;
	final Push.PushMessage message;

	MessageCallbackTask(Push push, Push.PushMessage message) {
		this.push = push;
		this.message = message;
	}

	@Override
	public void run() {
		// A copy, so a listener may unregister itself while being called.
		for (Push.MessageListener listener : new ArrayList<Push.MessageListener>(Push.messageListeners)) {
			listener.OnMessage(message);
		}
	}
}

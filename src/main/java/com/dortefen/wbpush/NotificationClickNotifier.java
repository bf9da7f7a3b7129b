/*
 * Runnable that hands the clicked notification's content to the push click listener when one is
 * set, and otherwise does nothing.
 */
package com.dortefen.wbpush;

class NotificationClickNotifier implements Runnable {
	final Push push;
	final String notificationContent;

	NotificationClickNotifier(Push push, String notificationContent) {
		this.push = push;
		this.notificationContent = notificationContent;
	}

	@Override
	public void run() {
		if (this.push.notificationClickedListener != null)
			this.push.notificationClickedListener.onNotificationClicked(
					this.notificationContent);
	}
}

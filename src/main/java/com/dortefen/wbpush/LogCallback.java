/*
 * A logger handed to the MiPush SDK that sends plain lines to the push debug log and lines with a
 * throwable to the error log, each prefixed "MiPush:".
 */
package com.dortefen.wbpush;

import com.xiaomi.a.a.c.a_2;

/**
 * MiPush SDK logger that writes the SDK's log lines through the push SDK's debug log.
 */
class LogCallback implements a_2 {
	final Push push;

	LogCallback(Push push) {
		this.push = push;
	}

	@Override
	public void log(String content) {
		PushUtils.logDebug(Push.TAG, "MiPush:" + content);
	}

	@Override
	public void a(String content, Throwable t) {
		PushUtils.logError(Push.TAG, "MiPush:" + content + " " + t);
	}
}

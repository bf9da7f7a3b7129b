/*
 * A TimerTask that calls push.reportAlive on each run, on the Timer's own thread.
 */
package com.dortefen.wbpush;

import java.util.TimerTask;

/**
 * Periodic alive report, scheduled by Push.startAliveTimer.
 */
class AliveTimerTask extends TimerTask {
	final Push push;

	AliveTimerTask(Push push) {
		this.push = push;
	}

	@Override
	public void run() {
		push.reportAlive();
	}
}

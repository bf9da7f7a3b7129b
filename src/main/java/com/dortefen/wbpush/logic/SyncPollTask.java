package com.dortefen.wbpush.logic;

import android.text.TextUtils;

import com.dortefen.wbpush.PushUtils;

import java.util.Iterator;
import java.util.TimerTask;

/**
 * Timer task that checks each registered preference key and fires its listener once a non-empty
 * value exists.
 */
class SyncPollTask extends TimerTask{

	final MultiInstanceSyncLogic owner;
	
	SyncPollTask(MultiInstanceSyncLogic owner){
		this.owner = owner;
	}
	
	@Override
	public void run() {
		if (owner.values == null || owner.listeners == null) {
			return;
		}
		// Takes the same lock as register, so the listener map is not changed while it is being
		// iterated.
		synchronized (owner.lock) {
			if (owner.listeners.size() == 0 ) {
				// With no listeners left there is nothing to poll, so the timer stops.
				owner.timer.cancel();
			}
			Iterator<String> it = owner.listeners.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				String ret = PushUtils.getPrefs(owner.mContext).getString(key, "");
				if (!TextUtils.isEmpty(ret)) {
					// onResult runs on the Timer thread while the lock is held.
					owner.listeners.get(key).onResult(ret);
					// Polling stops only when the last listener has fired, so the others still hear
					// their values; this pass still finishes.
					if (owner.listeners.size() == 1)
						owner.timer.cancel();
					// Removing through the iterator avoids a ConcurrentModificationException.
					it.remove();
				} 
			}
		}
	}

}

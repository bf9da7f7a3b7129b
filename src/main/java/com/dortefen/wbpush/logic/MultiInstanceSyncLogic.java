/*
 * Shares small pieces of state between processes of one app through shared preferences. There is
 * one instance per application context. saveAccessed writes a flag with its time and process id;
 * isAccessed trusts the flag only when it is recent and came from another process. register
 * records a key-to-value and a value-to-listener mapping, then restarts a Timer running
 * SyncPollTask. That task reads the preference named by each value every 3 s and gives the first
 * non-empty string to that value's listener. values and listeners are shared with the task and
 * guarded by lock.
 */
package com.dortefen.wbpush.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;

import com.dortefen.wbpush.PushUtils;
import com.dortefen.wbpush.parameter.PushParameters;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MultiInstanceSyncLogic {

	/**
	 * Keyed by application context, so every context of one application gets the same instance.
	 */
	private static final Map<Context,MultiInstanceSyncLogic> INSTANCES = new HashMap<Context, MultiInstanceSyncLogic>();

	private TimerTask timerTask;
	Timer timer; 
	Context mContext;
	HashMap<String, String> values = new HashMap<String, String>();
	/**
	 * Keyed by the value passed to register, which SyncPollTask uses as the preference name to
	 * watch; registering the same value again replaces its listener.
	 */
	HashMap<String, SyncListener> listeners = new HashMap<String, SyncListener>();
	Object lock = new Object();
	
	private MultiInstanceSyncLogic(Context context){
		mContext = context;
		initTimer();
	}
	
	public synchronized static MultiInstanceSyncLogic getInstance(Context context){
		MultiInstanceSyncLogic commonInstance = null;
		if (context != null) {
			synchronized (INSTANCES) {
				Context applicationContext = context.getApplicationContext();
				commonInstance = INSTANCES.get(applicationContext);
				if (commonInstance == null) {
					commonInstance = new MultiInstanceSyncLogic(context);
					INSTANCES.put(applicationContext, commonInstance);
				}
			}
		}
		return commonInstance;
	}
	
	private void initTimer(){
		timer = new Timer();  
		timerTask = new SyncPollTask(this);
	}
	
	public interface SyncListener{
		void onResult(Object o);
	}
	
	/**
	 * Both maps change under lock, so SyncPollTask never iterates listeners while they are being
	 * modified.
	 */
	public synchronized void register(String key,String value,SyncListener listener){
		synchronized (lock) {
			if (values != null) {
				values.put(key, value);
			}
			if (listeners != null) {
				listeners.put(value, listener);
			}
		}
		
		// A TimerTask runs on one schedule only and a cancelled Timer takes no more, so each
		// registration polls with a new pair. First poll after 3 s, then every 3 s.
		timer.cancel();
		initTimer();
		timer.schedule(timerTask, 3000, 3000);
	}
	
	/**
	 * For key "k" this writes "k", "k_time" (server seconds) and "k_pid" (this process),
	 * committing synchronously.
	 */
	public synchronized void saveAccessed(String key,boolean accessed){
		SharedPreferences.Editor editor = PushUtils.getPrefs(mContext).edit();
		editor.putBoolean(key, accessed);
		editor.putLong(String.format("%s_time", key), PushParameters.getServerTimeSeconds());
		editor.putLong(String.format("%s_pid", key), Process.myPid());
		editor.commit();	
	}
	
	/**
	 * The stored flag counts only if it has not expired and was not written by this process.
	 * Example: time 1000, duration 60, now 1100 gives 1060 < 1100, so the result is false. With no
	 * saved entry, time is 0 and the flag defaults to false.
	 */
	public synchronized boolean isAccessed(String key,long duration){
		boolean ret = false;
		if (mContext != null) {
			SharedPreferences prefs = PushUtils.getPrefs(mContext);
			ret = prefs.getBoolean(key, false);
			long time = prefs.getLong(String.format("%s_time", key), 0);
			long pid = prefs.getLong(String.format("%s_pid", key), 0);
			long pidNow = Process.myPid();
			
			long current = PushParameters.getServerTimeSeconds();
			
			// The entry is still valid while time + duration is not earlier than the current time.
			long result = time + duration;
			if (result < current) {
				PushUtils.logDebug("MultiInstanceSyncLogic", "isAccessed key "+key+" is time out duration:"+duration);
				ret = false;
			}
			
			// A value saved by the current process is not treated as synced from another one.
			if (pid == pidNow) {
				PushUtils.logDebug("MultiInstanceSyncLogic", "isAccessed key "+key+" is the same pid,not sync:"+duration);
				ret = false;
			}
		}
		return ret;
	}
}

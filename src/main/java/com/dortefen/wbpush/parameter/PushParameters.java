/*
 * Process-wide singleton that holds push registration state. This covers app id and key, device
 * id, package name, channel tokens, alias and user id, server-supplied access credentials, and the
 * received-message history. Setters keep a value in memory and most also write it to shared
 * preferences through PushUtils.getPrefs; the context-taking getters read memory or preferences.
 * Request beans for device, token, alive, alias, user id and arrive reports are built from the
 * current fields. Alias and user id changes pass through FIFO queues: pushX appends, getX reads
 * the head, exitXQueue removes it. Message history is loaded from the database on first lookup and
 * cached.
 */
package com.dortefen.wbpush.parameter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dortefen.wbpush.Push;
import com.dortefen.wbpush.PushUtils;
import com.dortefen.wbpush.crypto.CryptoUtils;
import com.dortefen.wbpush.database.PushDatabaseDao;
import com.dortefen.wbpush.parameter.bean.AliasParamter;
import com.dortefen.wbpush.parameter.bean.AliveReportParameter;
import com.dortefen.wbpush.parameter.bean.ArriveReportParameter;
import com.dortefen.wbpush.parameter.bean.DeviceIDInfo;
import com.dortefen.wbpush.parameter.bean.DeviceIDParameter;
import com.dortefen.wbpush.parameter.bean.DeviceInfo;
import com.dortefen.wbpush.parameter.bean.DeviceResponseInfo;
import com.dortefen.wbpush.parameter.bean.HistoryMessage;
import com.dortefen.wbpush.parameter.bean.TokenParameter;
import com.dortefen.wbpush.parameter.bean.UnCallBackMessage;
import com.dortefen.wbpush.parameter.bean.UserIDParameter;
import com.dortefen.wbpush.parameter.bean.VersionInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class PushParameters {
	private static PushParameters sInstance = null;

	// 返回Token时间
	private static String BIND_TOKEN_TIME_KEY = "bind_token_time";

	/**
	 * In-memory copies; empty or null until the matching setter runs.
	 */
	private String appId;
	private String appKey;
	private String deviceId;
	private String packageName;
	private String userId;
	private static String APP_KEY_KEY = "appkey";
	private static String ALIAS_KEY = "alias";
	private static String SAVE_ALIAS_TIME_KEY = "save_alias_time";
	private static String SEND_ALIAS_SUCCESS_KEY = "send_alias_success";
	private static String USER_ID_KEY = "userid";
	private static String SEND_USER_ID_SUCCESS_KEY = "send_userid_success";
	private static String SAVE_USER_ID_TIME_KEY = "save_userid_time";
	private static String APP_ID = "appid";
	private static String EMPTY_ALIAS = "";
	private static String EMPTY_USER_ID = "";
	private static String PACKAGE_NAME_KEY = "pn";
	public static String DEVICE_ID_KEY = "device_id";
	/**
	 * Sent as the version field of every DeviceIDInfo and VersionInfo built here.
	 */
	private static int VERSION = 1;
	public static String XIAOMI_TYPE = "mi";
	public static String XG_TYPE = "xg";
	public static String AUTHORIZATION_HEADER = "Authorization";
	/**
	 * Intervals are in seconds, matching getServerTimeSeconds; for example 48 * 60 * 60 = 172800.
	 */
	public static long TWO_DAYS_INTERVAL = 48 * 60 * 60;
	public static long TWO_HOURS_INTERVAL = 2 * 60 * 60;
	public static long HALF_HOUR_INTERVAL = 30 * 60;
	public static long TEN_SECONDS_INTERVAL = 10;
	// 活跃上报间隔 / 重新绑定token、userid、alias的间隔 / 活跃定时器周期 / 消息回调间隔
	public static long ALIVE_REPORT_INTERVAL = TWO_DAYS_INTERVAL;
	public static long BIND_INTERVAL = TWO_HOURS_INTERVAL;
	public static long ALIVE_TIMER_INTERVAL = HALF_HOUR_INTERVAL;
	public static long CALLBACK_DELAY_INTERVAL = TEN_SECONDS_INTERVAL;
	public static String DEFAULT_CODE = "000000";
	/**
	 * Channel list set through setAccessInfos and scanned by isSupportXMPush and isSupportXGPush.
	 */
	ArrayList<DeviceResponseInfo.AccessInfo> accessInfos;
	/**
	 * Static and shared by all callers; isSupportXMPush and isSupportXGPush overwrite them with
	 * the id and key of the matching access entry.
	 */
	public static String XM_APP_ID = "YOUR_XM_APP_ID";
	public static String XM_APP_KEY = "YOUR_XM_APP_KEY";
	public static String XG_ACCESS_ID = "YOUR_XG_ACCESS_ID";
	public static String XG_ACCESS_KEY = "YOUR_XG_ACCESS_KEY";

	private String miToken;
	private String xgToken;
	/**
	 * Defaults to "mi"; getPushType also falls back to "mi" when it is set to null or empty.
	 */
	private String pushType = PushParameters.XIAOMI_TYPE;

	private String pendingToken = "";

	private String lastNotifiedMessageId;

	private boolean tokenBindDue;
	private boolean enableAlias = false;
	private boolean enableAliasFlag = false;
	private boolean enableUserIdFlag = false;
	private boolean enableBinderUserId;

	/**
	 * Current alias. getAlias and exitAliasQueue replace it with the queue head.
	 */
	private String mAlias;
    /**
     * Pending values in arrival order; index 0 is the one reported by getUserId and getAlias.
     */
    private ArrayList<String> userIdQueue = new ArrayList<String>();
    private ArrayList<String> aliasQueue = new ArrayList<String>();

	private long aliveTime = 0;

	/**
	 * Null until the first history lookup loads it from the database; saveHistoryMessage appends
	 * to it only after that.
	 */
	private ArrayList<HistoryMessage> historyMessages;

	private static String TAG = PushParameters.class.getSimpleName();

	private PushParameters() {
	}
	
	/**
	 * commit writes synchronously, so a read right after sees the new time.
	 */
	public static void saveBindTokenTime(Context context){
		SharedPreferences.Editor editor = PushUtils.getPrefs(context).edit();
		editor.putLong(BIND_TOKEN_TIME_KEY, PushParameters.getServerTimeSeconds());
		editor.commit();
	}
	
	/**
	 * Returns 0 when no bind time was ever saved.
	 */
	public static long getBindTokenTime(Context context){
		return PushUtils.getPrefs(context).getLong(BIND_TOKEN_TIME_KEY, 0);
	}

	/**
	 * Synchronized so concurrent first calls create only one instance.
	 */
	public static synchronized PushParameters getInstance() {
		if (sInstance == null) {
			sInstance = new PushParameters();
		}
		return sInstance;
	}

	/**
	 * Same value as getServerTimeSeconds, as a decimal string, for the report beans and history
	 * entries.
	 */
	private static String currentTimeSeconds() {
		return String.valueOf((Calendar.getInstance().getTimeInMillis() - TimeZone.getDefault().getRawOffset()) / 1000);
	}
	
	/**
	 * Every timestamp stored here and in MultiInstanceSyncLogic comes from this method, so their
	 * differences stay consistent.
	 */
	public static long getServerTimeSeconds() {
		return (Calendar.getInstance().getTimeInMillis() - TimeZone.getDefault().getRawOffset()) / 1000;
	}

	/**
	 * The in-memory key wins. Otherwise the stored key is decrypted with PushUtils.configKey. A
	 * decryption error gives null, and so does a null context when nothing is in memory.
	 */
	public String getAppKey(Context context) {
		String tmpKey = null;
		if (!TextUtils.isEmpty(appKey)) {
			tmpKey = appKey;
		} else if (context != null) {
			String encryptedAppKey = PushUtils.getPrefs(context).getString(
					APP_KEY_KEY, "");
			try {
				tmpKey = CryptoUtils.decrypt(PushUtils.configKey,
						encryptedAppKey);
			} catch (Exception e) {
				PushUtils.logError(TAG, "getAppKey error:" + e.toString());
				tmpKey = null;
			}
		}
		return tmpKey;
	}

	/**
	 * Falls back to preferences only when the in-memory id is empty; with nothing stored it
	 * returns the in-memory value.
	 */
	public String getDeviceId(Context context) {
		String tmpValue = deviceId;
		if (TextUtils.isEmpty(deviceId) && context != null) {
			SharedPreferences prefs = PushUtils.getPrefs(context);
			tmpValue = prefs.getString(DEVICE_ID_KEY, deviceId);
		}
		return tmpValue;
	}

	/**
	 * With a context, the stored value is returned ("" if never saved); the in-memory value is
	 * returned only when context is null.
	 */
	public String getAppId(Context context) {
		String tmpValue = null;
		if (!TextUtils.isEmpty(appId)) {
			tmpValue = appId;
		}
		if (context != null) {
			SharedPreferences prefs = PushUtils.getPrefs(context);
			tmpValue = prefs.getString(APP_ID, "");
		}
		return tmpValue;
	}
	
	/**
	 * Like getAppId, but with no stored value it falls back to the in-memory name.
	 */
	public String getPackageName(Context context) {
		String tmpValue = null;
		if (!TextUtils.isEmpty(packageName)) {
			tmpValue = packageName;
		}
		if (context != null) {
			SharedPreferences prefs = PushUtils.getPrefs(context);
			tmpValue = prefs.getString(PACKAGE_NAME_KEY, packageName);
		}
		return tmpValue;
	}

	/**
	 * Uses the in-memory appId and packageName, without the preference fallbacks.
	 */
	public DeviceInfo getDeviceInfo(Context context) {
		return PushUtils.buildDeviceInfo(context, appId, packageName);
	}

	public DeviceIDParameter getDeviceIDParameter(Context context) {
		DeviceInfo deviceInfo = PushUtils.buildDeviceInfo(context, appId,packageName);
		DeviceIDParameter parameter = new DeviceIDParameter(VERSION, appId,deviceInfo);
		return parameter;
	}
	
	/**
	 * Both channel tokens go into the bean, and either may still be null. The user-support flag
	 * comes from PushUtils.hasAllPermissions.
	 */
	public TokenParameter getTokenParameter(Context context) {
		boolean isSupportUser = PushUtils.hasAllPermissions(context);
		DeviceIDInfo info = new DeviceIDInfo(VERSION, appId, deviceId);
		DeviceInfo deviceInfo =  PushUtils.buildDeviceInfo(context, appId, packageName);
		TokenParameter parameter = new TokenParameter(info,deviceInfo,miToken,xgToken,isSupportUser);
		return parameter;
	}

	/**
	 * The user id is the queue head when the queue is non-empty, otherwise the current userId.
	 */
	public AliveReportParameter getAliveReportParameter(Context context) {
		DeviceIDInfo info = new DeviceIDInfo(VERSION, appId, deviceId);
		AliveReportParameter parameter = new AliveReportParameter(info,getUserId(),currentTimeSeconds(),packageName,PushUtils.getAppVersion(context));
		return parameter;
	}
	 

	/**
	 * getAlias first promotes the queue head into mAlias. A null alias is not saved. An empty
	 * alias is stored as it is and any other is encrypted, with the save time written alongside.
	 * If encryption throws, nothing is committed.
	 */
	public void saveAlias(Context context) {
		if (context == null) {
			PushUtils.logError(TAG, "saveAlias context is null");
			return;
		}
		mAlias = getAlias();
		if (mAlias == null) {
			PushUtils.logError(TAG, "saveAlias alias is empty,not save");
			return;
		}
		try {
			SharedPreferences.Editor editor = PushUtils.getPrefs(context)
					.edit();

			String tmpValue = mAlias;
			if (!mAlias.equals(EMPTY_ALIAS)) {
				tmpValue = CryptoUtils.encrypt(PushUtils.configKey, mAlias);
			}

			editor.putString(ALIAS_KEY, tmpValue);
			editor.putLong(SAVE_ALIAS_TIME_KEY, PushParameters.getServerTimeSeconds());

			editor.commit();

		} catch (Exception e) {
			PushUtils.logError(TAG, "saveAlias error:" + e.toString());
		}
	}
	
	/**
	 * Returns "" for a null context or when nothing is stored; non-empty stored text is decrypted
	 * before return.
	 */
	public String getSavedAlias(Context context) {
		String ret = EMPTY_ALIAS;
		if (context == null) {
			PushUtils.logError(TAG, "getSavedAlias context is null");
			return ret;
		} else {
			ret = PushUtils.getPrefs(context).getString(ALIAS_KEY,
					EMPTY_ALIAS);
			try {
				if (!TextUtils.isEmpty(ret)) {
					ret = CryptoUtils.decrypt(PushUtils.configKey, ret);
				}
			} catch (Exception e) {
				PushUtils.logError(TAG, "getSavedAlias error:" + e.toString());
			}
		}

		return ret;
	}

	/**
	 * 0 means never saved or no context.
	 */
	public long getSavedAliasTime(Context context) {
		long ret = 0;
		if (context == null) {
			PushUtils.logError(TAG, "getSavedAliaTime context is null");
		} else {
			ret = PushUtils.getPrefs(context).getLong(SAVE_ALIAS_TIME_KEY, 0);
		}

		return ret;
	}

	public boolean getSendAliasSuccess(Context context) {
		boolean ret = false;
		if (context == null) {
			PushUtils.logError(TAG, "getSendAliasSucess context is null");
		} else {
			ret = PushUtils.getPrefs(context).getBoolean(SEND_ALIAS_SUCCESS_KEY,
					false);
		}
		return ret;
	}

	public DeviceResponseInfo newDeviceResponseInfo(int msgCode,String msgdesc,String devid,boolean binduser,ArrayList<DeviceResponseInfo.AccessInfo> accesses){
		return new DeviceResponseInfo(msgCode,msgdesc,devid,binduser,accesses);
	}
	
	
	/**
	 * Attaches the current user id from getUserId to the message.
	 */
	public UnCallBackMessage newUnCallBackMessage(Push.PushMessage pushMessage,
			boolean passThrough, String messageTitle,String messageDesc) {
		return new UnCallBackMessage(pushMessage,getUserId(),passThrough,messageTitle,messageDesc);
	}
	
	/**
	 * The entry always goes to the database. It joins the cache only if the cache is loaded;
	 * otherwise the next load reads it from the database.
	 */
	public synchronized void saveHistoryMessage(String messageId, String customer,
			boolean passthrough,Context context) {
		HistoryMessage historyMessage =  new HistoryMessage(messageId,customer,passthrough,Long.valueOf(currentTimeSeconds()).longValue());
		if (historyMessages != null) {
			historyMessages.add(historyMessage);
		}
		PushDatabaseDao dao = PushDatabaseDao.getInstance(context);
		dao.save(historyMessage);
	}
	
	public void saveSendAliasSuccess(boolean isSuccess, Context context) {

		if (context == null) {
			PushUtils.logError(TAG, "saveSendAliasSuccess context is null");
			return;
		}
		try {
			SharedPreferences.Editor editor = PushUtils.getPrefs(context)
					.edit();
			editor.putBoolean(SEND_ALIAS_SUCCESS_KEY, isSuccess);
			editor.commit();
		} catch (Exception e) {
			PushUtils.logError(TAG,
					"saveSendAliasSuccess error:" + e.toString());
		}
	}
	
	/**
	 * Unlike the alias, the user id is stored in plain text. userId is first replaced by the queue
	 * head when there is one.
	 */
	public void saveUserId(Context context) {
		if (context == null) {
			PushUtils.logError(TAG, "saveUserId context is null");
			return;
		}
		userId = getUserId();
		if (userId == null) {
			PushUtils.logError(TAG, "saveUserId userid is empty,not save");
			return;
		}
		try {
			SharedPreferences.Editor editor = PushUtils.getPrefs(context)
					.edit();
			
			editor.putString(USER_ID_KEY, userId);
			editor.putLong(SAVE_USER_ID_TIME_KEY, PushParameters.getServerTimeSeconds());

			editor.commit();

		} catch (Exception e) {
			PushUtils.logError(TAG, "saveUserId error:" + e.toString());
		}
	}

	/**
	 * "" when there is no context or nothing was stored.
	 */
	public String getSavedUserId(Context context) {
		String ret = EMPTY_USER_ID;
		if (context == null) {
			PushUtils.logError(TAG, "getSavedUserId context is null");
		} else {
			ret = PushUtils.getPrefs(context).getString(USER_ID_KEY,
					EMPTY_USER_ID);
		}

		return ret;
	}

	public long getSavedUserIdTime(Context context) {
		long ret = 0;
		if (context == null) {
			PushUtils.logError(TAG, "getSavedUserIdTime context is null");
		} else {
			ret = PushUtils.getPrefs(context).getLong(SAVE_USER_ID_TIME_KEY, 0);
		}

		return ret;
	}

	public boolean getSendUserIdSuccess(Context context) {
		boolean ret = false;
		if (context == null) {
			PushUtils.logError(TAG, "getSendUserIdSuccess context is null");
		} else {
			ret = PushUtils.getPrefs(context).getBoolean(SEND_USER_ID_SUCCESS_KEY,
					false);
		}
		return ret;
	}

	/**
	 * Peeks without removing, and also makes the head current. Example: queue ["a","b"] with
	 * mAlias "x" returns "a" and sets mAlias to "a".
	 */
	public synchronized String getAlias() {
		String tmpValue = mAlias;
		if (aliasQueue != null && aliasQueue.size() > 0 ) {
			String head = aliasQueue.get(0);
			tmpValue = head;
			mAlias = head;
		}
		return tmpValue;
	}
	
	public synchronized int getAliasQueueSize() {
		return aliasQueue != null ? aliasQueue.size() : 0;
	}
	
	/**
	 * Peeks at the head without changing userId, unlike getAlias. Queue ["u1"] with userId "u0"
	 * returns "u1" while userId stays "u0".
	 */
	public synchronized String getUserId() {
		String tmpValue = userId;
		if (userIdQueue != null && userIdQueue.size() > 0 ) {
			tmpValue = userIdQueue.get(0);
		}
		return tmpValue;
	}
	
	public synchronized int getUserIdQueueSize() {
		return userIdQueue != null ? userIdQueue.size() : 0;
	}

	public synchronized long getAliveTime() {
		return aliveTime;
	}

	public boolean isEnableAlias() {
		return enableAlias;
	}

	public String getPushType() {
		return TextUtils.isEmpty(pushType) ? XIAOMI_TYPE : pushType;
	}

	public boolean isTokenBindDue() {
		return tokenBindDue;
	}

	public boolean isEnableBinderUserId() {
		PushUtils.logDebug(TAG, "getEnableBinderUserID: " + enableBinderUserId);
		return enableBinderUserId;
	}

	public String getXMPushId() {
		PushUtils.logDebug(TAG, "getXMPushID:" + XM_APP_ID);
		return XM_APP_ID;
	}

	public String getXMPushKey() {
		PushUtils.logDebug(TAG, "getXMPushKey");
		return XM_APP_KEY;
	}

	public String getXGPushId() {
		return XG_ACCESS_ID;
	}

	public String getXGPushKey() {
		return XG_ACCESS_KEY;
	}

	public String getLastNotifiedMessageId() {
		return lastNotifiedMessageId;
	}

	/**
	 * Takes the first entry whose type equals "mi" ignoring case and copies its access id and key
	 * into the static fields. When nothing matches or the list is null, it returns false and the
	 * fields keep their old values.
	 */
	public boolean isSupportXMPush() {
		boolean ret = false;
		if (accessInfos != null) {
			for (int i = 0; i < accessInfos.size(); i++) {
				if (PushParameters.XIAOMI_TYPE
						.equalsIgnoreCase(accessInfos.get(i).type)) {
					ret = true;
					XM_APP_ID = accessInfos.get(i).accessid;
					XM_APP_KEY = accessInfos.get(i).accesskey;
					break;
				}
			}
			PushUtils.logDebug(TAG, "isSupportXMPush :" + ret);
		} else {
			PushUtils.logDebug(TAG, "isSupportXMPush accessInfos is null");
		}
		return ret;
	}

	/**
	 * Same scan as isSupportXMPush, for type "xg" and the xg static fields.
	 */
	public boolean isSupportXGPush() {
		boolean ret = false;
		if (accessInfos != null) {
			for (int i = 0; i < accessInfos.size(); i++) {
				if (PushParameters.XG_TYPE
						.equalsIgnoreCase(accessInfos.get(i).type)) {
					ret = true;
					XG_ACCESS_ID = accessInfos.get(i).accessid;
					XG_ACCESS_KEY = accessInfos.get(i).accesskey;
					break;
				}
			}
			PushUtils.logDebug(TAG, "isSupportXGPush :" + ret);
		} else {
			PushUtils.logDebug(TAG, "isSupportXGPush accessInfos is null");
		}
		return ret;
	}
	
	public VersionInfo getVersionInfo(){
		VersionInfo info = new VersionInfo();
		info.version = VERSION;
		info.appid = appId;
		return info;
	}
	
	/**
	 * The user id comes from getUserId, so a queued value wins over the current one.
	 */
	public UserIDParameter getUserIDParameter(){
		DeviceIDInfo info = new DeviceIDInfo(VERSION, appId, deviceId);
		UserIDParameter parameter = new UserIDParameter(info,getUserId());
		return parameter;
		
	}
	
	/**
	 * getAlias here also promotes the queue head into mAlias.
	 */
	public AliasParamter getAliasParameter(){
		DeviceIDInfo info = new DeviceIDInfo(VERSION, appId, deviceId);
		AliasParamter parameter = new AliasParamter(info,getAlias());
		return parameter;
		
	}
	
	/**
	 * Unlike the other builders, app id, device id and package name come from the context-aware
	 * getters, so stored values are used. The operate type becomes "1" for ARRIVE and "2" for any
	 * other type.
	 */
	public ArriveReportParameter getArriveReportParameter(String messageId,ArriveReportParameter.OperateType type,String extra,Context context){
		DeviceIDInfo info = new DeviceIDInfo(VERSION, getAppId(context), getDeviceId(context));
		ArriveReportParameter parameter = new ArriveReportParameter(info, getUserId(), currentTimeSeconds(), getPackageName(context), PushUtils.getAppVersion(context),messageId,String.valueOf(type == ArriveReportParameter.OperateType.ARRIVE ? 1 : 2),extra);
		return parameter;
	}

	public synchronized void setAliveTime(long aliveTime) {
		this.aliveTime = aliveTime;
	}

	/**
	 * Null is stored too; the write commits synchronously.
	 */
	public void setAppId(String appId, Context context) {
		this.appId = appId;
		SharedPreferences.Editor editor = PushUtils.getPrefs(context)
				.edit();
		editor.putString(APP_ID, this.appId);
		editor.commit();
	}

	public void saveSendUserIdSuccess(boolean isSuccess, Context context) {
		if (context == null) {
			PushUtils.logError(TAG, "saveSendUserIdSuccess context is null");
			return;
		}
		try {
			SharedPreferences.Editor editor = PushUtils.getPrefs(context)
					.edit();
			editor.putBoolean(SEND_USER_ID_SUCCESS_KEY, isSuccess);
			editor.commit();
		} catch (Exception e) {
			PushUtils.logError(TAG,
					"saveSendUserIdSuccess error:" + e.toString());
		}
	}

	/**
	 * Memory is updated before the encrypted write, so if encryption fails the new key stays in
	 * memory but not in preferences.
	 */
	public void setAppKey(String appKey, Context context) {
		this.appKey = appKey;
		try {
			SharedPreferences.Editor editor = PushUtils.getPrefs(context)
					.edit();
			editor.putString(APP_KEY_KEY,
					CryptoUtils.encrypt(PushUtils.configKey, this.appKey));
			editor.commit();
		} catch (Exception e) {
			PushUtils.logError(TAG, "setAppKey error:" + e.toString());
		}
	}
	
	/**
	 * A null name becomes "" in memory only, leaving preferences as they were.
	 */
	public void setPackageName(String packageName, Context context) {
		if (packageName != null) {
			this.packageName = packageName;
			if (context != null) {
				SharedPreferences.Editor editor = PushUtils.getPrefs(context)
						.edit();
				editor.putString(PACKAGE_NAME_KEY,packageName);
				editor.commit();
			} 
		} else {
			this.packageName = "";
		}
	}

	public void setAccessInfos(ArrayList<DeviceResponseInfo.AccessInfo> accessInfos ){
		this.accessInfos = accessInfos;
	}
	
	/**
	 * The in-memory value changes even with a null context; only the preference write is skipped.
	 */
	public void setDeviceId(String deviceId, Context context) {
		this.deviceId = deviceId;
		if (context != null) {
			SharedPreferences.Editor editor = PushUtils.getPrefs(context)
					.edit();
			editor.putString(DEVICE_ID_KEY, deviceId);
			editor.commit();
		}

	}

	/**
	 * An empty id gives false. The first lookup deletes rows older than now minus 604800 s (7 * 24
	 * * 3600) and then loads the remaining rows into the cache. That pruning happens only on this
	 * load, because the cache is reused afterwards. Ids match ignoring case, by linear scan.
	 */
	public synchronized boolean hasHistoryMessage(String messageId,Context context) {
		boolean ret = false;
		if (TextUtils.isEmpty(messageId)) {
			return ret;
		}
		if (historyMessages == null) {
			// 7天前的数据删除
			PushDatabaseDao dao = PushDatabaseDao.getInstance(context);
			dao.deleteOlderThan(new HistoryMessage(messageId, null, false, 0), Long.valueOf(PushParameters.currentTimeSeconds()).longValue() - 604800);
			historyMessages = (ArrayList<HistoryMessage>)dao.findAll(new HistoryMessage(messageId, null, false, 0));
		}
		for (int i = 0; i < historyMessages.size(); i++) {
			HistoryMessage item = historyMessages.get(i);
			if (messageId.equalsIgnoreCase(item.msgid)) {
				ret = true;
				break;
			}
		}
		return ret;
	}
	
	/**
	 * Same loading and matching as hasHistoryMessage, but it returns the matching entry; it
	 * returns null for an empty id, a null context or no match.
	 */
	public synchronized  HistoryMessage getHistoryMessage(String messageId, Context context) {
		HistoryMessage historyMessage = null;
		if (TextUtils.isEmpty(messageId) || context == null) {
			return historyMessage;
		}
		if (historyMessages == null) {
			PushDatabaseDao dao = PushDatabaseDao.getInstance(context);
			dao.deleteOlderThan(new HistoryMessage(messageId, null, false, 0), Long.valueOf(PushParameters.currentTimeSeconds()).longValue() - 604800);
			historyMessages = (ArrayList<HistoryMessage>)dao.findAll(new HistoryMessage(messageId, null, false, 0));
		}
		for (int i = 0; i < historyMessages.size(); i++) {
			HistoryMessage item = historyMessages.get(i);
			if (messageId.equalsIgnoreCase(item.msgid)) {
				historyMessage = historyMessages.get(i);
				break;
			}
		}
		return historyMessage;
	}

	public void setTokenBindDue(boolean due) {
		tokenBindDue = due;
	}

	public void setEnableAlias(boolean enable) {
		enableAlias = enable;
	}

	public void setEnableBinderUserId(boolean enableBinderUserID) {
		enableBinderUserId = enableBinderUserID;
	}

	/**
	 * Appends without checks, so duplicates and null are queued as given.
	 */
	public synchronized void pushAlias(String alias) {
		if (aliasQueue != null) {
			aliasQueue.add(alias);
		}
	}
	
	/**
	 * Removes the head, makes it the current alias, and reports whether it matches oldAlias
	 * ignoring case. Queue ["a","b"] with "A" removes "a", sets mAlias "a" and returns true,
	 * leaving ["b"]. With an empty queue, only "" matches, and mAlias is left unchanged.
	 */
	public synchronized boolean exitAliasQueue(String oldAlias) {
		String head = "";
		if (aliasQueue != null && aliasQueue.size() > 0) {
			head = aliasQueue.remove(0);
			this.mAlias = head;
		}
        boolean ret = (head != null && head.equalsIgnoreCase(oldAlias));
		PushUtils.logDebug(TAG, "exitQueueAlias ret :" + ret);
		return ret;
	}
	
	public synchronized  void pushUserId(String userId) {
		if (userIdQueue != null) {
			userIdQueue.add(userId);
		}
	}

	/**
	 * Same as exitAliasQueue for user ids, except the removed head becomes userId.
	 */
	public synchronized boolean exitUserIdQueue(String oldUserId) {
		String head = "";
		if (userIdQueue != null && userIdQueue.size() > 0) {
			head = userIdQueue.remove(0);
			userId = head;
		}
        boolean ret = (head != null && head.equalsIgnoreCase(oldUserId));
		PushUtils.logDebug(TAG, "exitQueueUserID ret :" + ret);
		return ret;
	}

	/**
	 * Read by getTokenParameter, together with xgToken.
	 */
	public void setMiToken(String miToken) {
		this.miToken = miToken;
	}

	public void setLastNotifiedMessageId(String lastNotifiedMessageId) {
		this.lastNotifiedMessageId = lastNotifiedMessageId;
	}
	
	public  void setXgToken(String xgToken){
		this.xgToken = xgToken;
	}
	
	public  void setPushType(String pushType) {
		this.pushType = pushType;
	}
}

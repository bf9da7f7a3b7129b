/*
 * Static helpers for a push client: they load configured URIs into shared fields, collect device
 * identifiers and network data into a DeviceInfo, and show or broadcast notifications for
 * pass-through messages. All state sits in public static fields shared by every caller: the
 * location helper, the launcher icon id and activity name, and the URIs. init creates
 * locationHelper, so buildDeviceInfo can attach a location and refreshLocation can act only after
 * init has run. notifyPassThrough and sendClickedBroadcast look up the launcher activity on first
 * use. Both route clicks to NotificationClickedReceiver, with the message id as the intent type.
 * From Android M on, checkPermission gates each read that needs a runtime permission.
 */
package com.dortefen.wbpush;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.dortefen.wbpush.crypto.CryptoUtils;
import com.dortefen.wbpush.parameter.bean.DeviceInfo;
import com.dortefen.wbpush.receiver.NotificationClickedReceiver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Random;

public class PushUtils {
	public static String TAG = "PushUtils";

	/**
	 * Gates only logDebug output; logError always writes.
	 */
	public static boolean DEBUG = false;
	public static boolean sendReportEnabled = false;
	public static boolean pushEnabled = true;
	/**
	 * Null until init creates it. LocationFailureCallback stops it through this field.
	 */
	public static LocationHelper locationHelper;
	/**
	 * Zero means not looked up yet; findLauncherIconId then runs and also sets
	 * launcherActivityName. If no launcher activity matches, this stays 0 and the lookup repeats
	 * on every later call.
	 */
	public static int launcherIconId = 0;
	/**
	 * Set only by findLauncherIconId; notifyPassThrough uses it as the class of its launch intent.
	 */
	public static String launcherActivityName;
	/**
	 * Filled by readConfig from a string resource and passed as the key to each
	 * CryptoUtils.encrypt call there.
	 */
	public static String configKey = "";

	/**
	 * These stay empty until readConfig stores the CryptoUtils.encrypt result of the matching
	 * string resource; readConfig assigns every one of them except reportUri.
	 */
	public static String deviceIdUri = "";
	public static String bindTokenUri = "";
	public static String bindUserUri = "";
	public static String bindAliasUri = "";
	public static String reportUri = "";
	public static String msgReportUri = "";
	public static String liveReportUri = "";

	/**
	 * Cache for isMiui: once miuiChecked is true, later calls return miuiDetected without running
	 * getprop again.
	 */
	private static boolean miuiDetected = false;
	private static boolean miuiChecked = false;

	/**
	 * Walks interfaces and their addresses in enumeration order and returns the first non-loopback
	 * one, IPv4 or IPv6. Returns an empty string when nothing qualifies or the enumeration throws
	 * SocketException.
	 */
	public static String getIpByInternet(Context context) {
		try {
			Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces();
			while (en.hasMoreElements()) {
				Enumeration<InetAddress> enumIpAddr = en.nextElement()
						.getInetAddresses();
				while (enumIpAddr.hasMoreElements()) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (inetAddress.isLoopbackAddress())
						continue;
					PushUtils.logDebug(PushUtils.TAG, "getIPByInternet:"
							+ inetAddress.getHostAddress().toString());
					return inetAddress.getHostAddress().toString();
				}
			}
		} catch (SocketException ex) {
			PushUtils.logError("getIPByInternet IpAddress", ex.toString());
		}
		return "";
	}

	/**
	 * Tries the Wi-Fi DHCP address first. It scans the network interfaces only when getWifiIp
	 * returns an empty string, which happens when Wi-Fi is off.
	 */
	public static String getIp(Context context) {
		String ip = PushUtils.getWifiIp(context);
		if (TextUtils.isEmpty(ip)) {
			ip = getIpByInternet(context);
		}
		PushUtils.logDebug(PushUtils.TAG, "getIP:" + ip);
		return ip;
	}

	/**
	 * Feeds only the debug log in notifyPassThrough. Gives the package of the top activity of the
	 * most recent task, or null when no task is listed.
	 */
	private static String getTopPackageName(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// A process woken by a push has no task: then there is no top package to log.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks.isEmpty()) {
			return null;
		}
		ComponentName componentInfo = tasks.get(0).topActivity;
		return componentInfo.getPackageName();
	}

	/**
	 * Below M, permissions are granted at install, so the result is true. From M on, all five must
	 * be granted. The && chain stops at the first missing permission, so checkPermission logs only
	 * that one.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public static boolean hasAllPermissions(Context context) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}
		return PushUtils.checkPermission(context,
				"android.permission.WRITE_EXTERNAL_STORAGE")
				&& PushUtils.checkPermission(context,
						"android.permission.READ_PHONE_STATE")
				&& PushUtils.checkPermission(context,
						"android.permission.WRITE_SETTINGS")
				&& PushUtils.checkPermission(context,
						"android.permission.ACCESS_FINE_LOCATION")
				&& PushUtils.checkPermission(context,
						"android.permission.ACCESS_COARSE_LOCATION");
	}

	/**
	 * Matches this process's pid against the running app processes. Returns an empty string when
	 * the manager or its list is null, or when no entry matches.
	 */
	private static String getCurProcessName(Context context) {
		int pid = android.os.Process.myPid();

		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		if (activityManager == null) {
			PushUtils.logError(PushUtils.TAG,
					"getCurProcessName activityManager is null");
			return "";
		}

		if (activityManager.getRunningAppProcesses() == null) {
			PushUtils.logError(PushUtils.TAG,
					"getCurProcessName getRunningAppProcesses is null");
			return "";
		}

		for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
				.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				PushUtils.logDebug(PushUtils.TAG,
						"getCurProcessName appProcess.processName:"
								+ appProcess.processName);
				return appProcess.processName;
			}
		}
		return "";
	}

	/**
	 * Returns false only when the text after the first colon is xg_service_v2 or pushservice,
	 * compared ignoring case. For example, "com.app:PushService" gives false, while "com.app" has
	 * no colon and gives true. An empty name from getCurProcessName also gives true.
	 */
	public static boolean canUseInProcess(Context context) {
		boolean ret = true;
		String processName = PushUtils.getCurProcessName(context);
		int i = processName.indexOf(':');
		if (i >= 0) {
			if (("xg_service_v2").equalsIgnoreCase(processName
					.substring(i + 1))) {
				ret = false;
			}
			if (("pushservice").equalsIgnoreCase(processName
					.substring(i + 1))) {
				ret = false;
			}
		}
		PushUtils.logDebug(PushUtils.TAG, "canUse processName:" + processName
				+ " ret:" + ret);
		return ret;
	}

	/**
	 * Opens the shared "WBPUSH" file. From Honeycomb on, MODE_MULTI_PROCESS asks Android to reload
	 * it when another process has written, since callers may live in several processes. A null
	 * context gives null.
	 */
	public static SharedPreferences getPrefs(Context context) {
		if (context == null) {
			return null;
		}

		SharedPreferences pref;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			pref = context.getSharedPreferences("WBPUSH",
					Context.MODE_MULTI_PROCESS);
		} else {
			pref = context.getSharedPreferences("WBPUSH", Context.MODE_PRIVATE);
		}

		return pref;
	}

	/**
	 * A null context gives null instead of throwing.
	 */
	public static String getAndroidId(Context context) {
		if (context != null)
			return android.provider.Settings.Secure.getString(
					context.getContentResolver(),
					android.provider.Settings.Secure.ANDROID_ID);
		return null;
	}

	/**
	 * Returns the default adapter's address when BLUETOOTH is granted, and an empty string
	 * otherwise. Every Throwable is caught, including the NullPointerException from a null adapter
	 * on devices without Bluetooth, but only SecurityException is logged.
	 */
	@SuppressLint("MissingPermission")
	@SuppressWarnings("deprecation")
	public static String getBtMac(Context context) {
		String mac = "";
		try {
			if (PushUtils.checkPermission(context,
					"android.permission.BLUETOOTH")) {
				BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
				mac = ba.getAddress();
			}
		} catch (SecurityException se) {
			PushUtils.logError(PushUtils.TAG, "getBTMAC error:" + se.toString());
		} catch (Throwable e) {
		}
		return mac;
	}

	/**
	 * Run this before any URI field is read, or those fields stay empty. Each resource goes
	 * through CryptoUtils.encrypt with configKey. If one step throws, fields already assigned keep
	 * their new values and the rest keep their old ones.
	 */
	public static void readConfig(Context context) {
		try {
			PushUtils.configKey = context.getString(R.string.wbvb_key);
			PushUtils.deviceIdUri = CryptoUtils.encrypt(PushUtils.configKey,
					context.getString(R.string.wbvb_get_device_id_uri));
			PushUtils.bindTokenUri = CryptoUtils.encrypt(PushUtils.configKey,
					context.getString(R.string.wbvb_bind_token_uri));
			PushUtils.bindUserUri = CryptoUtils.encrypt(PushUtils.configKey,
					context.getString(R.string.wbvb_bind_user_uri));
			PushUtils.bindAliasUri = CryptoUtils.encrypt(PushUtils.configKey,
					context.getString(R.string.wbvb_bind_alias_uri));
			PushUtils.msgReportUri = CryptoUtils.encrypt(PushUtils.configKey,
					context.getString(R.string.wbvb_msg_report_uri));
			PushUtils.liveReportUri = CryptoUtils.encrypt(PushUtils.configKey,
					context.getString(R.string.wbvb_live_report_uri));
			PushUtils.logDebug(PushUtils.TAG, "getDeviceID:" + PushUtils.deviceIdUri
					+ " bindToken:" + PushUtils.bindTokenUri + " bindUserID:"
					+ PushUtils.bindUserUri + " bindAlias:"
					+ PushUtils.bindAliasUri + " msgReport:"
					+ PushUtils.msgReportUri + " liveReport:"
					+ PushUtils.liveReportUri);
		} catch (Exception e) {
			PushUtils.logError(PushUtils.TAG, "readConfig Crypto.encrypt error:"
					+ e.toString());
		}
	}

	/**
	 * MIUI counts as detected when any of three properties reads non-null. || stops at the first
	 * hit, so at most three getprop processes run, and only on the first call.
	 */
	public static boolean isMiui() {
		if (!miuiChecked) {

			PushUtils.miuiDetected = (PushUtils.getSystemProperty("ro.miui.ui.version.code") != null)
					|| (PushUtils.getSystemProperty("ro.miui.ui.version.name") != null)
					|| (PushUtils.getSystemProperty("ro.miui.internal.storage") != null);

			PushUtils.miuiChecked = true;
		}

		return PushUtils.miuiDetected;
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;

	}

	public static String getBrand() {
		return Build.BRAND;
	}

	/**
	 * pseudo-unique id: "35" followed by 13 digits
	 */
	public static String getPseudoUniqueId() {
		// Each digit is one Build string's length mod 10; for example, a BRAND of "google" (6
		// chars) adds the digit 6. Devices whose thirteen lengths match produce the same id.
		String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) + (Build.USER.length() % 10);

		return m_szDevIDShort;
	}

	/**
	 * Queries every launcher activity, sorts them by display label, and takes the first whose
	 * package equals pkgName ignoring case. With several launcher activities in one package, the
	 * alphabetically first label wins. A null context or no match gives 0 and leaves
	 * launcherActivityName unchanged.
	 */
	private static int findLauncherIconId(String pkgName, Context ctx) {
		if (ctx != null) {
			PackageManager packageManager = ctx.getPackageManager();
			Intent launchIntent = new Intent(Intent.ACTION_MAIN, null);
			launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);

			List<ResolveInfo> infos = packageManager.queryIntentActivities(
					launchIntent, 0);
			Collections.sort(infos, new ResolveInfo.DisplayNameComparator(
					packageManager));
			for (ResolveInfo info : infos) {
				String packageName = info.activityInfo.packageName;
				if (!TextUtils.isEmpty(packageName)
						&& packageName.equalsIgnoreCase(pkgName)) {
					int iconResId = info.getIconResource();
					PushUtils.launcherActivityName = info.activityInfo.name;
					PushUtils.logDebug(PushUtils.TAG,
							"getLauncherIconID pkgName:" + packageName
									+ " activityName:"
									+ PushUtils.launcherActivityName);
					return iconResId;
				}
			}
		}

		return 0;
	}

	/**
	 * Builder path for API 17 and later. FLAG_AUTO_CANCEL is added after build() so that a tap
	 * dismisses the notification.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private static Notification build17Notification(int icon, long when,
			CharSequence title, CharSequence text, PendingIntent contentIntent,
			Context context) {
		PushUtils.logDebug(PushUtils.TAG, "build17Notification");
		Notification.Builder builder = new Notification.Builder(context);
		builder.setContentText(text);
		builder.setContentTitle(title);
		builder.setDefaults(Notification.DEFAULT_SOUND
				| Notification.DEFAULT_VIBRATE);
		builder.setContentIntent(contentIntent);
		builder.setSmallIcon(icon);
		builder.setWhen(when);
		Notification notification = builder.build();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		return notification;
	}

	/**
	 * Creates the shared helper only once; later calls reuse it even when given another context.
	 * With both location permissions it starts a request, passing true and callback. Otherwise a
	 * non-null callback gets (false, "failed") at once.
	 */
	public static void init(Context context,
			final LocationHelper.LocationCallback callback) {
		PushUtils.logDebug(PushUtils.TAG, "init begin");
		if (null == locationHelper) {
			PushUtils.locationHelper = new LocationHelper(context);
		}
		if (PushUtils.checkPermission(context,
				"android.permission.ACCESS_COARSE_LOCATION")
				&& PushUtils.checkPermission(context,
						"android.permission.ACCESS_FINE_LOCATION")) {
			locationHelper.requestLocation(true, callback);
		} else if (null != callback) {
			callback.onResult(false, "failed");
		}
	}

	public static void notifyPassThrough(Push.PushMessage message, String title,
			String text, Context context, String webUri, String intentUri) {
		// Does nothing unless message and context are non-null and the message type is
		// PassThrough.
		if ((null != message) && (null != context)) {
			if (message.messageType == Push.MessageType.PassThrough) {
				if (PushUtils.launcherIconId == 0) {
					PushUtils.launcherIconId = PushUtils.findLauncherIconId(
							PushUtils.getPackageName(context), context);
				}

				NotificationManager notificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				if (notificationManager == null) {
					PushUtils.logError(PushUtils.TAG,
							"NotificationPassThrough notificationManager is null");
					return;
				}

				// The small icon is always this library drawable, not the looked-up
				// launcherIconId.
				int showIconId = R.drawable.ic_launcher;

				long when = System.currentTimeMillis();

				Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
				notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				notificationIntent.setClassName(
						PushUtils.getPackageName(context),
						PushUtils.launcherActivityName);
				notificationIntent
						.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

				// Request code 0 and an identical launch intent make successive notifications
				// share one PendingIntent.
				PendingIntent contentIntent = PendingIntent.getActivity(
						context.getApplicationContext(), 0, notificationIntent,
						PushUtils.pendingIntentFlags());

				Notification notification;
				// The API 17 check picks the builder; older platforms take the deprecated
				// constructor path.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
					notification = build17Notification(showIconId, when,
							title, text, contentIntent,
							context);
				else
					notification = build16Notification(showIconId, when,
							title, text, contentIntent,
							context);

				PushUtils.logDebug(PushUtils.TAG,
						"notificationPassThrough ActivityPackageName:"
								+ PushUtils.getTopPackageName(context)
								+ " getAPPPackageName:"
								+ PushUtils.getPackageName(context)
								+ " intentUri:" + intentUri);

				Intent broadcastIntent = new Intent(context,
						NotificationClickedReceiver.class);
				broadcastIntent
						.setAction(NotificationClickedReceiver.notificationClickedAction);
				// The type takes part in intent matching, so each messageID gets its own
				// PendingIntent despite request code 0. Without FLAG_UPDATE_CURRENT, a matching
				// existing PendingIntent keeps its original extras.
				broadcastIntent.setType(message.messageID);
				broadcastIntent.putExtra("web_uri", webUri);
				broadcastIntent.putExtra("intent_uri", intentUri);

				// Replaces the launch intent that the builders set, so a tap sends the broadcast
				// to NotificationClickedReceiver instead of opening the activity directly.
				notification.contentIntent = PendingIntent.getBroadcast(
						context, 0, broadcastIntent, PushUtils.pendingIntentFlags());
				// A random id for each notification, so a new message does not replace an earlier
				// one unless two draws in [0, Integer.MAX_VALUE) collide.
				int notifyID = new Random().nextInt(Integer.MAX_VALUE);
				notificationManager.notify(notifyID, notification);
				PushUtils.logDebug(PushUtils.TAG,
						"NotificationPassThrough notifyID:" + notifyID);
			}
		}
	}

	/**
	 * Apps targeting S or later must state the mutability of a PendingIntent; these need no fill-in.
	 */
	private static int pendingIntentFlags() {
		// FLAG_IMMUTABLE exists from M on, so earlier versions pass no flags.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
	}

	/**
	 * Sends directly the same broadcast that a notification tap would fire: the same action,
	 * messageID as the type, and the two uri extras. pushType, msgType and messageContent do not
	 * go into the intent. The launcher lookup only fills the shared static fields.
	 */
	public static void sendClickedBroadcast(String pushType, Push.MessageType msgType,
			String messageID, String messageContent, Context context,
			String webUri, String intentUri) {
		PushUtils.logDebug(PushUtils.TAG, "sendBroadcast intentUri:" + intentUri);
		if (PushUtils.launcherIconId == 0) {
			PushUtils.launcherIconId = PushUtils.findLauncherIconId(
					PushUtils.getPackageName(context), context);
		}
		Intent intent = new Intent(context, NotificationClickedReceiver.class);
		intent.setAction(NotificationClickedReceiver.notificationClickedAction);
		intent.setType(messageID);
		intent.putExtra("web_uri", webUri);
		intent.putExtra("intent_uri", intentUri);
		context.getApplicationContext().sendBroadcast(intent);
	}

	/**
	 * Used only below API 17, as chosen by the caller's version check. FLAG_AUTO_CANCEL is added
	 * so that a tap dismisses the notification.
	 */
	@SuppressWarnings("deprecation")
	private static Notification build16Notification(int icon, long when,
			CharSequence title, CharSequence text, PendingIntent contentIntent,
			Context context) {
		PushUtils.logDebug(PushUtils.TAG, "build16Notification");
		Notification notification = new Notification(icon, title, when);
		notification.defaults = (Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
		notification.icon = icon;
		notification.tickerText = title;
		notification.when = when;
		notification.contentIntent = contentIntent;
		// Before the builder, the title and text are set as the notification's content view.
		notification.setLatestEventInfo(context, title, text, contentIntent);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		return notification;
	}

	/**
	 * Builds a fresh DeviceInfo on each call. imei and bt_mac come back empty when their
	 * permission is missing, and sdkversion is always "3". A location is attached only once init
	 * has created the helper and getLocation returns non-null.
	 */
	public static DeviceInfo buildDeviceInfo(Context context, String appid,
			String pn) {
		DeviceInfo deviceInfo = new DeviceInfo();
		deviceInfo.brand = PushUtils.getBrand();
		deviceInfo.imei = PushUtils.getImei(context);
		deviceInfo.mac = PushUtils.getMacAddress(context);
		deviceInfo.appver = PushUtils.getAppVersion(context);
		deviceInfo.devtmodel = PushUtils.getDeviceModel();
		deviceInfo.osver = PushUtils.getOsVersion();
		deviceInfo.appid = appid;
		deviceInfo.pn = pn;
		deviceInfo.ip = PushUtils.getIp(context);
		deviceInfo.sdkversion = String.valueOf(3L);
		deviceInfo.android_id = PushUtils.getAndroidId(context);
		deviceInfo.bt_mac = PushUtils.getBtMac(context);
		deviceInfo.pseudo_unique_id = PushUtils.getPseudoUniqueId();

		Location location = null;
		if (null != locationHelper) {
			location = locationHelper.getLocation();
		}
		if (null != location) {
			deviceInfo.location = new DeviceInfo.Location();
			deviceInfo.location.lat = String.valueOf(location.getLatitude());
			deviceInfo.location.lon = String.valueOf(location.getLongitude());
		}
		return deviceInfo;
	}

	@TargetApi(Build.VERSION_CODES.M)
	public static boolean checkPermission(Context context, String permission) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}

		if (ContextCompat.checkSelfPermission(context, permission)
				!= PackageManager.PERMISSION_GRANTED) {
			PushUtils.logDebug(PushUtils.TAG, "checkSelfPermission permission "
					+ permission + " is not allowed");
			return false;
		}
		return true;
	}

	/**
	 * pos goes in front of the message; the log tag is always TAG.
	 */
	public static void logDebug(String pos, String message) {
		if (PushUtils.DEBUG) {
			Log.d(PushUtils.TAG, pos + ":" + message);
		}
	}

	public static void logError(String pos, String message) {
		Log.e(PushUtils.TAG, pos + ":" + message);
	}

	/**
	 * Runs the getprop command and returns its first output line. The result is null on
	 * IOException or when the output has no line. The reader is closed in the try and again in
	 * finally; a second close of a BufferedReader has no effect.
	 */
	private static String getSystemProperty(String name) {
		String line;
		BufferedReader input = null;
		try {
			Process p = Runtime.getRuntime().exec("getprop " + name);
			input = new BufferedReader(new InputStreamReader(
					p.getInputStream()), 1024);
			line = input.readLine();
			input.close();
		} catch (IOException ex) {
			PushUtils.logDebug(PushUtils.TAG, "Unable to read sysprop " + name
					+ ex.toString());
			System.out.println("Unable to read sysprop " + name);
			return null;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					Log.e(PushUtils.TAG, "Exception while closing InputStream", e);
				}
			}
		}
		return line;
	}

	public static String urlDecode(String str) {
		String result = "";
		// Null or empty input gives an empty string, as does any decode failure below.
		if ((null == str) || str.equals("")) {
			PushUtils.logDebug(PushUtils.TAG, "toURLEncoded error:" + str);
			return result;
		}

		try {
			// Decodes as UTF-8, where a plus sign also becomes a space; for example, "a%20b+c"
			// becomes "a b c".
			result = java.net.URLDecoder.decode(str, "UTF-8");
		} catch (Exception ex) {
			PushUtils.logError(PushUtils.TAG, "toURLEncoded error:" + str
					+ " exception:" + ex);
		}

		return result;
	}

	private static String intToIp(int i) {

		// WifiInfo keeps the IPv4 address with its first octet in the lowest byte, so the bytes
		// are read from low to high. For example, 0x0100A8C0 gives 192.168.0.1. The mask after >>
		// drops the sign bits carried into the top byte.
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
				+ "." + (i >> 24 & 0xFF);
	}

	// 使用该方法不能打开位置权限
	public static void refreshLocation(Context context) {
		// Before init, locationHelper is null and nothing happens. With both permissions it
		// requests again with false and stops the helper when the result arrives, through
		// LocationFailureCallback. Without them it stops the helper.
		if (null != PushUtils.locationHelper) {
			if (PushUtils.checkPermission(context,
					"android.permission.ACCESS_COARSE_LOCATION")
					&& PushUtils.checkPermission(context,
							"android.permission.ACCESS_FINE_LOCATION")) {
				locationHelper.requestLocation(false,
						new LocationFailureCallback());
			} else {
				locationHelper.stopLocation();
			}
		}
	}

	// 获取当前版本号
	public static String getAppVersion(Context context) {
		// Returns an empty string when the version name is null or empty, or when the package
		// lookup throws.
		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return versionName;
	}

	// 获取App包名
	public static String getPackageName(Context context) {
		if (context == null)
			return null;
		return context.getPackageName();
	}

	public static String getImei(Context context) {
		// With READ_PHONE_STATE granted, returns getDeviceId as is, which may be null. Without the
		// permission, on any exception, or for a null context, it returns an empty string.
		String deviceId = "";
		if (context == null) {
			PushUtils.logError(PushUtils.TAG, "getIMEI error:context is null");
		} else {
			TelephonyManager teleManager;
			if (PushUtils.checkPermission(context,
					"android.permission.READ_PHONE_STATE")) {
				teleManager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				try {
					return teleManager.getDeviceId();
				} catch (Exception e) {
					PushUtils.logError(PushUtils.TAG, "getIMEI error:" + e.toString());
				}
			} else {
				PushUtils.logDebug(PushUtils.TAG,
						"getIMEI READ_PHONE_STATE is no allow!");
			}
		}
		return deviceId;
	}

	public static String getMacAddress(Context context) {
		// Takes the MAC from the current Wi-Fi connection info; the empty default remains only for
		// a null context.
		String macAddress = "";
		if (context == null) {
			PushUtils.logError(PushUtils.TAG, "getMAC error:context is null");
		} else {
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			macAddress = wifiInfo.getMacAddress();
		}
		return macAddress;
	}

	public static String getWifiIp(Context context) {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		// 返回 Wifi 是否已打开。
		boolean enabled = wifiManager.isWifiEnabled();
		// Stays empty while Wi-Fi is off. Otherwise it is the DHCP address converted by intToIp.
		String strIp = "";
		if (enabled) {
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			// 获得动态ip地址
			int dhcpIpAddress = wifiInfo.getIpAddress();
			strIp = intToIp(dhcpIpAddress);
			PushUtils.logDebug(PushUtils.TAG, "getIPByWIFI:" + strIp);
		}
		return strIp;
	}
}

package com.dortefen.wbpush;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;
import com.dortefen.wbpush.database.PushDatabaseDao;
import com.dortefen.wbpush.http.HttpRequester;
import com.dortefen.wbpush.logic.MultiInstanceSyncLogic;
import com.dortefen.wbpush.parameter.PushParameters;
import com.dortefen.wbpush.parameter.bean.AliveReportParameter;
import com.dortefen.wbpush.parameter.bean.ArriveReportParameter;
import com.dortefen.wbpush.parameter.bean.DeviceResponseInfo;
import com.dortefen.wbpush.parameter.bean.HistoryMessage;
import com.dortefen.wbpush.parameter.bean.TokenParameter;
import com.dortefen.wbpush.receiver.PushErrorCodes;
import com.dortefen.wbpush.receiver.callback.ReportCallback;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Singleton that also receives channel events through ReportCallback (onMessageArrive,
 * onReportMessage); the callback and notifier objects it passes to HttpRequester, XGPushManager,
 * PushUtils and its Handler are all constructed with this instance.
 */
public class Push implements ReportCallback {
    static String TAG = Push.class.getSimpleName();
    /**
     * When true, the server requests in reportAlive, getDeviceID, bindToken, bindUserID, bindAlias
     * and reportMessage are skipped or replaced by local simulated results. It is separate from
     * PushUtils.DEBUG, which enableDebug sets, and nothing in this class changes it.
     */
    private static boolean DEBUG = false;

    /**
     * onMessageArrive may turn a PassThrough message into Notify before giving it to listeners.
     */
    public static enum MessageType {
        Notify,
        PassThrough,
    }

    public interface PushErrorListener {
        void onError(int errorCode, String errorString);
    }

    public interface DeviceIDAvalibleListener {

        void onDeviceIDAvalible(String deviceID);

    }

    /**
     * Object given to MessageListeners; onMessageArrive fills only messageType, messageID,
     * messageContent and a messageInfos map holding the pushType key, so alert, sound and badge
     * keep their default values.
     */
    public static class PushMessage {
        public MessageType messageType;
        public String messageID;
        public String messageContent;
        public String alert;
        public String sound;
        public int badge;
        public Map<String, String> messageInfos;

    }

    public interface NotificationClickedListener {

        void onNotificationClicked(String message);

    }

    public interface MessageListener {

        void OnMessage(PushMessage message);

    }

    /**
     * Set by registerPush from PushUtils.canUseInProcess; while false, binderAlias and
     * binderUserID return at once. It is static and unregisterPush does not reset it.
     */
    private static boolean pushEnabled;

    private final Object lock = new Object();

    /**
     * Binding lifecycle: UNREGISTER until a token is handled, REQUESTBINDER when a user id was
     * requested before that, REGISTER once token handling is done, and BINDER once a user id
     * binding is done or found still current.
     */
    enum PushStatus {
        UNREGISTER, REGISTER, REQUESTBINDER, BINDER;
    }

    PushStatus pushStatus = PushStatus.UNREGISTER;
    private Handler handler;
    Context mContext;
    private static Push instance;
    PushErrorListener errorListener;
    NotificationClickedListener notificationClickedListener;
    DeviceIDAvalibleListener deviceIDAvalibleListener;
    static ArrayList<MessageListener> messageListeners;
    /**
     * Counts token arrivals that passed the needUpdate check since the last registerPush; in this
     * class only the value 1, the first such token, triggers the registerPushOk notification.
     */
    int gettedTokenCount = 0;
    private TimerTask timerTask;
    private Timer timer;

    private Push() {
        // A Handler on the main looper, so every notifier and message callback posted through it
        // runs on the main thread whichever thread called in.
        handler = new Handler(Looper.getMainLooper());
        messageListeners = new ArrayList<MessageListener>();
    }

    /**
     * Posts an AliveReportParameter unless the timing check or another instance's mark says not
     * to. The new parameter is saved before posting, so the next call measures time from this
     * attempt even when the post fails. It returns at once when mContext is null, as after
     * unregisterPush.
     */
    final synchronized void reportAlive() {
        if (mContext == null) {
            return;
        }
        AliveReportParameter parameter = PushParameters.getInstance().getAliveReportParameter(mContext);


        // The stored records are looked up with the fresh parameter; only the first record's time
        // is used below.
        int size = PushDatabaseDao.getInstance(mContext).getCount(parameter);
        ArrayList<AliveReportParameter> list = (ArrayList<AliveReportParameter>) PushDatabaseDao.getInstance(mContext).findAll(parameter);
        if (DEBUG) {
            if (size != 0) {
                String json = JSON.toJSONString(list.get(0));
                PushUtils.logDebug(TAG, "reportAliveMessage db AliveReportParameter:" + json);

            }
        } else {
            if (size > 0 && list != null) {
                // Both times go through Integer.parseInt, so a non-numeric time string throws
                // NumberFormatException. A report is skipped only while the interval has not
                // passed and less than a whole day separates the times: saved 1000 and current
                // 4600 give 3600/86400 = 0 days, so it returns; once a full day has passed it
                // reports even inside the interval.
                long savedAliveTime = Integer.parseInt((list.get(0)).time);
                long currentTime = Integer.parseInt(parameter.time);
                if (savedAliveTime + PushParameters.ALIVE_REPORT_INTERVAL > currentTime) {
                    long surplusOfday = (currentTime - savedAliveTime) / 60 / 60 / 24;
                    if (surplusOfday == 0) {
                        PushUtils.logDebug(TAG, "reportAliveMessage is not time");
                        return;
                    }
                }
            }
        }
        // Cross-instance guard: if report_alive_point is already marked as accessed (checked with
        // 300L) another instance is reporting and this one stops; otherwise it marks the key
        // first. The null checks let the report go ahead when no sync logic is available.
        if (MultiInstanceSyncLogic.getInstance(mContext) != null && MultiInstanceSyncLogic.getInstance(mContext).isAccessed("report_alive_point", 300L)) {
            PushUtils.logDebug(TAG, "other instance is report alive message");
            return;
        } else {
            if (MultiInstanceSyncLogic.getInstance(mContext) != null)
                MultiInstanceSyncLogic.getInstance(mContext).saveAccessed("report_alive_point", true);
        }
        PushDatabaseDao.getInstance(mContext).save(parameter);
        String json = JSON.toJSONString(parameter);
        PushUtils.logDebug(TAG, "reportAliveMessage ArriveReportParameter:" + json);
        if (DEBUG) {
            return;
        } else {
            HttpRequester.post(PushUtils.liveReportUri, new ReportAliveCallback(this, parameter),
                    json, PushParameters.AUTHORIZATION_HEADER,
                    PushParameters.getInstance().getAppKey(mContext));
        }
    }

    /**
     * Gets the device id and channel access infos. Normal builds post the DeviceIDParameter JSON
     * to deviceIdUri and leave the rest to DeviceIdCallback; with DEBUG a DeviceResponseInfo is
     * built locally from the XM and XG constants in PushParameters and the follow-up steps run
     * inline.
     */
    final void getDeviceID() {
        String json = JSON.toJSONString(PushParameters.getInstance().getDeviceIDParameter(mContext));
        PushUtils.logDebug(TAG, "getDeviceID DeviceIDParameter:" + json);
        if (DEBUG) {
            PushParameters.getInstance().setDeviceId("1111111", mContext);
            PushParameters.getInstance().setEnableBinderUserId(false);
            ArrayList<DeviceResponseInfo.AccessInfo> pushs = new ArrayList<DeviceResponseInfo.AccessInfo>();
            DeviceResponseInfo.AccessInfo mi = new DeviceResponseInfo.AccessInfo(PushParameters.XIAOMI_TYPE, PushParameters.XM_APP_KEY, PushParameters.XM_APP_ID);
            pushs.add(mi);
            DeviceResponseInfo.AccessInfo xg = new DeviceResponseInfo.AccessInfo(PushParameters.XG_TYPE, PushParameters.XG_ACCESS_KEY, PushParameters.XG_ACCESS_ID);
            pushs.add(xg);
            PushParameters.getInstance().setAccessInfos(pushs);
            DeviceResponseInfo response = new DeviceResponseInfo(10, "ok", PushParameters.getInstance().getDeviceId(mContext), PushParameters.getInstance().isEnableBinderUserId(), pushs);
            // Saving the response keyed by its device id is what lets hasDeviceID and
            // registerPushFromCache find it later.
            PushDatabaseDao.getInstance(mContext).save(response);
            MultiInstanceSyncLogic.getInstance(mContext).saveAccessed("get_device_id_point", false);
            if (!hasPermission(mContext)) {
                PushUtils.logError(TAG, "getDeviceID no permission not excute");
                return;
            }
            if (deviceIDAvalibleListener != null) {
                deviceIDAvalibleListener.onDeviceIDAvalible(response.devid);
            }
            // In this path the listener is told first, then PushHelper.done, the alive report and
            // finally channel registration.
            PushHelper.done();
            reportAlive();
            registerPushChannels(mContext);
        } else {
            HttpRequester.post(PushUtils.deviceIdUri,
                    new DeviceIdCallback(this), json,
                    PushParameters.AUTHORIZATION_HEADER,
                    PushParameters.getInstance().getAppKey(mContext));
        }
    }

    /**
     * Restores the device id, the user-id binding permission and the access infos from the
     * DeviceResponseInfo stored under the current device id, then registers channels, notifies the
     * listener, calls PushHelper.done and reports alive. The record and its push list must exist:
     * a missing record or a null list throws NullPointerException at the first dereference.
     */
    final void registerPushFromCache() {
        PushUtils.logDebug(TAG, "registerPush three is appid in catch");
        String deviceId = PushParameters.getInstance().getDeviceId(mContext);
        DeviceResponseInfo parameter = PushParameters.getInstance().newDeviceResponseInfo(0, "", "", false, null);
        parameter = (DeviceResponseInfo) PushDatabaseDao.getInstance(mContext).find(parameter, deviceId);
        PushUtils.logDebug(TAG, "parameter.devid:" + parameter.devid
                + " binduser:" + parameter.binduser);
        for (int i = 0; i < parameter.push.size(); i++) {
            DeviceResponseInfo.AccessInfo item = parameter.push.get(i);
            PushUtils.logDebug(TAG, "registerPush " + i + " tyep:"
                    + item.type + " accessid" + item.accessid + " accesskey:"
                    + item.accesskey);

        }

        // These setters must run before registerPushChannels, which reads its channel settings
        // from PushParameters.
        PushParameters.getInstance().setDeviceId(deviceId, mContext);
        PushParameters.getInstance().setEnableBinderUserId(parameter.binduser);
        PushParameters.getInstance().setAccessInfos(parameter.push);
        if (!hasPermission(mContext)) {
            PushUtils.logError(TAG, "registerPush no permission not excute");
            return;
        }
        registerPushChannels(mContext);
        if (deviceIDAvalibleListener != null) {
            deviceIDAvalibleListener.onDeviceIDAvalible(parameter.devid);

        }
        PushHelper.done();
        reportAlive();
    }

    /**
     * Posts the current TokenParameter to bindTokenUri, guarded across instances by
     * bind_token_point. With DEBUG it instead simulates success using the same status steps that
     * onTokenArrive takes when no binding is due.
     */
    private void bindToken() {

        if (MultiInstanceSyncLogic.getInstance(mContext) != null && MultiInstanceSyncLogic.getInstance(mContext).isAccessed("bind_token_point", 300L)) {
            PushUtils.logDebug(TAG, "bindToken other instance has binded Token");
            return;
        } else {
            if (MultiInstanceSyncLogic.getInstance(mContext) != null)
                MultiInstanceSyncLogic.getInstance(mContext).saveAccessed("bind_token_point", true);
        }
        PushUtils.logDebug(TAG, "bindToken");
        TokenParameter parameter = PushParameters.getInstance().getTokenParameter(mContext);
        String json = JSON.toJSONString(parameter);
        PushUtils.logDebug(TAG, "bindToken TokenParameter:" + json);
        if (DEBUG) {
            // Only the first accepted token of a registration reports registerPushOk.
            if (gettedTokenCount == 1) {
                onError(PushErrorCodes.registerPushOk, PushErrorCodes.getInstance()
                        .getErrorMessage(mContext, PushErrorCodes.registerPushOk));
            }
            // A user id requested while UNREGISTER left the status at REQUESTBINDER; now that a
            // token exists it is bound. BINDER is kept and every other status becomes REGISTER.
            if (pushStatus == PushStatus.REQUESTBINDER) {
                pushStatus = PushStatus.REGISTER;
                bindUserID();
            } else if (pushStatus == PushStatus.BINDER) {//什么也不用干
            } else {
                pushStatus = PushStatus.REGISTER;
            }
            // binderAlias sets this flag when an alias is requested before a token is handled, so
            // the waiting alias is sent here.
            if (PushParameters.getInstance().isEnableAlias()) {
                bindAlias();
            }
        } else {
            HttpRequester.post(PushUtils.bindTokenUri,
                    new BindTokenCallback(this), json,
                    PushParameters.AUTHORIZATION_HEADER,
                    PushParameters.getInstance().getAppKey(mContext));
        }
    }

    /**
     * Binds the queued user id to the device. It stops with a bindUserIdDeny notification when
     * isEnableBinderUserId is false (taken from the stored device response's binduser), and stops
     * with only a log when there is no pending id or the queue is empty.
     */
    final void bindUserID() {
        if (!PushParameters.getInstance().isEnableBinderUserId()) {
            notifyErrorInfo(PushErrorCodes.bindUserIdDeny, PushErrorCodes
                    .getInstance().getErrorMessage(mContext,
                            PushErrorCodes.bindUserIdDeny));//回调---没开启userid
            return;
        }

        String userID = PushParameters.getInstance().getUserId();// 将要绑定userid
        if (userID == null) {
            PushUtils.logError(TAG, "bindUserID_ error userID is null");
            return;
        }
        if (PushParameters.getInstance().getUserIdQueueSize() == 0) {
            PushUtils.logDebug(TAG, "bindUserID_ : size of UserIDQueue is 0,not bind");
            return;
        }

        String savedUserID = PushParameters.getInstance().getSavedUserId(mContext);// 存储的userid
        boolean sendUserIDSuccess = PushParameters.getInstance().getSendUserIdSuccess(mContext);
        PushUtils.logDebug(
                TAG,
                "userID:" + userID + " savedUserID:" + savedUserID
                        + " sendUserIDSuccess:" + sendUserIDSuccess);

        // Already bound: same id ignoring case, BIND_INTERVAL not yet passed and the last send
        // saved as successful. The id leaves the queue, the status becomes BINDER and the next
        // queued id is tried recursively, one call level per id that is already bound.
        if (userID.equalsIgnoreCase(savedUserID) && !isTimeForBindUserId() && sendUserIDSuccess) {
            PushUtils.logDebug(TAG, "bindUserID_,It is not time for bind userID:" + userID);
            pushStatus = PushStatus.BINDER;
            PushParameters.getInstance().exitUserIdQueue(userID);
            if (PushParameters.getInstance().getUserIdQueueSize() > 0) {
                //递归绑下一个userID
                bindUserID();
            }else{
                PushUtils.logDebug(TAG, "bindUserID_ It is not time for bind userID size of UserIDQueueSize is 0");
            }
            return;
        }
        // Cross-instance guard on bind_userid_point, in the same way as in reportAlive.
        if (mContext != null && MultiInstanceSyncLogic.getInstance(mContext).isAccessed("bind_userid_point", 300L)) {
            PushUtils.logDebug(TAG, "bindUserID_ other instance has bind userid");
            return;
        } else {
            if (mContext != null)
                MultiInstanceSyncLogic.getInstance(mContext).saveAccessed("bind_userid_point", true);
        }

        String json = JSON.toJSONString(PushParameters.getInstance().getUserIDParameter());
        PushUtils.logDebug(TAG, "bindUserID_ UserIDParameter:" + json);
        if (DEBUG) {
            pushStatus = PushStatus.BINDER;
            onError(PushErrorCodes.bindUserIdOk, PushErrorCodes.getInstance().getErrorMessage(mContext, PushErrorCodes.bindUserIdOk));
            return;
        } else {
            // The success flag is saved as false before posting, so until it is saved as true
            // again the already-bound shortcut above cannot match, and a later call sends this id
            // again.
            PushParameters.getInstance().saveSendUserIdSuccess(false, mContext);
            HttpRequester.post(PushUtils.bindUserUri, new BindUserIdCallback(this, userID), json, PushParameters.AUTHORIZATION_HEADER, PushParameters.getInstance().getAppKey(mContext));
        }
    }

    /**
     * Same scheme as bindUserID for the alias queue: skip an alias that is already bound within
     * BIND_INTERVAL with a saved successful send, guard on bind_alias_point, clear the success
     * flag and post. Unlike bindUserID it checks no permission flag and does not change
     * pushStatus.
     */
    final void bindAlias() {
        if (PushParameters.getInstance().getAliasQueueSize() == 0) {
            PushUtils.logDebug(TAG, "bindAlias_ : size of AliasQueue is 0,not bind");
            return;
        }
        String alias = PushParameters.getInstance().getAlias();//将要绑定alias
        String savedAlias = PushParameters.getInstance().getSavedAlias(mContext);//存储的alias
        boolean sendAliasSuccess = PushParameters.getInstance().getSendAliasSuccess(mContext);
        PushUtils.logDebug(
                TAG,
                "bindAlias_ alias:" + alias + " savedAlias:" + savedAlias + " sendAliasSuccess:" + sendAliasSuccess);

        // A null alias never takes this shortcut and goes on to be sent.
        if (alias != null && alias.equalsIgnoreCase(savedAlias) && !isTimeForBindAlias() && sendAliasSuccess) {
            PushUtils.logDebug(TAG, "bindAlias_,It is not time for bind alias:" + alias);
            PushParameters.getInstance().exitAliasQueue(alias);
            if (PushParameters.getInstance().getAliasQueueSize() > 0) {
                bindAlias();
            }else{
                PushUtils.logDebug(TAG, "bindAlias_ It is not time for bind alias size of AliasQueueSize is 0");
            }
            return;
        }

        if (MultiInstanceSyncLogic.getInstance(mContext).isAccessed("bind_alias_point", 300L)) {
            PushUtils.logDebug(TAG, "binderAlias other instance has bind alias");
            return;
        } else {
            MultiInstanceSyncLogic.getInstance(mContext).saveAccessed("bind_alias_point", true);
        }

        String json = JSON.toJSONString(PushParameters.getInstance().getAliasParameter());//将要发送的绑定alias数据
        PushUtils.logDebug(TAG, "bindAlias_ AliasParamter:" + json);
        if (DEBUG) {
            onError(PushErrorCodes.bindAliasOk, PushErrorCodes.getInstance().getErrorMessage(mContext, PushErrorCodes.bindAliasOk));
            PushParameters.getInstance().setEnableAlias(false);
        } else {
            PushParameters.getInstance().saveSendAliasSuccess(false, mContext);
            HttpRequester.post(PushUtils.bindAliasUri, new BindAliasCallback(
                    this), json, PushParameters.AUTHORIZATION_HEADER,
                    PushParameters.getInstance().getAppKey(mContext));
            // Clearing enableAlias ends the waiting state set by binderAlias, so later token
            // arrivals do not send the alias again.
            PushParameters.getInstance().setEnableAlias(false);
        }

    }

    /**
     * Due when more than BIND_INTERVAL has passed since the saved token bind time. The difference
     * keeps its sign here, while the alias and user-id checks use Math.abs: with an interval of
     * 300, now 1000 and saved 1500 give -500 (not due) here, but abs 500 (due) there.
     */
    private boolean isTimeForBindToken() {
        boolean isTime = false;
        long currentTime = PushParameters.getServerTimeSeconds();
        long bindTokenTime = PushParameters.getBindTokenTime(mContext);
        isTime = currentTime - bindTokenTime > PushParameters.BIND_INTERVAL;
        PushUtils.logDebug(TAG, "timeForBindToken:" + isTime);
        return isTime;
    }

    private boolean isTimeForBindAlias() {
        boolean isTime = false;
        long currentTime = PushParameters.getServerTimeSeconds();
        long bindAliasTime = PushParameters.getInstance().getSavedAliasTime(mContext);
        isTime = Math.abs(currentTime - bindAliasTime) > PushParameters.BIND_INTERVAL;
        PushUtils.logDebug(TAG, "timeForBindAlias:" + isTime);
        return isTime;
    }

    private boolean isTimeForBindUserId() {
        boolean isTime = false;
        long currentTime = PushParameters.getServerTimeSeconds();
        long bindUserIdTime = PushParameters.getInstance().getSavedUserIdTime(mContext);
        isTime = Math.abs(currentTime - bindUserIdTime) > PushParameters.BIND_INTERVAL;
        PushUtils.logDebug(TAG, "timeForBindUserID:" + isTime);
        return isTime;
    }

    /**
     * Returns the part of CALLBACK_DELAY_INTERVAL still left since the stored alive time, or 0
     * once it has passed. With an interval of 10 and now 104, a stored 100 gives 6; a stored 106,
     * which onMessageArrive can leave in the future, gives abs 2 and so 8.
     */
    private long getCallbackDelay() {
        long previousAlive = PushParameters.getInstance().getAliveTime();
        long now = PushParameters.getServerTimeSeconds();

        return Math.abs(now - previousAlive) >= PushParameters.CALLBACK_DELAY_INTERVAL ? 0 : PushParameters.CALLBACK_DELAY_INTERVAL - Math.abs(now - previousAlive);
    }

    /**
     * Runs AliveTimerTask on a java.util.Timer thread, first after ALIVE_TIMER_INTERVAL and then
     * every ALIVE_TIMER_INTERVAL; the factor 1000L converts it to the milliseconds Timer expects.
     * Each call creates a new Timer and task and puts them in the fields.
     */
    final void startAliveTimer() {
        timer = new Timer();
        timerTask = new AliveTimerTask(this);
        timer.schedule(timerTask, PushParameters.ALIVE_TIMER_INTERVAL * 1000L,
                PushParameters.ALIVE_TIMER_INTERVAL * 1000L);
    }

    /**
     * Reports an arrive or click operation for a message. The post needs both appid and devid; if
     * either is empty the parameter is saved to the database instead and appidEmpty is reported,
     * whichever of the two is missing. With DEBUG, nothing is posted or saved once both ids are
     * present.
     */
    private void reportMessage(final String messageID, ArriveReportParameter.OperateType operate, String customer, Context context) {

        ArriveReportParameter parameter = PushParameters.getInstance()
                .getArriveReportParameter(messageID, operate, customer, context);
        if (!TextUtils.isEmpty(parameter.appid) && !TextUtils.isEmpty(parameter.devid)) {
            String json = JSON.toJSONString(parameter);
            PushUtils.logDebug(TAG, "reportMessage reportMessage:"
                    + json);
            if (DEBUG) {
                return;
            }
            HttpRequester.post(PushUtils.msgReportUri, new ReportMessageCallback(this), json, PushParameters.AUTHORIZATION_HEADER,
                    PushParameters.getInstance().getAppKey(context));
        } else {
            PushUtils.logError(TAG, "reportMessage appid is empty,save it to db");
            PushDatabaseDao.getInstance(context).save(parameter);
            notifyErrorInfo(PushErrorCodes.appidEmpty, PushErrorCodes
                    .getInstance()
                    .getErrorMessage(context, PushErrorCodes.appidEmpty));
            return;
        }
    }

    /**
     * True when the TokenParameter stored under appid has an entry whose type and token both match
     * the given ones, ignoring case. An empty appid or pushType, or a null token, gives false with
     * no lookup; an empty token string is still compared.
     */
    private boolean containSameToken(String appid, String pushType, String token) {
        boolean containSame = false;
        if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(pushType) && token != null) {
            TokenParameter parameter = PushParameters.getInstance().getTokenParameter(mContext);

            parameter = (TokenParameter) PushDatabaseDao.getInstance(mContext).find(parameter, appid);

            if (parameter != null && parameter.token_list != null) {
                ArrayList<TokenParameter.TokenInfo> list = parameter.token_list;
                for (int i = 0; i < list.size(); i++) {
                    PushUtils.logDebug(TAG, "containSameTokenInfo db token type:" + list.get(i).type + " token :" + list.get(i).token);
                    if (pushType.equalsIgnoreCase(list.get(i).type) && token.equalsIgnoreCase(list.get(i).token)) {
                        containSame = true;
                        break;
                    }
                }
            }
            PushUtils.logDebug(TAG, "containSameTokenInfo :" + containSame);
        }
        return containSame;
    }

    /**
     * Posts an ErrorNotifier to the main-looper handler, so codes, including success codes such as
     * registerPushOk, reach the listener on the main thread later, not inside the caller.
     */
    final void notifyErrorInfo(int errorCode, String errorString) {
        PushUtils.logDebug(TAG, "notifyErrorInfo errorCode:"
                + errorCode + " errorString:" + errorString);
        handler.post(new ErrorNotifier(this, errorCode, errorString));
    }

    private void notifyNotificationClicked(String messageID) {
        handler.post(new NotificationClickNotifier(this, messageID));
    }

    /**
     * 获取Push单实例
     */
    public static synchronized Push getInstance() {
        // Lazy creation under the class lock, so concurrent first callers share one instance; the
        // static listener list is created again at the same time.
        if (instance == null) {
            instance = new Push();
            messageListeners = new ArrayList<Push.MessageListener>();
        }
        PushUtils.logDebug(TAG, "getInstance Instance:" + instance);
        return instance;
    }

    /**
     * True only when a TokenParameter is stored under appid, its info equals the current device
     * info, and the stored object itself equals getVersionInfo(), so the result depends on
     * TokenParameter.equals. A stored record with null info throws NullPointerException.
     */
    private boolean hasSameDevInfoAndUserID(String appid) {
        TokenParameter parameter = PushParameters.getInstance().getTokenParameter(mContext);
        parameter = (TokenParameter) PushDatabaseDao.getInstance(mContext).find(parameter, appid);
        boolean sameInfo = false;
        if (parameter != null) {
            PushUtils.logDebug(TAG, "hasSameDevInfoAndUserID: DeviceInfo:"
                    + parameter.info.equals(PushParameters.getInstance().getDeviceInfo(mContext)) + " getVersionInfo:"
                    + parameter.equals(PushParameters.getInstance().getVersionInfo()));
            if (parameter.info.equals(PushParameters.getInstance().getDeviceInfo(mContext)) && parameter.equals(PushParameters.getInstance().getVersionInfo())) {
                sameInfo = true;
            }
        }
        PushUtils.logDebug(TAG, "hasSameDevInfoAndUserID:" + sameInfo);
        return sameInfo;
    }

    /**
     * True when PushParameters holds a non-empty device id and a DeviceResponseInfo is stored
     * under it, which is the record registerPushFromCache restores from; appID appears only in the
     * log.
     */
    final boolean hasDeviceID(String appID) {
        boolean hasDeviceID = false;
        if (!TextUtils.isEmpty(PushParameters.getInstance().getDeviceId(
                mContext))) {
            DeviceResponseInfo parameter = PushParameters.getInstance().newDeviceResponseInfo(0, "", "", false, null);
            parameter = (DeviceResponseInfo) PushDatabaseDao.getInstance(
                    mContext).find(parameter,
                    PushParameters.getInstance().getDeviceId(mContext));
            if (parameter != null) {
                hasDeviceID = true;
            }
        }
        PushUtils.logDebug(TAG, "hasDeviceID appID: " + appID + " ret:" + hasDeviceID);
        return hasDeviceID;
    }

    /**
     * Registers each channel that PushParameters marks as supported, and both may run. XG needs
     * its access id and key set in XGPushConfig before XGPushManager.registerPush. The id string
     * is parsed as an int, 0 when empty, and a non-numeric id throws NumberFormatException.
     */
    final void registerPushChannels(Context context) {
        PushUtils.logDebug(TAG, "registerPush_");//注册push
        if (PushParameters.getInstance().isSupportXMPush()) {
            MiPushClient.registerPush(context, PushParameters.getInstance().getXMPushId(),
                    PushParameters.getInstance().getXMPushKey());
        }
        if (PushParameters.getInstance().isSupportXGPush()) {
            int accessId = 0;
            if (!TextUtils.isEmpty(PushParameters.getInstance().getXGPushId())) {
                accessId = Integer.parseInt(PushParameters.getInstance()
                        .getXGPushId());
            }
            PushUtils.logDebug(TAG, "registerPush_ XGPushManager access id :" + accessId);
            XGPushConfig.setAccessId(context, accessId);
            XGPushConfig.setAccessKey(context, PushParameters.getInstance().getXGPushKey());
            XGPushManager.registerPush(context.getApplicationContext(),
                    new XgRegisterCallback(this, context));
            // On API level 10 and below the XG service is also started explicitly.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
                context.startService(new Intent(context, XGPushService.class));
            }
        }
    }

    final boolean hasPermission(Context context) {
        // 检查结果不影响返回值
        if (!PushUtils.hasAllPermissions(context)) {
        }
        return true;
    }

    /**
     * 绑定alias
     */
    public synchronized void binderAlias(String alias) {
        // Ignored when push is disabled for this process, as in binderUserID.
        if (!pushEnabled) {
            return;
        }
        if (alias == null || mContext == null) {
            PushUtils.logError(TAG, "binderAlias error alias is null");
            return;
        }
        PushUtils.logDebug(TAG, "binderAlias mPushStatus:" + pushStatus
                + " alias:" + alias);
        // The alias is queued before the status check, so it is kept whether it is sent now or
        // later.
        PushParameters.getInstance().pushAlias(alias);
        if (pushStatus == PushStatus.REGISTER || pushStatus == PushStatus.BINDER) {
            bindAlias();
        } else if (pushStatus == PushStatus.UNREGISTER || pushStatus == PushStatus.REQUESTBINDER) {
            // Before a token is handled the alias is only flagged; onTokenArrive and bindToken's
            // DEBUG path check isEnableAlias and send it then.
            PushParameters.getInstance().setEnableAlias(true);
            PushUtils.logDebug(TAG, "binderAlias delay bind alias");
        } else {
            PushUtils.logError(TAG, "binderAlias error status:" + pushStatus);
        }
    }

    /**
     * 绑定用户ID
     *
     * @param userID 用户ID
     */
    public synchronized void binderUserID(String userID) {
        if (!pushEnabled) {
            return;
        }
        PushUtils.logDebug(TAG, "binderUserID mPushStatus:" + pushStatus
                + " userID:" + userID);
        // userID is queued with no null check; bindUserID logs and stops when getUserId returns
        // null.
        PushParameters.getInstance().pushUserId(userID);
        if (pushStatus == PushStatus.REGISTER || pushStatus == PushStatus.BINDER) {
            bindUserID();//发送userID给服务器
        } else if (pushStatus == PushStatus.UNREGISTER) {
            // Marks the request, so the next token arrival that needs no new binding calls
            // bindUserID and moves the status to REGISTER.
            pushStatus = PushStatus.REQUESTBINDER;
            PushUtils.logDebug(TAG, "binderUserID delay bind userID");
        } else if (pushStatus == PushStatus.REQUESTBINDER) {
            PushUtils.logDebug(TAG, "binderUserID is request bind");
        } else {
            PushUtils.logError(TAG, "binderUserID error status:" + pushStatus);
        }
    }

    /**
     * 是否启用调试 false-不启用 true-启用
     */
    public void enableDebug(Context context, boolean enbleDebug) {
        // Sets PushUtils.DEBUG only; Push.DEBUG, which selects the simulated server paths, is not
        // changed.
        PushUtils.DEBUG = enbleDebug;
        // MIUI devices configure the Xiaomi SDK logger and all others the XG debug setting; each
        // call configures one SDK only.
        if (PushUtils.isMiui()) {
            if (enbleDebug) {
                Logger.setLogger(context, new LogCallback(this));
            } else {
                Logger.setLogger(context, null);
            }
        } else {
            XGPushConfig.enableDebug(context, enbleDebug);
        }

    }

    /**
     * Public form of notifyErrorInfo; the simulated success paths and onTokenArrive also use it to
     * send success codes.
     */
    public void onError(int errorCode, String errorString) {
        notifyErrorInfo(errorCode, errorString);
    }

    @Override
    public synchronized void onMessageArrive(String pushType, MessageType msgType,
                                             String messageID, String messageContent, boolean passThrough, String title, String description,
                                             boolean needReport, Context context, String webUri, String intentUri) {
        // The arrival report is sent before the duplicate check, so a repeated message id is
        // reported again but not delivered again. Messages with needReport false skip both
        // reporting and deduplication.
        if (needReport) {
            reportMessage(messageID, ArriveReportParameter.OperateType.ARRIVE, pushType, context);
            if (PushParameters.getInstance().hasHistoryMessage(messageID, context)) {
                PushUtils.logDebug(TAG, "exit same message :" + messageID);
                return;
            }
            PushParameters.getInstance().saveHistoryMessage(messageID, pushType, passThrough, context);
        }
        PushMessage message = new PushMessage();
        message.messageID = messageID;
        message.messageContent = messageContent;
        message.messageType = msgType;
        message.messageInfos = new HashMap<String, String>();
        message.messageInfos.put("pushType", pushType);
        // A pass-through whose passThrough flag equals sendReportEnabled is shown as a notification
        // once per id: skipped only when the last notified message id equals messageID
        // (case-insensitive).
        if (msgType == MessageType.PassThrough && PushUtils.sendReportEnabled == passThrough
                && needReport && ((!TextUtils.isEmpty(PushParameters.getInstance()
                .getLastNotifiedMessageId())
                && !PushParameters.getInstance().getLastNotifiedMessageId()
                .equalsIgnoreCase(messageID)) || TextUtils
                .isEmpty(PushParameters.getInstance().getLastNotifiedMessageId()))) {
            PushParameters.getInstance().setLastNotifiedMessageId(messageID);
            PushUtils.notifyPassThrough(message, title, description, context, webUri, intentUri);
        }
        // With no listener, the message is saved with its title and description as a message not
        // yet called back, not dropped.
        if (messageListeners != null && messageListeners.size() > 0) {
            // A pass-through whose passThrough flag equals sendReportEnabled reaches listeners as
            // Notify, even when the notification above was skipped as a repeat.
            if (msgType == MessageType.PassThrough && passThrough == PushUtils.sendReportEnabled) {
                message.messageType = MessageType.Notify;
            }
            // Trace: interval 10, stored alive time 100, message at 104 gives a delay of 6, the
            // alive time becomes 110 and the listener task runs about 6 seconds later. The alive
            // time moves forward before posting, so a message that arrives next measures from 110.
            long callbackDelayTime = getCallbackDelay();
            PushUtils.logDebug(TAG, "onMessageArrive callback delayTime:" + callbackDelayTime);
            PushParameters.getInstance().setAliveTime(
                    PushParameters.getServerTimeSeconds() + callbackDelayTime);
            handler.postDelayed(new MessageCallbackTask(this, message), callbackDelayTime * 1000);
            // Stored so reportPushMessageClicked can use it as the customer when the message
            // history has none.
            PushParameters.getInstance().setPushType(pushType);
        } else {
            PushUtils.logDebug(TAG, "can not report message,save message to db");
            PushDatabaseDao.getInstance(context).save(PushParameters.getInstance().newUnCallBackMessage(message, passThrough, title, description));

        }

    }

    /**
     * Only passes the id to the main thread through NotificationClickNotifier; nothing is reported
     * to the server here, unlike reportPushMessageClicked.
     */
    public void onNotificationMessageClicked(String messageID) {
        notifyNotificationClicked(messageID);
    }

    @Override
    public void onReportMessage(String messageID, ArriveReportParameter.OperateType operate,
                                String customer, Context context) {
        reportMessage(messageID, operate, customer, context);
    }

    /**
     * Entry point for channel tokens: stores the token, decides whether a server token binding is
     * due, and then either saves and posts it or, when nothing changed, goes straight on to
     * user-id and alias binding. When needUpdate is false, or neither channel is supported, the
     * call ends after the token step.
     */
    public synchronized void onTokenArrive(String pushType, String token,
                                           boolean needUpdate) {
        // The mi token goes to setMiToken and the xg token to setXgToken; other types
        // store nothing.
        if (PushParameters.XIAOMI_TYPE.equalsIgnoreCase(pushType) && needUpdate) {
            PushParameters.getInstance().setMiToken(token);
        } else if (PushParameters.XG_TYPE.equalsIgnoreCase(pushType) && needUpdate) {
            PushParameters.getInstance().setXgToken(token);
        }
        boolean supportXMPush = PushParameters.getInstance().isSupportXMPush();
        boolean supportXGPush = PushParameters.getInstance().isSupportXGPush();
        boolean needBindToken = false;
        if ((supportXMPush || supportXGPush) && needUpdate) {
            needBindToken = true;
        }
        if (!needBindToken) {
            PushUtils.logDebug(TAG, "onTokenArrive can not bind token because of getting token failed");
            return;
        }
        // Counts only accepted tokens; with both channels, the first of the two makes it 1.
        gettedTokenCount++;
        String appid = PushParameters.getInstance().getAppId(mContext);
        // An empty appid is reported but processing goes on with it; containSameToken then returns
        // false, which makes a binding due.
        if (TextUtils.isEmpty(appid)) {
            PushUtils.logError(TAG, "reportMessage appid is empty");
            notifyErrorInfo(PushErrorCodes.appidEmpty, PushErrorCodes
                    .getInstance()
                    .getErrorMessage(mContext, PushErrorCodes.appidEmpty));
        }
        boolean sameDevInfoAndUserID = hasSameDevInfoAndUserID(appid);
        boolean sameToken = containSameToken(appid, pushType, token);
        // Same device info, same token and within BIND_INTERVAL needs no new token binding; any
        // change does.
        if (sameDevInfoAndUserID && sameToken && !isTimeForBindToken()) {
            PushParameters.getInstance().setTokenBindDue(false);
        } else {
            PushParameters.getInstance().setTokenBindDue(true);
        }
        if (PushParameters.getInstance().isTokenBindDue()) {
            // Only decides whether to log; with both channels it is true from the second token on.
            if (supportXMPush && supportXGPush && gettedTokenCount > 1 || (supportXMPush && !supportXGPush) || (!supportXMPush && supportXGPush)) {
                PushUtils.logDebug(
                        TAG,
                        "NeedUpdateTokenInfo2DB");
            }
            // Saved before bindToken posts, so the next arrival compares against these tokens.
            PushDatabaseDao.getInstance(mContext).save(PushParameters.getInstance().getTokenParameter(mContext));
            bindToken();
        } else {
            PushUtils.logDebug(TAG,
                    "not NeedUpdateTokenInfo2DB bind userid directly" + " mGettedTokenCount:" + gettedTokenCount);
            // No binding due: registration counts as done, so the first token reports
            // registerPushOk, and the status steps match bindToken's DEBUG path.
            if ((supportXGPush || supportXMPush) && gettedTokenCount == 1) {
                onError(PushErrorCodes.registerPushOk, PushErrorCodes
                        .getInstance().getErrorMessage(mContext, PushErrorCodes.registerPushOk));
            }
            if (pushStatus == PushStatus.REQUESTBINDER) {
                pushStatus = PushStatus.REGISTER;
                bindUserID();
            } else if (pushStatus == PushStatus.BINDER) {
                // do nothing
            } else {
                pushStatus = PushStatus.REGISTER;
            }
            if (PushParameters.getInstance().isEnableAlias()) {
                bindAlias();
            }
        }
    }

    /**
     * Adds a listener only once, comparing by identity; registering the same object again does
     * nothing.
     */
    public synchronized void registerMessageListener(MessageListener listener) {
        for (int i = 0; i < messageListeners.size(); i++) {
            if (messageListeners.get(i) == listener) {
                return;
            }
        }
        messageListeners.add(listener);
    }

    /**
     * Starts registration. pushEnabled is decided first, and a false result leaves every other
     * field as it was. An empty appid is reported but still stored. gettedTokenCount is reset so
     * the first token of this registration reports registerPushOk, and control then passes to
     * PushUtils.init with a RecordLocationCallback bound to this instance and appid.
     */
    public void registerPush(Context context, String appid, String appKey, String packageName) {
        pushEnabled = PushUtils.canUseInProcess(context);
        if (!pushEnabled) {
            return;
        }
        PushUtils.readConfig(context);
        if (TextUtils.isEmpty(appid)) {
            PushUtils.logError(TAG, "reportMessage appid is empty");
            notifyErrorInfo(PushErrorCodes.appidEmpty, PushErrorCodes
                    .getInstance().getErrorMessage(context, PushErrorCodes.appidEmpty));
        }
        PushUtils.logDebug(TAG, "registerPush begin context:" + context);
        PushUtils.hasAllPermissions(context);
        PushParameters.getInstance().setAppId(appid, context);
        PushParameters.getInstance().setAppKey(appKey, context);
        PushParameters.getInstance().setPackageName(packageName, context);
        // mContext is set after the PushParameters setters, which take the context argument
        // directly; reportAlive and the binding methods need it to be non-null.
        mContext = context;
        gettedTokenCount = 0;
        PushUtils.init(context, new RecordLocationCallback(this, appid, context));
        PushUtils.logDebug(TAG, "registerPush end context:" + context);
    }

    /**
     * 上报消息被点击，此方法使用者调用,客户端点击推送消息后,传递推送消息id到后端
     *
     * @param messageID
     */
    public void reportPushMessageClicked(String messageID) {
        PushUtils.logDebug(TAG, "reportPushMessageClicked messageID:" + messageID);
        if (TextUtils.isEmpty(messageID)) {
            notifyErrorInfo(PushErrorCodes.messageidEmpty, PushErrorCodes
                    .getInstance().getErrorMessage(mContext, PushErrorCodes.messageidEmpty));
        } else {
            // customer comes from the stored history for this id, otherwise from the push type of
            // the last message that arrived; it may still be empty.
            String customer = "";
            HistoryMessage message = PushParameters.getInstance().getHistoryMessage(messageID, mContext);
            if (message != null && !TextUtils.isEmpty(message.customer)) {
                customer = message.customer;
            }
            if (TextUtils.isEmpty(customer)) {
                customer = PushParameters.getInstance().getPushType();
            }
            reportMessage(messageID, ArriveReportParameter.OperateType.CLICK, customer, mContext);
        }


    }

    public void setDeviceIDAvalibleListener(DeviceIDAvalibleListener listener) {
        deviceIDAvalibleListener = listener;
    }

    /**
     * 设置推送SDK--注册错误监听器
     *
     * @param listener
     */
    public void setErrorListener(PushErrorListener listener) {
        errorListener = listener;
    }

    /**
     * 设置推送SDK--推送消息被点击监听器
     *
     * @param listener
     */
    public void setNotificationClickedListener(
            NotificationClickedListener listener) {
        notificationClickedListener = listener;
    }

    /**
     * Removes by identity; because registerMessageListener rejects duplicates, at most one entry
     * matches.
     */
    public synchronized void unregisterMessageListener(MessageListener listener) {
        for (int i = 0; i < messageListeners.size(); i++) {
            if (messageListeners.get(i) == listener) {
                messageListeners.remove(i);
            }
        }
    }

    /**
     * 取消推送注册
     *
     * @param context
     */
    public synchronized void unregisterPush(Context context) {
        // Clears the listeners and the context and resets the status to UNREGISTER, so a later
        // registerPush starts binding from the beginning; pushEnabled and the data stored through
        // PushParameters are left as they are.
        setErrorListener(null);
        setNotificationClickedListener(null);
        setDeviceIDAvalibleListener(null);
        if (messageListeners != null) {
            messageListeners.clear();
        }
        // With mContext null, reportAlive returns at once.
        mContext = null;
        pushStatus = PushStatus.UNREGISTER;
        PushHelper.release();
        PushUtils.refreshLocation(context);
        PushUtils.logDebug(TAG, "unregisterPush");
    }
}

/*
 * Defines the module's numeric push result codes, converts Xiaomi SDK result codes into them, and
 * resolves each code to a localized string resource. The codes are static ints, while the message
 * table is a static map that only the private constructor fills. getErrorMessage therefore sees a
 * complete table once getInstance has built the singleton. Callers first map an SDK code with
 * toErrorCode or toErrorCodeFromInt, then pass the result to getErrorMessage.
 */
package com.dortefen.wbpush.receiver;

import android.content.Context;

import com.dortefen.wbpush.R;

import java.util.HashMap;
import java.util.Map;

public class PushErrorCodes {

    /**
     * Codes 0 to 2 are the success results (their strings are the *_ok resources); failures use
     * 1001 to 1015, with no codes 1004 to 1006 defined here.
     */
    public static int registerPushOk = 0;

    public static int bindUserIdOk = 1;

    public static int bindAliasOk = 2;

    public static int networkError = 1001;

    public static int noLocation = 1002;

    public static int permissionDeny = 1003;

    public static int useridHadBinder = 1007;

    public static int useridEmpty = 1008;

    public static int messageidEmpty = 1009;

    public static int unbinder = 1010;

    public static int authenticateError = 1011;

    public static int internalError = 1012;

    public static int bindUserIdDeny = 1013;

    public static int appidEmpty = 1014;

    public static int jsonParseError = 1015;

    /**
     * 小米SDK错误码与本地错误码的映射关系
     */
    public static int toErrorCode(long errorCode) {

        // Only two SDK codes are recognized; any other value, e.g. 70000003, falls through to
        // internalError (1012).
        if (errorCode == 70000004) {// 网路问题
            return PushErrorCodes.networkError;
        } else if (errorCode == 70000002) {// 小米推送平台鉴权失败
            return PushErrorCodes.authenticateError;
        }
        return PushErrorCodes.internalError;
    }

    /**
     * Same mapping for int result codes: 20 gives authenticateError (1011), 10100 gives
     * networkError (1001), and anything else, including 0, gives internalError (1012).
     */
    public static int toErrorCodeFromInt(int errorCode) {
        if (errorCode == 20) {
            return PushErrorCodes.authenticateError;
        }
        if (errorCode == 10100) {
            return PushErrorCodes.networkError;
        }
        return PushErrorCodes.internalError;

    }

    /**
     * Created lazily by getInstance; creating it is what fills errorMessageResIds.
     */
    private static PushErrorCodes instance;

    /**
     * Registers one string resource for each of the 15 codes above; every getInstance call after
     * the first reuses this table.
     */
    private PushErrorCodes() {
        errorMessageResIds.put(PushErrorCodes.registerPushOk, R.string.register_push_ok);

        errorMessageResIds.put(PushErrorCodes.bindUserIdOk, R.string.bind_user_id_ok);

        errorMessageResIds.put(PushErrorCodes.bindAliasOk, R.string.bind_alias_ok);

        errorMessageResIds.put(PushErrorCodes.networkError, R.string.network_error);

        errorMessageResIds.put(PushErrorCodes.noLocation, R.string.no_location);
        errorMessageResIds.put(PushErrorCodes.permissionDeny, R.string.permission_deny);

        errorMessageResIds.put(PushErrorCodes.useridHadBinder, R.string.userid_had_binder);
        errorMessageResIds.put(PushErrorCodes.useridEmpty, R.string.userid_empty);

        errorMessageResIds.put(PushErrorCodes.messageidEmpty, R.string.messageid_empty);

        errorMessageResIds.put(PushErrorCodes.unbinder, R.string.unbinder);
        errorMessageResIds.put(PushErrorCodes.authenticateError, R.string.authenticate_error);
        errorMessageResIds.put(PushErrorCodes.internalError, R.string.internal_error);
        errorMessageResIds.put(PushErrorCodes.bindUserIdDeny, R.string.bind_user_id_deny);
        errorMessageResIds.put(PushErrorCodes.appidEmpty, R.string.appid_empty);
        errorMessageResIds.put(PushErrorCodes.jsonParseError, R.string.json_parse_error);

    }

    /**
     * Maps the codes above to R.string ids; although static, it is populated only by the
     * constructor.
     */
    private static Map<Integer, Integer> errorMessageResIds = new HashMap<Integer, Integer>();

    /**
     * synchronized so that concurrent first calls build only one instance and fill the map once.
     */
    public static synchronized PushErrorCodes getInstance() {
        if (instance == null) {
            instance = new PushErrorCodes();
        }
        return instance;
    }

    public String getErrorMessage(Context context, int errorCode) {
        // A null context gives a null message instead of a lookup.
        if (context == null) {
            return null;
        }
        // The code must be in the map: get returns null for an unknown code, and unboxing that
        // null for getString's int parameter throws NullPointerException.
        return context.getString(errorMessageResIds.get(errorCode));
    }
}

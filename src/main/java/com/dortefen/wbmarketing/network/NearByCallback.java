/*
 * Handles the nearby-businesses answer, where ret 9 means an empty result rather than an error. It
 * replaces the inherited onResponse: a non-2xx code or an unreadable body goes through the
 * inherited onFail, while a nonzero ret goes to onNoData or onError(String) with the server msg.
 * Only ret 0 gets the data part parsed into the type argument found by resultType.
 */
package com.dortefen.wbmarketing.network;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;

/**
 * 附近商家请求的回调，在主线程调用：ret 为 0 时 onSuccess（data 部分按泛型参数解析），
 * ret 为 RET_NO_DATA 时 onNoData，其他 ret 时 onError（都带服务器的 msg），
 * 连接失败、HTTP 错误或无法解析时 onFailure。
 */
public abstract class NearByCallback<T> extends ApiCallback<T> {
    /** 服务器表示没有数据的 ret */
    public static final int RET_NO_DATA = 9;

    public NearByCallback(Context context) {
        // Never shows a loading dialog.
        super(context, false);
    }

    public abstract void onNoData(String message);

    public abstract void onError(String message);

    @Override
    public abstract void onFailure(ApiException e);

    @Override
    void onResponse(int httpCode, String body) {
        if (httpCode < 200 || httpCode >= 300) {
            onFail(new ApiException(httpCode, messageOf(body, "HTTP " + httpCode)));
            return;
        }
        T result;
        try {
            JsonObject object = new JsonParser().parse(body).getAsJsonObject();
            int ret = retOf(object);
            // Example: {"ret":9,"msg":"none here"} calls onNoData("none here"); without a msg, the
            // message is "".
            if (ret == RET_NO_DATA) {
                onNoData(messageOf(body, ""));
                return;
            } else if (ret != 0) {
                onError(messageOf(body, ""));
                return;
            }
            // Unlike ApiCallback.parse, data is always unwrapped, and a body without data is
            // parsed whole.
            JsonElement data = object.has("data") ? object.get("data") : object;
            Type type = resultType(getClass(), NearByCallback.class);
            result = new Gson().fromJson(data, type);
        } catch (RuntimeException e) {
            // Also covers a body that is not a JSON object or a non-numeric ret; onFail then calls
            // onError(ApiException) and the abstract onFailure.
            onFail(new ApiException(ApiException.CODE_PARSE, "数据解析失败", e));
            return;
        }
        onSuccess(result);
    }
}

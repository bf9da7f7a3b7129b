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
public abstract class NearByCallback<T> {
    /** 服务器表示没有数据的 ret */
    public static final int RET_NO_DATA = 9;

    private final Context context;

    public NearByCallback(Context context) {
        this.context = context;
    }

    public abstract void onSuccess(T response);

    public abstract void onNoData(String message);

    public abstract void onError(String message);

    public abstract void onFailure(ApiException e);

    void onResponse(int httpCode, String body) {
        if (httpCode < 200 || httpCode >= 300) {
            onFailure(new ApiException(httpCode, ApiCallback.messageOf(body, "HTTP " + httpCode)));
            return;
        }
        T result;
        try {
            JsonObject object = new JsonParser().parse(body).getAsJsonObject();
            int ret = ApiCallback.retOf(object);
            if (ret == RET_NO_DATA) {
                onNoData(ApiCallback.messageOf(body, ""));
                return;
            } else if (ret != 0) {
                onError(ApiCallback.messageOf(body, ""));
                return;
            }
            JsonElement data = object.has("data") ? object.get("data") : object;
            Type type = ApiCallback.resultType(getClass(), NearByCallback.class);
            result = new Gson().fromJson(data, type);
        } catch (RuntimeException e) {
            onFailure(new ApiException(ApiException.CODE_PARSE, "数据解析失败", e));
            return;
        }
        onSuccess(result);
    }
}

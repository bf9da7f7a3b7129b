/*
 * Delivers the outcome of one request to subclass hooks. ApiClient.Call.enqueue first calls
 * onStart with the OkHttp call, then calls either onResponse or onFail on the main thread.
 * onResponse rejects non-2xx codes and finds the subclass's type argument with resultType. It then
 * has parse turn the body into that type, and any error becomes onFail. onFail runs onError and
 * then onFailure. The cancelled flag, the held call and the loading dialog are shared by these
 * paths: cancel closes the dialog, aborts the call and silences every later hook.
 */
package com.dortefen.wbmarketing.network;

import android.app.Activity;
import android.content.Context;

import com.dortefen.wbmarketing.widget.LoadingDialog;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

/**
 * 请求回调，在主线程调用。返回数据按泛型参数解析：String 得到原始返回，
 * 其他类型用 Gson 解析（类型里没有 data 字段时取返回的 data 部分）。
 * 失败时 onError 与 onFailure 都会被调用；cancel 之后什么都不再回调。
 */
public abstract class ApiCallback<T> {
    private final Context context;
    private final boolean showLoading;
    private LoadingDialog loadingDialog;
    /**
     * Set by cancel and read by onResponse and onFail; volatile, so a cancel made from any thread
     * is seen by the main-thread callbacks.
     */
    private volatile boolean cancelled;
    /**
     * Null until onStart runs, so a cancel before enqueue only sets the flag.
     */
    private com.squareup.okhttp.Call call;

    public ApiCallback(Context context) {
        // Shows the loading dialog by default.
        this(context, true);
    }

    public ApiCallback(Context context, boolean showLoading) {
        this.context = context;
        this.showLoading = showLoading;
    }

    public abstract void onSuccess(T result);

    /**
     * No-op by default; onFail calls it before onFailure, so overriding either one is enough.
     */
    public void onError(ApiException e) {
    }

    public void onFailure(ApiException e) {
    }

    /** 取消请求，之后不再回调 */
    public void cancel() {
        cancelled = true;
        dismissLoading();
        if (call != null) {
            call.cancel();
        }
    }

    void onStart(com.squareup.okhttp.Call call) {
        this.call = call;
        // A dialog needs an Activity window, so an application Context or a finishing Activity
        // gets no dialog.
        if (showLoading && context instanceof Activity && !((Activity) context).isFinishing()) {
            loadingDialog = LoadingDialog.create(context);
            loadingDialog.show();
        }
    }

    void onResponse(int httpCode, String body) {
        // The dialog is closed before the cancelled check, so it also goes away for a cancelled
        // request.
        dismissLoading();
        if (cancelled) {
            return;
        }
        // Uses the runtime class, so an anonymous new ApiCallback<Foo>(ctx){} resolves to Foo,
        // while a raw subclass resolves to Object.
        Type type = resultType(getClass(), ApiCallback.class);
        T result;
        try {
            // Example: a 404 whose body is {"msg":"gone"} fails with code 404 and message "gone";
            // with a non-JSON body the message is "HTTP 404".
            if (httpCode < 200 || httpCode >= 300) {
                throw new ApiException(httpCode, messageOf(body, "HTTP " + httpCode));
            }
            result = parse(type, body);
        } catch (ApiException e) {
            onFail(e);
            return;
        }
        // Runs only after parse has returned without throwing.
        onSuccess(result);
    }

    void onFail(ApiException e) {
        dismissLoading();
        if (cancelled) {
            return;
        }
        onError(e);
        onFailure(e);
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    @SuppressWarnings("unchecked")
    private T parse(Type type, String body) throws ApiException {
        // Object is what resultType gives when no type argument could be found, so such callbacks
        // also get the raw text.
        if (type == String.class || type == Object.class) {
            // 原始返回交给调用方自己读取 ret 等字段
            return (T) body;
        }
        try {
            JsonElement json = new JsonParser().parse(body);
            if (json.isJsonObject()) {
                JsonObject object = json.getAsJsonObject();
                // A non-numeric ret throws NumberFormatException, which the catch below turns into
                // CODE_PARSE.
                int ret = retOf(object);
                if (ret != 0) {
                    throw new ApiException(ret, messageOf(body, "ret " + ret));
                }
                // Example: for {"ret":0,"data":{...}}, a type with its own data field such as
                // BodyAuthBean gets the whole object, while any other type gets only the inner
                // data.
                if (object.has("data") && !declaresData(type)) {
                    json = object.get("data");
                }
            }
            // A JSON array or primitive skips the ret check and goes straight to Gson.
            return new Gson().fromJson(json, type);
        } catch (RuntimeException e) {
            throw new ApiException(ApiException.CODE_PARSE, "数据解析失败", e);
        }
    }

    /** 返回里的 ret，没有时为 0 */
    static int retOf(JsonObject object) {
        JsonElement ret = object.get("ret");
        // ret may be a number or a numeric string; a missing or null ret counts as success.
        return ret == null || ret.isJsonNull() ? 0 : Integer.parseInt(ret.getAsString());
    }

    /** 返回里的 msg，没有时为 fallback */
    static String messageOf(String body, String fallback) {
        try {
            // Any failure, such as a body that is not a JSON object or a msg that is an object,
            // falls through to the fallback.
            JsonElement msg = new JsonParser().parse(body).getAsJsonObject().get("msg");
            if (msg != null && !msg.isJsonNull()) {
                return msg.getAsString();
            }
        } catch (RuntimeException ignored) {
        }
        return fallback;
    }

    private static boolean declaresData(Type type) {
        // For List<Foo> the fields of List are searched, not those of Foo.
        Type raw = type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type;
        if (!(raw instanceof Class)) {
            return false;
        }
        // Walks up the superclasses, so a data field inherited from a base bean also counts.
        for (Class<?> c = (Class<?>) raw; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getName().equals("data")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** 回调类给基类 base 的泛型参数（沿继承链代入类型变量）；未给出时为 Object */
    static Type resultType(Class<?> callbackClass, Class<?> base) {
        // Maps each type variable met on the inheritance chain to the concrete type it was given.
        Map<TypeVariable<?>, Type> bound = new HashMap<>();
        Type type = callbackClass;
        while (type != null) {
            Class<?> raw = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
            if (type instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) type).getActualTypeArguments();
                for (int i = 0; i < args.length; i++) {
                    // Example: with class B extends A<Foo> and A<X> extends ApiCallback<X>, A<Foo>
                    // maps X to Foo; at ApiCallback<X>, X is already bound, so T maps to Foo.
                    bound.put(raw.getTypeParameters()[i], bound.containsKey(args[i]) ? bound.get(args[i]) : args[i]);
                }
            }
            if (raw == base) {
                Type result = bound.get(raw.getTypeParameters()[0]);
                // A raw subclass, or one still generic at runtime, yields Object, and parse then
                // returns the raw body.
                return result == null || result instanceof TypeVariable ? Object.class : result;
            }
            type = raw.getGenericSuperclass();
        }
        // Reached only when base is not in the chain.
        return Object.class;
    }
}

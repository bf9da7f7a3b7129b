/*
 * Stand-in for the Tencent XG push SDK (a push service, not served by any registry): the result of
 * an operation such as registration.
 */
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}

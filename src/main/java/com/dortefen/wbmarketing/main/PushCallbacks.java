/*
 * Declares the callbacks a push client receives: registration and unregistration with an ID,
 * incoming push messages, notification clicks, and a general state-and-message result.
 */
package com.dortefen.wbmarketing.main;

import com.dortefen.wbpush.Push;

/**
 * 推送反馈接口
 */
public interface PushCallbacks {

    /**
     * 注册成功后执行
     */
    void onRegistered(String registerId);

    /**
     * 反注册成功后执行
     */
    void onUnregistered(String registerId);

    /**
     * 接收到Push消息后执行
     */
    void onPushMessage(Push.PushMessage message);

    /**
     * 推送通知被点击后执行
     */
    void onNotificationClicked(String messageID);


    void onResult(int state,String message);

}

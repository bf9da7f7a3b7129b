package com.dortefen.wbmarketing.utils.tools;

import android.content.Context;

/**
 * A small notice dialog: a title, a message and one "确定" button that closes it. build() starts
 * a new dialog; the setters chain.
 */
public class AlertDialog {
    private final Context context;
    private android.support.v7.app.AlertDialog.Builder builder;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public AlertDialog build() {
        builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setPositiveButton("确定", null);
        return this;
    }

    public AlertDialog setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        builder.setMessage(msg);
        return this;
    }

    public void show() {
        builder.show();
    }
}

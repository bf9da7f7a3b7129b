/*
 * Stand-in for the Xiaomi MiPush SDK (a push service): a command result, read from the broadcast's
 * extras (see PushMessageReceiver).
 */
package com.xiaomi.mipush.sdk;

import android.content.Intent;

import java.util.Arrays;
import java.util.List;

/**
 * Reads a command result from a broadcast's extras once; missing command_arguments give a null
 * list, and a missing result_code gives 0.
 */
public class MiPushCommandMessage {
    static final String COMMAND = "command";
    static final String ARGUMENTS = "command_arguments";
    static final String RESULT_CODE = "result_code";
    static final String REASON = "reason";

    private final String command;
    private final List<String> commandArguments;
    private final long resultCode;
    private final String reason;

    MiPushCommandMessage(Intent intent) {
        command = intent.getStringExtra(COMMAND);
        String[] arguments = intent.getStringArrayExtra(ARGUMENTS);
        commandArguments = arguments == null ? null : Arrays.asList(arguments);
        resultCode = intent.getLongExtra(RESULT_CODE, 0L);
        reason = intent.getStringExtra(REASON);
    }

    public String getCommand() {
        return command;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    public long getResultCode() {
        return resultCode;
    }

    public String getReason() {
        return reason;
    }

    @Override
    public String toString() {
        return "command={" + command + "}, resultCode={" + resultCode + "}, reason={" + reason
                + "}, commandArguments={" + commandArguments + "}";
    }
}

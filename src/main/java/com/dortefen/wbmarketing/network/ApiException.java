/*
 * Error codes for failed requests, one for each of the four failure sources, as set by ApiCallback
 * and ApiClient.
 */
package com.dortefen.wbmarketing.network;

/**
 * 网络请求失败：连接出错、HTTP 错误码、服务器返回的错误（ret 非 0）或数据解析失败
 */
public class ApiException extends Exception {
    /** 连接或读取失败时的错误码 */
    public static final int CODE_NETWORK = -1;
    /** 返回数据无法解析时的错误码 */
    public static final int CODE_PARSE = -2;

    /**
     * Fixed at construction; negative values are the local CODE_* cases.
     */
    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public ApiException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    /** HTTP 错误码、服务器的 ret，或 CODE_NETWORK / CODE_PARSE */
    public int getCode() {
        return code;
    }
}

/*
 * Holds shared numeric codes and string keys as public static fields; they are not final, so any
 * code can reassign them.
 */
package com.dortefen.wbmarketing.constant;

public class EventKeys {
    public static int TYPE_ALL = 0;
    public static int TYPE_SELF = 1;
    public static int TYPE_OTHER = 2;

    public static int STATE_FOUR = 4;
    public static int STATE_FIVE = 5;
    public static int STATE_SIX = 6;

    public static int STATE_SEVEN = 7;
    /**
     * These have the same values as STATE_SIX and STATE_FIVE, so comparisons cannot tell the pairs
     * apart.
     */
    public static int STATE_SIX_ALT = 6;
    public static int STATE_FIVE_ALT = 5;

    /**
     * These four values match STATE_FOUR through STATE_SEVEN.
     */
    public static int LIST_TYPE_PRIVATE = 4;
    public static int LIST_TYPE_TEMP = 5;
    public static int LIST_TYPE_PUBLIC = 6;
    public static int LIST_TYPE_VIP = 7;

    public static String OPPORTUNITY_ID_KEY = "opportunity_id";
    public static String RELEASE_LIST_KEY = "release_list";
    public static String USER_ID_KEY = "user_id";
    public static String USER_NAME_KEY = "user_name";
    public static String COMPANY_NAME_KEY = "company_name";

    public static String ACTIVITY_FLAG_KEY = "ACTIVITY_FLAG";
}

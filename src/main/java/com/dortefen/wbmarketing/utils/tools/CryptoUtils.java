package com.dortefen.wbmarketing.utils.tools;

import java.util.regex.Pattern;

/**
 * Checks on the customer data the entry form takes.
 */
public class CryptoUtils {
    /**
     * A mainland mobile number: 11 digits starting with 13 to 19.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * A fixed line with its area code: 0 and two or three digits, an optional dash, then 7 or 8
     * digits.
     */
    private static final Pattern LANDLINE = Pattern.compile("^0\\d{2,3}-?\\d{7,8}$");

    public static boolean isPhoneNumber(String number) {
        return number != null && (MOBILE.matcher(number).matches() || LANDLINE.matcher(number).matches());
    }
}

/*
 * Returns true for null or zero-length text; whitespace-only text counts as non-empty.
 */
package com.cocos.thirdlib;

public class TextUtils {
    public static boolean isEmpty(final CharSequence str) {
        if (str == null || str.length() == 0) {
            return true;
        }
        return false;
    }
}

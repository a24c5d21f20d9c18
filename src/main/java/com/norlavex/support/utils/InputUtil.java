package com.norlavex.support.utils;

import android.view.KeyEvent;

/**
 * Key input helpers.
 */
public class InputUtil {

    /**
     * The character a key types, shifted or not, or null for a key that types none.
     */
    public static String getKeyCodeString(KeyEvent event, boolean isPressShift) {
        int unicodeChar = event.getUnicodeChar(isPressShift ? KeyEvent.META_SHIFT_ON : 0);
        return unicodeChar > 0 ? String.valueOf((char) unicodeChar) : null;
    }
}

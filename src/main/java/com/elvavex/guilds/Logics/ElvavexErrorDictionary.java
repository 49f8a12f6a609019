/*
 * Looks up server error keys in a fixed map of Persian messages, and falls back to the key itself
 * when no entry exists.
 */
package com.elvavex.guilds.Logics;

import java.util.HashMap;
import java.util.Map;

/**
 * Persian text for the error messages that the web service sends.
 */
public class ElvavexErrorDictionary {
    private static final Map<String, String> messages = new HashMap<>();

    static {
        messages.put("NotFound", "مورد درخواستی یافت نشد.");
        messages.put("BadRequest", "درخواست نامعتبر است.");
        messages.put("InvalidGrant", "نام کاربری یا رمز عبور اشتباه است.");
        messages.put("Unauthorized", "دسترسی غیر مجاز است، لطفا دوباره وارد شوید.");
    }

    /**
     * A key missing from the map, such as a message that is already prose, comes back unchanged;
     * null in gives null out.
     */
    public static String getTranslatedMessage(String message) {
        String translated = messages.get(message);
        return translated != null ? translated : message;
    }
}

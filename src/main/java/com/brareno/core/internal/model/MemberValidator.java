/*
 * Picks a check by attribute kind: an email must match a pattern over the whole string, while a
 * nickname or password only needs a length within inclusive bounds and no whitespace character.
 */
package com.brareno.core.internal.model;

/**
 * Local format checks of member fields before they are sent.
 */
public class MemberValidator {
    private static final String EMAIL_REGEX = "^[\\w-_\\.+]*[\\w-_\\.]\\@([\\w]+\\.)+[\\w]+[\\w]$";
    public static final int NICKNAME_MIN = 2;
    public static final int NICKNAME_MAX = 12;
    public static final int PASSWORD_MIN = 6;
    public static final int PASSWORD_MAX = 16;

    /**
     * EMAIL: an address shape; NICKNAME: 2-12 characters without spaces; PASSWORD: 6-16
     * characters without spaces. Null is never valid.
     */
    public static boolean isValidMemberAttrFormat(MemberAttribute attr, String value) {
        if (value == null) {
            return false;
        }
        switch (attr) {
            case EMAIL:
                return value.matches(EMAIL_REGEX);
            case NICKNAME:
                return lengthIn(value, NICKNAME_MIN, NICKNAME_MAX) && !hasSpace(value);
            case PASSWORD:
                return lengthIn(value, PASSWORD_MIN, PASSWORD_MAX) && !hasSpace(value);
            default:
                return false;
        }
    }

    private static boolean lengthIn(String value, int min, int max) {
        return value.length() >= min && value.length() <= max;
    }

    /**
     * Tabs and newlines count as well as spaces.
     */
    private static boolean hasSpace(String value) {
        for (int i = 0; i < value.length(); i++) {
            if (Character.isWhitespace(value.charAt(i))) {
                return true;
            }
        }
        return false;
    }
}

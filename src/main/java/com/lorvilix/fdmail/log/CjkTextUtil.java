/*
 * Utility with one static check that tests each char of a string against a fixed set of Unicode
 * blocks covering CJK ideographs and punctuation.
 */
package com.lorvilix.fdmail.log;

public final class CjkTextUtil {

    // 所有字符都属于中日韩文字或标点时为 true，空串也为 true
    public static boolean isCjkText(String text) {
        boolean ret = true;

        // A null text throws NullPointerException here.
        char[] t = text.toCharArray();

        for (int i = 0; i < text.length(); i++) {
            // Checks one UTF-16 char at a time, so a supplementary character, such as one from CJK
            // Extension B, arrives as two surrogates whose block is not listed, and the result
            // becomes false.
            if ((Character.UnicodeBlock.of(t[i])
                    == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS)
                    || (Character.UnicodeBlock.of(t[i])
                    == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS)
                    || (Character.UnicodeBlock.of(t[i])
                    == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A)
                    || (Character.UnicodeBlock.of(t[i])
                    == Character.UnicodeBlock.GENERAL_PUNCTUATION)
                    || (Character.UnicodeBlock.of(t[i])
                    == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION)
                    || (Character.UnicodeBlock.of(t[i])
                    == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS)) {
                ret = true;
            } else {
                ret = false;
                // The first char outside the blocks settles the result: for "中a" the method
                // returns false at 'a'.
                break;
            }
        }

        return ret;
    }
}

/*
 * Title-cases the first character of each word in a string, where words are separated by
 * caller-given delimiter characters, or by whitespace when none are given.
 */
package com.telverel.wayfinding;

import android.text.TextUtils;

public class WordUtils {
    public static String capitalize(String str) {
        // Default delimiters are space and period, so "main lobby" becomes "Main Lobby".
        return capitalize(str, new char[]{' ', '.'});
    }

    public static String capitalize(String str, char... delimiters) {
        // A null delimiter array gives -1 and falls back to whitespace; an empty array gives 0 and
        // returns the input unchanged.
        int delimLen = delimiters == null?-1:delimiters.length;
        if(!TextUtils.isEmpty(str) && delimLen != 0) {
            char[] buffer = str.toCharArray();
            boolean capitalizeNext = true;

            for(int i = 0; i < buffer.length; ++i) {
                char ch = buffer[i];
                if(isDelimiter(ch, delimiters)) {
                    capitalizeNext = true;
                } else if(capitalizeNext) {
                    buffer[i] = Character.toTitleCase(ch);
                    capitalizeNext = false;
                }
            }

            return new String(buffer);
        } else {
            return str;
        }
    }

    private static boolean isDelimiter(char ch, char[] delimiters) {
        if(delimiters == null) {
            return Character.isWhitespace(ch);
        } else {
            int length = delimiters.length;

            for(int i = 0; i < length; ++i) {
                char delimiter = delimiters[i];
                if(ch == delimiter) {
                    return true;
                }
            }

            return false;
        }
    }
}

/*
 * Turns text into title case in one pass over its characters.
 */
package com.calnotro.haltermanstoyota.utils;

public class StringOperationsUtils {
    /**
     * Each word with its first letter in upper case and the rest in lower case.
     */
    public String titleize(String text) {
        StringBuilder out = new StringBuilder(text.length());
        boolean start = true;
        for (char c : text.toCharArray()) {
            out.append(start ? Character.toUpperCase(c) : Character.toLowerCase(c));
            // Only whitespace starts a new word, so "hELLO wORLD" becomes "Hello World" while
            // "o'neil" becomes "O'neil".
            start = Character.isWhitespace(c);
        }
        return out.toString();
    }
}

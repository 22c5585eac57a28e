/*
 * Returns LESSER, EQUAL or GREATER for the first version against the second, stopping at the first
 * part that differs.
 */
package com.calnotro.haltermanstoyota.utils;

/**
 * Compares dotted version names part by part as numbers; a missing part counts as 0.
 */
public class VersionChecker {
    public enum ComparisonResult {LESSER, EQUAL, GREATER}

    public static ComparisonResult compare(String version, String other) {
        String[] a = version.split("\\."), b = other.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // Parts compare as numbers, so 1.10 is GREATER than 1.9, and since a missing part is
            // 0, 2 is EQUAL to 2.0.0.
            int diff = Integer.compare(part(a, i), part(b, i));
            if (diff != 0) {
                return diff < 0 ? ComparisonResult.LESSER : ComparisonResult.GREATER;
            }
        }
        return ComparisonResult.EQUAL;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            // A part that is not a whole number also counts as 0, so 1.x compares EQUAL to 1.0.
            return 0;
        }
    }
}

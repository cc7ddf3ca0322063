/*
 * Turns a drawn pattern into a fixed-length text key, so two drawings can be compared as plain
 * strings.
 */
package com.eldedex.applock.locksystem.lockpattern.widget;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class LockPatternUtils {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    private LockPatternUtils() {
    }

    /**
     * Returns the lowercase hex SHA-1 of the pattern, hashed as one byte (row * 3 + column) per
     * cell in drawing order.
     */
    public static String patternToSha1(List<LockPatternView.Cell> pattern) {
        byte[] bytes = new byte[pattern.size()];
        for (int i = 0; i < bytes.length; i++) {
            LockPatternView.Cell cell = pattern.get(i);
            // Cells map to 0 to 8; a top row drawn left to right, for example, hashes the bytes 0,
            // 1, 2.
            bytes[i] = (byte) (cell.row * 3 + cell.column);
        }

        byte[] hash;
        try {
            hash = MessageDigest.getInstance("SHA-1").digest(bytes);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }

        StringBuilder builder = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Masking after the shift drops the sign bits, so a byte such as -91 (0xA5) yields the
            // digits a and 5; the 20 digest bytes give 40 characters.
            builder.append(HEX_DIGITS[(b >> 4) & 0x0f]);
            builder.append(HEX_DIGITS[b & 0x0f]);
        }
        return builder.toString();
    }
}

package com.welsalio.app.utlis;

import java.security.SecureRandom;

public class RandomUtils {
    private static final SecureRandom random = new SecureRandom();

    private static String pick(String chars, int length) {
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) builder.append(chars.charAt(random.nextInt(chars.length())));
        return builder.toString();
    }

    /**
     * A string of the given number of random digits.
     */
    public static String getRandomNumbers(int length) {
        return pick("0123456789", length);
    }

    /**
     * A string of the given number of random letters (a-z, A-Z).
     */
    public static String getRandomLetters(int length) {
        return pick("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ", length);
    }
}

/*
 * Static helpers that draw numbers from one shared SecureRandom.
 */
package com.belvara.haitao.utils;

import java.security.SecureRandom;

public class SecureRandomUtil {

    private static final SecureRandom random;

    static {
        random = new SecureRandom();
    }

    public static int nextInt(int n){
        return random.nextInt(n);
    }

    public static float nextFloat(float f){
        return random.nextFloat() * f;
    }

    public static float nextFloatInRange(float f1, float f2){
        float min = Math.min(f1, f2);
        float max = Math.max(f1, f2);
        // The bounds may come in either order: (5, 2) gives min 2 and max 5, so the result lies in
        // [2, 5).
        return nextFloat(max - min) + min;
    }
}

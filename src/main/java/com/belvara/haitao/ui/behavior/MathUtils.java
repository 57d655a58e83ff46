/*
 * Clamps a value into the range low to high, returning low when amount is below it and high when
 * above; constrain1 uses min/max for this.
 */
package com.belvara.haitao.ui.behavior;

public class MathUtils {

    public static float constrain1(float amount, float low, float high) {
        return Math.max(low, Math.min(amount, high));
    }

    static float constrain(float amount, float low, float high) {
        return amount < low ? low : (amount > high ? high : amount);
    }

    static int constrain(int amount, int low, int high) {
        return amount < low ? low : (amount > high ? high : amount);
    }
}

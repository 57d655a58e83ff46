/*
 * Clamps an int into the inclusive range min to max; 15 in 0..10 gives 10.
 */
package com.belvara.haitao.ui.behavior;

public class RangeUtils {
    static int clamp(int v, int min, int max) {
        if (v < min) {
            v = min;
        } else if (v > max) {
            v = max;
        }
        return v;
    }
}

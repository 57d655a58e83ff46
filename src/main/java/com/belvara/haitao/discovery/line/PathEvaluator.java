/*
 * Interpolates a point along one path segment for Android's property animator. The end point's
 * operation code picks the curve type. Control points are always read from the end value, so the
 * start value supplies only its position.
 */
package com.belvara.haitao.discovery.line;

import android.animation.TypeEvaluator;

public class PathEvaluator implements TypeEvaluator<PathPoint> {

    @Override
    public PathPoint evaluate(float fraction, PathPoint startValue, PathPoint endValue) {
        float x;
        float y;
        // Example for the cubic case at fraction 0.5: the weights are 0.125, 0.375, 0.375 and
        // 0.125 for start, control 0, control 1 and end.
        if (endValue.mOperation == 3) {
            // cubic Bezier
            x = startValue.mX * (1 - fraction) * (1 - fraction) * (1 - fraction)
                    + 3 * endValue.mContorl0X * fraction * (1 - fraction) * (1 - fraction)
                    + 3 * endValue.mContorl1X * fraction * fraction * (1 - fraction)
                    + endValue.mX * fraction * fraction * fraction;

            y = startValue.mY * (1 - fraction) * (1 - fraction) * (1 - fraction)
                    + 3 * endValue.mContorl0Y * fraction * (1 - fraction) * (1 - fraction)
                    + 3 * endValue.mContorl1Y * fraction * fraction * (1 - fraction)
                    + endValue.mY * fraction * fraction * fraction;
        } else if (endValue.mOperation == 2) {
            // quadratic Bezier
            x = startValue.mX * (1 - fraction) * (1 - fraction)
                    + 2 * endValue.mContorl0X * fraction * (1 - fraction)
                    + endValue.mX * fraction * fraction;
            y = startValue.mY * (1 - fraction) * (1 - fraction)
                    + 2 * endValue.mContorl0Y * fraction * (1 - fraction)
                    + endValue.mY * fraction * fraction;
        } else if (endValue.mOperation == 1) {
            // straight line
            x = startValue.mX + (endValue.mX - startValue.mX) * fraction;
            y = startValue.mY + (endValue.mY - startValue.mY) * fraction;
        } else {
            // Any other operation code jumps straight to the end point at every fraction.
            x = endValue.mX;
            y = endValue.mY;
        }
        return PathPoint.moveTo(x, y);
    }
}

package com.belvara.haitao.discovery.line;

/**
 * One point of an animated path, read by PathEvaluator. mOperation tells how the path reaches this
 * point: 1 line, 2 quadratic curve (control 0), 3 cubic curve (controls 0 and 1); 0 is a move.
 */
public class PathPoint {

    public float mX;
    public float mY;
    public float mContorl0X;
    public float mContorl0Y;
    public float mContorl1X;
    public float mContorl1Y;
    public int mOperation;

    private PathPoint(int operation, float x, float y) {
        mOperation = operation;
        mX = x;
        mY = y;
    }

    public static PathPoint moveTo(float x, float y) {
        return new PathPoint(0, x, y);
    }
}

package com.gallator.growit.utility.polygon;

/**
 * A point, or a size, in floating-point coordinates.
 */
public class Point {
    public float x;
    public float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }
}

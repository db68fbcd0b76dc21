/*
 * A mutable pair of int coordinates with no equals or hashCode, so points compare by identity.
 */
package com.lorsavan.util;

/**
 * 空间位置点
 *
 */
public class GridPoint {
    public int x;

    public int y;

    public GridPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }
}

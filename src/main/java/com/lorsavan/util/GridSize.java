/*
 * Mutable width and height pair with value equality on both fields.
 */
package com.lorsavan.util;

import java.util.Objects;

/**
 * 空间大小
 *
 */
public class GridSize {
    public int width;

    public int height;

    /**
     * zero and one build a new instance on each call, so callers may modify the result without
     * affecting others.
     */
    public static GridSize zero() {
        return new GridSize(0, 0);
    }

    public static GridSize one() {
        return new GridSize(1, 1);
    }

    public GridSize() {
        height = 0;
        width = 0;
    }

    public GridSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public GridSize(GridSize source) {
        // Copies through Set, so a null source throws NullPointerException.
        Set(source);
    }

    public void Set(GridSize source) {
        width = source.width;
        height = source.height;
    }

    @Override
    public boolean equals(Object obj) {
        // The exact class comparison keeps subclasses unequal, and hashCode is built from the same
        // two fields.
        if (obj == null || obj.getClass() != GridSize.class) {
            return false;
        }
        GridSize other = (GridSize) obj;
        return width == other.width && height == other.height;
    }

    @Override
    public int hashCode() {
        return Objects.hash(width, height);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("width=").append(width).append(" height=").append(height);
        return builder.toString();
    }
}

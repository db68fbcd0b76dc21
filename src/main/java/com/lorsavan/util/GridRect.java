/*
 * Integer rectangle on a grid whose edges are inclusive cells: right and bottom are the last
 * covered column and row, x + width - 1 and y + height - 1. The containment and overlap tests
 * build on those edges. The corner points and size are returned as new GridPoint and GridSize
 * objects, so changing them does not alter the rectangle.
 */
package com.lorsavan.util;

import java.util.Objects;

/**
 * 空间位置矩形，用于判断一个空间矩形是否包含另外一个空间矩形
 *
 */
public class GridRect {

    public int x;

    public int y;

    public int width;

    public int height;

    /**
     * 起始X
     */
    public int left() {
        return x;
    }

    /**
     * 结束X
     */
    public int right() {
        // x = 2 with width = 3 covers columns 2, 3 and 4, so right is 4; a width of 0 puts right
        // below left, which no point can satisfy.
        return x + width - 1;
    }

    /**
     * 起始Y
     */
    public int top() {
        return y;
    }

    /**
     * 结束Y
     */
    public int bottom() {
        return y + height - 1;
    }

    /**
     * 左上角
     */
    public GridPoint leftTop() {
        return new GridPoint(left(), top());
    }

    /**
     * 左下角
     */
    public GridPoint leftBottom() {
        return new GridPoint(left(), bottom());
    }

    /**
     * 右上角
     */
    public GridPoint rightTop() {
        return new GridPoint(right(), top());
    }

    /**
     * 右下角
     */
    public GridPoint rightBottom() {
        return new GridPoint(right(), bottom());
    }

    /**
     * 获取矩形大小
     */
    public GridSize getSize() {
        return new GridSize(width, height);
    }

    /**
     * 设置矩形大小
     */
    public void setSize(GridSize value) {
        width = value.width;
        height = value.height;
    }

    /**
     * 中心点为 (x + width / 2, y + height / 2)，整数除法向下取整
     *
     * @return 取矩形中心点
     */
    public GridPoint getCenter() {
        // x = 0 with width = 5 gives column 2; width = 4 also gives 2, the third of columns 0..3.
        return new GridPoint(x + width / 2, y + height / 2);
    }

    /**
     * 只设置点
     */
    public void setCenter(GridPoint value) {
        // Moves the rectangle so that getCenter returns value, leaving width and height unchanged.
        x = value.x - width / 2;
        y = value.y - height / 2;
    }

    public GridRect() {
        x = 0;
        y = 0;
        width = 0;
        height = 0;
    }

    public GridRect(GridPoint point, GridSize size) {
        x = point.x;
        y = point.y;
        width = size.width;
        height = size.height;
    }

    public GridRect(int left, int top, int width, int height) {
        this.x = left;
        this.y = top;
        this.width = width;
        this.height = height;
    }

    public GridRect(GridRect source) {
        x = source.x;
        y = source.y;
        width = source.width;
        height = source.height;
    }

    /**
     * 设置
     */
    public void Set(int left, int top, int width, int height) {
        x = left;
        y = top;
        this.width = width;
        this.height = height;
    }

    /**
     * 矩形是否包含Y
     */
    public boolean ContainsY(int y) {
        return y >= top() && y <= bottom();
    }

    /**
     * 点是否在当前对象中
     */
    public boolean Contains(GridPoint point) {
        return point.x >= left() && point.x <= right()
                && point.y >= top() && point.y <= bottom();
    }

    /**
     * 矩形是否包含另一个矩形，包括相等
     */
    public boolean Contains(GridRect other) {
        // Checking two opposite corners is enough because both rectangles are axis-aligned; equal
        // rectangles count as contained.
        return Contains(other.leftTop()) && Contains(other.rightBottom());
    }

    /**
     * 两个矩形是否相交
     */
    public boolean Overlaps(GridRect other) {
        // With inclusive edges, (0,0,2,2) and (1,1,2,2) share cell (1,1) and overlap, while
        // (0,0,2,2) and (2,0,2,2) only touch, since right 1 < left 2, and do not.
        return left() <= other.right() && other.left() <= right()
                && top() <= other.bottom() && other.top() <= bottom();
    }

    /**
     * 乘所有数
     */
    public void Multiply(int d) {
        // Scales position as well as size, so (1,2,3,4) times 2 becomes (2,4,6,8).
        x *= d;
        y *= d;
        width *= d;
        height *= d;
    }

    @Override
    public String toString() {
        return string.Format("(x:{}, y:{}, width:{}, height:{})", x, y, width, height);
    }

    @Override
    public boolean equals(Object obj) {
        // Comparing the exact class means a subclass instance never equals a GridRect.
        if (obj == null || obj.getClass() != GridRect.class) {
            return false;
        }
        GridRect rect = (GridRect) obj;
        return x == rect.x && y == rect.y && width == rect.width && height == rect.height;
    }

    @Override
    public int hashCode() {
        return Objects.hash(x, y, width, height);
    }
}

/*
 * Mutable rectangle in float coordinates, set through the constructor or setValue and read back by
 * edges or by size.
 */
package com.videogo.widget;

/**
 * 浮点坐标的矩形区域，用于预览画面的电子放大
 */
public class CustomRect {

    private float left;
    private float top;
    private float right;
    private float bottom;

    public CustomRect(float left, float top, float right, float bottom) {
        setValue(left, top, right, bottom);
    }

    public void setValue(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getRight() {
        return right;
    }

    public float getBottom() {
        return bottom;
    }

    /**
     * Sizes are plain differences with no normalising: right less than left gives a negative
     * width, and equal edges give zero.
     */
    public float getWidth() {
        return right - left;
    }

    public float getHeight() {
        return bottom - top;
    }
}

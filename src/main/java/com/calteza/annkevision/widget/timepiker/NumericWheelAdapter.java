/*
 * Turns an inclusive int range into wheel labels computed on demand: item i is minValue + i,
 * formatted with format or as plain decimal.
 */
package com.calteza.annkevision.widget.timepiker;

/**
 * 数字滚轮：第 index 项为 minValue + index，按 format 格式化
 */
public class NumericWheelAdapter implements WheelAdapter {

    private final int minValue;
    private final int maxValue;
    private final String format;

    /**
     * @param minValue 最小值
     * @param maxValue 最大值
     * @param format 格式，如 "%02d"；为 null 时直接显示数字
     */
    public NumericWheelAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public String getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            int value = minValue + index;
            // For min 0, max 23 and "%02d", the count is 24, item 5 gives "05" and index 24 gives
            // null.
            return format != null ? String.format(format, value) : Integer.toString(value);
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    @Override
    public int getMaximumLength() {
        // Compares only the two end labels; for -10..5 that is "-10", with 3 characters.
        return Math.max(getItem(0).length(), getItem(getItemsCount() - 1).length());
    }
}

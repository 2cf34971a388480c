/*
 * Formats dates and file sizes for display; formatDate only delegates to CommonUtil.
 */
package com.calteza.annkevision.fileupdate.util;

import java.util.Date;
import java.util.Locale;

/**
 * 文件列表显示用的日期、大小格式化
 */
public class BaseCommonUtils
{
    public static String formatDate(Date date, String format)
    {
        return CommonUtil.formatDate(date, format);
    }

    /**
     * 文件大小转成带一位小数的显示，如 1.5 MB
     */
    public static String sizeToStringOneLeft(long size)
    {
        String[] units = {"B", "KB", "MB", "GB"};
        double value = size;
        int unit = 0;
        // Divides by 1024 per step and stops at GB: 1536 bytes gives 1.5 KB, and sizes beyond 1024
        // GB stay in GB.
        while (value >= 1024 && unit < units.length - 1)
        {
            value /= 1024;
            unit++;
        }
        // Below 1024 the raw byte count is shown without decimals, e.g. 512 B; Locale.US keeps the
        // decimal separator a dot.
        return unit == 0 ? size + " " + units[0] : String.format(Locale.US, "%.1f %s", value, units[unit]);
    }
}

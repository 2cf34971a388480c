/*
 * Maps device model strings to model constants. Each constant carries its category, a model-type
 * value that groups models in lists, a display name, a list image, an optional detail image and
 * its prefixes. getDeviceModel checks every prefix of every constant and keeps the longest one the
 * given string starts with, ignoring case, so a more specific prefix wins over a shorter one.
 * OTHER has an empty prefix and comes back only as the default, when nothing matches or the string
 * is empty.
 */
package com.videogo.device;

import android.text.TextUtils;

import com.renririx.R;

/**
 * 设备型号。每个型号带有型号前缀（设备型号字符串以它开头）、显示名、设备大类、列表用的型号类别值和图片资源。
 */
public enum DeviceModel {

    C1(DeviceCategory.IP_CAMERA, 1, "C1", R.drawable.device_c1, 0, "CS-C1-"),
    C1S(DeviceCategory.IP_CAMERA, 1, "C1S", R.drawable.device_c1, 0, "CS-C1S-"),
    C2(DeviceCategory.IP_CAMERA, 2, "C2", R.drawable.device_c2, 0, "CS-C2-"),
    /**
     * Its prefix extends C2's, so "CS-C2-2-…" resolves here rather than to C2; it shares the C2
     * display name but has its own model type, 14.
     */
    C2_2(DeviceCategory.IP_CAMERA, 14, "C2", R.drawable.device_c2_2, 0, "CS-C2-2-"),
    /**
     * "CS-C2-ALL-" is longer than C2's prefix, so such strings resolve here; only this C2 variant
     * supplies its own detail image.
     */
    C2_ALL(DeviceCategory.IP_CAMERA, 2, "C2", R.drawable.device_c2plus, R.drawable.device_c2plus_bg, "CS-C2-ALL-"),
    C2S(DeviceCategory.IP_CAMERA, 3, "C2S", R.drawable.device_c2s, 0, "CS-C2S-"),
    C2S_BD(DeviceCategory.IP_CAMERA, 3, "C2S", R.drawable.device_baidu_c2s, 0, "CS-C2S-BD-"),
    C2W(DeviceCategory.IP_CAMERA, 4, "C2W", R.drawable.device_c2w, 0, "CS-C2W-"),
    C2_MINI(DeviceCategory.IP_CAMERA, 6, "C2mini", R.drawable.device_c2mini, 0, "CS-C2mini-"),
    C2C(DeviceCategory.IP_CAMERA, 12, "C2C", R.drawable.device_c2c, 0, "CS-C2C-"),
    /**
     * Longer than C2C's prefix, so "CS-C2C-ALL-…" resolves here; both constants share model type
     * 12 and the same list image.
     */
    C2C_ALL(DeviceCategory.IP_CAMERA, 12, "C2C", R.drawable.device_c2c, 0, "CS-C2C-ALL-"),
    /**
     * Six models share model type 16, so list grouping puts them together.
     */
    C3_WIFI(DeviceCategory.IP_CAMERA, 16, "C3", R.drawable.device_c3, 0, "CS-C3-"),
    C3C(DeviceCategory.IP_CAMERA, 16, "C3C", R.drawable.device_c3c, 0, "CS-C3C-"),
    C3S_WIFI(DeviceCategory.IP_CAMERA, 16, "C3S", R.drawable.device_c3s, 0, "CS-C3S-"),
    C4_WIFI(DeviceCategory.IP_CAMERA, 16, "C4", R.drawable.device_c4, 0, "CS-C4-"),
    C4S_WIFI(DeviceCategory.IP_CAMERA, 16, "C4S", R.drawable.device_c4s, 0, "CS-C4S-"),
    C6(DeviceCategory.IP_CAMERA, 7, "C6", R.drawable.device_c6, 0, "CS-C6-"),
    CO2(DeviceCategory.IP_CAMERA, 16, "CO2", R.drawable.device_co2, 0, "CS-CO2-"),
    F1(DeviceCategory.IP_CAMERA, 5, "F1", R.drawable.device_f1, 0, "CS-F1-"),
    H2C(DeviceCategory.IP_CAMERA, 13, "H2C", R.drawable.device_h2c, 0, "CS-H2C-"),
    H2S(DeviceCategory.IP_CAMERA, 13, "H2S", R.drawable.device_h2s, 0, "CS-H2S-"),
    MINI(DeviceCategory.IP_CAMERA, 6, "mini", R.drawable.device_c2mini2, 0, "CS-MINI-"),
    D1(DeviceCategory.DIGITAL_VIDEO_RECORDER, 8, "D1", R.drawable.device_d1, R.drawable.device_d1_bg, "CS-D1-"),
    /**
     * The bare "DS-" prefix takes any model string that starts with it. Model type 0 is shared
     * with several other constants.
     */
    DVR(DeviceCategory.DIGITAL_VIDEO_RECORDER, 0, "DVR", R.drawable.device_dvr, 0, "DS-"),
    /**
     * These prefixes have no trailing dash, so any string that continues after "104T" still
     * matches.
     */
    X5_104T(DeviceCategory.DIGITAL_VIDEO_RECORDER, 0, "X5", R.drawable.device_pic_4_dvr, R.drawable.device_4_dvr_bg, "CS-X5-104T"),
    X5_108T(DeviceCategory.DIGITAL_VIDEO_RECORDER, 0, "X5", R.drawable.device_pic_8_16_dvr, R.drawable.device_8_16dvr_bg, "CS-X5-108T"),
    X5_116T(DeviceCategory.DIGITAL_VIDEO_RECORDER, 0, "X5", R.drawable.device_pic_8_16_dvr, R.drawable.device_8_16dvr_bg, "CS-X5-116T"),
    N1(DeviceCategory.NETWORK_VIDEO_RECORDER, 9, "N1", R.drawable.device_n1, 0, "CS-N1-"),
    X4_108P(DeviceCategory.NETWORK_VIDEO_RECORDER, 0, "X4", R.drawable.device_pic_8_16_nvr, R.drawable.device_16_nvr_bg, "CS-X4-108P"),
    X4_116P(DeviceCategory.NETWORK_VIDEO_RECORDER, 0, "X4", R.drawable.device_pic_8_16_nvr, R.drawable.device_16_nvr_bg, "CS-X4-116P"),
    R1(DeviceCategory.VIDEO_BOX, 10, "R1", R.drawable.device_r1, R.drawable.device_r1_bg, "CS-R1-"),
    R2(DeviceCategory.VIDEO_BOX, 15, "R2", R.drawable.device_r2, R.drawable.device_r2_bg, "CS-R2-"),
    A1(DeviceCategory.ALARM_BOX, 11, "A1", R.drawable.device_a1, R.drawable.device_a1_bg, "CS-A1-"),
    A1C(DeviceCategory.ALARM_BOX, 11, "A1C", R.drawable.device_a1c, R.drawable.device_a1c_bg, "CS-A1C-"),
    W1(DeviceCategory.ROUTER, 0, "W1", R.drawable.device_w1, 0, "CS-W1-"),
    N1W(DeviceCategory.ROUTER, 0, "N1W", R.drawable.device_n1w, R.drawable.device_n1w_bg, "CS-N1W-"),
    X1(DeviceCategory.ROUTER, 17, "X1", R.drawable.device_x1, R.drawable.device_x1_bg, "CS-X1-"),
    X2(DeviceCategory.ROUTER, 27, "X2", R.drawable.device_x2, R.drawable.device_x2_bg, "CS-X2-"),
    X3(DeviceCategory.ROUTER, 21, "X3", R.drawable.device_x3, R.drawable.device_x3_bg, "CS-X3-"),
    /**
     * Its empty key never passes the length test in getDeviceModel, so OTHER is reached only as
     * the starting default.
     */
    OTHER(DeviceCategory.OTHER, 0, "", R.drawable.device_other, 0, "");

    private final DeviceCategory category;
    /** 列表按型号分类用的类别值 */
    private final int modelType;
    private final String display;
    private final int drawable1ResId;
    private final int detailDrawableResId;
    /**
     * Varargs, so a constant could list several prefixes; each constant here passes exactly one.
     */
    private final String[] key;

    DeviceModel(DeviceCategory category, int modelType, String display, int drawable1ResId,
                int detailDrawableResId, String... key) {
        this.category = category;
        this.modelType = modelType;
        this.display = display;
        this.drawable1ResId = drawable1ResId;
        this.detailDrawableResId = detailDrawableResId;
        this.key = key;
    }

    public DeviceCategory getCategory() {
        return category;
    }

    /**
     * Package-private, so only code in this package reads the grouping value.
     */
    int getModelType() {
        return modelType;
    }

    public String getDisplay() {
        return display;
    }

    public String[] getKey() {
        return key;
    }

    public boolean isCamera() {
        return category == DeviceCategory.IP_CAMERA;
    }

    public int getDrawable1ResId() {
        return drawable1ResId;
    }

    /**
     * 详情页大图，型号没有专门的图片时用默认图
     */
    public int getDetailDrawableResId() {
        // A value of 0 means no detail image was given; the default detail image is returned
        // instead.
        return detailDrawableResId == 0 ? R.drawable.device_default_details : detailDrawableResId;
    }

    /**
     * 根据设备型号字符串查找型号：取前缀最长的匹配（例如 "CS-C2C-1A1WFR" 是 C2C 而不是 C2），大小写不敏感；
     * 空串或未知型号返回 OTHER，从不返回 null。
     */
    public static DeviceModel getDeviceModel(String model) {
        DeviceModel found = OTHER;
        // Starts at 0 so only non-empty prefixes can win. Because the test is strictly greater, on
        // equal length the constant declared earlier is kept.
        int foundLength = 0;
        if (!TextUtils.isEmpty(model)) {
            String upper = model.toUpperCase();
            for (DeviceModel deviceModel : values()) {
                for (String k : deviceModel.key) {
                    // Prefixes are upper-cased too, since some contain lower case. Example:
                    // "cs-c2c-all-x" becomes "CS-C2C-ALL-X"; C2C matches with length 7, then
                    // C2C_ALL, with length 11, replaces it, while C2's "CS-C2-" does not match at
                    // all.
                    if (k.length() > foundLength && upper.startsWith(k.toUpperCase())) {
                        found = deviceModel;
                        foundLength = k.length();
                    }
                }
            }
        }
        return found;
    }
}

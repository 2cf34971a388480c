/*
 * Maps each numeric alarm type value to three things: a string resource for its name, a default
 * picture resource for the detail view, and a flag saying whether the alarm comes with camera
 * footage. Callers pass an incoming integer to getAlarmTypeById and then read the resource ids and
 * the flag from the constant it returns. Any value with no matching constant falls back to
 * UNKNOWN, so callers never get null.
 */
package com.videogo.alarm;

import com.renririx.R;

/**
 * 告警类型：类型值、名称、详情默认图片，以及告警是否来自摄像机（有画面）
 */
public enum AlarmType {
    /** 未知类型 */
    UNKNOWN(0, R.string.alarm_type_unknown, R.drawable.defalut_alarm, false),
    /** 移动侦测 */
    MOTION_DETECTION_ALARM(10000, R.string.alarm_type_motion_detection, R.drawable.defalut_alarm, true),
    /** 婴儿啼哭 */
    BABY_CRY_ALARM(10001, R.string.alarm_type_baby_cry, R.drawable.defalut_alarm, true),
    /** 人体感应 */
    BODY_FEEL(10002, R.string.alarm_type_infrared, R.drawable.mesage_details_infrared, false),
    /** 门磁 */
    DOOR_ALARM(10003, R.string.alarm_type_door, R.drawable.mesage_details_door, false),
    /** 烟感 */
    SMOKE_ALARM(10004, R.string.alarm_type_smoke, R.drawable.mesage_details_smoke, false),
    /** 燃气 */
    GAS_ALARM(10005, R.string.alarm_type_gas, R.drawable.mesage_details_gas, false),
    /** 水浸 */
    WATER_ALARM(10006, R.string.alarm_type_water, R.drawable.mesage_details_water, false),
    /** 紧急按钮 */
    URGENT_BUTTON_ALARM(10007, R.string.alarm_type_urgent_button, R.drawable.mesage_details_callhelp, false),
    /** 人体报警 */
    BODY_ALARM(10008, R.string.alarm_type_person_alarm, R.drawable.mesage_details_infrared, false),
    /** 遥控器 */
    REMOTE_CONTROL(10009, R.string.alarm_type_remotecontrol, R.drawable.defalut_alarm, false),
    /** 门铃，名称取告警的 sampleName */
    DOORBELL_ALARM(10010, R.string.alarm_type_unknown, R.drawable.defalut_alarm, true),
    /** 探测器联动摄像机录像 */
    DETECTOR_IPC_LINK(10011, R.string.alarm_type_motion_detection, R.drawable.defalut_alarm, true);

    /**
     * The value compared by getAlarmTypeById; each constant has a distinct value, so the first
     * match is the only match.
     */
    private final int id;
    private final int textResId;
    private final int detailDrawableResId;
    /**
     * True only for MOTION_DETECTION_ALARM, BABY_CRY_ALARM, DOORBELL_ALARM and DETECTOR_IPC_LINK;
     * every sensor type, and UNKNOWN, keeps it false.
     */
    private final boolean hasCamera;

    AlarmType(int id, int textResId, int detailDrawableResId, boolean hasCamera) {
        this.id = id;
        this.textResId = textResId;
        this.detailDrawableResId = detailDrawableResId;
        this.hasCamera = hasCamera;
    }

    public int getId() {
        return id;
    }

    public int getTextResId() {
        return textResId;
    }

    public int getDetailDrawableResId() {
        return detailDrawableResId;
    }

    public boolean hasCamera() {
        return hasCamera;
    }

    /**
     * 按类型值查找，未知的值为 UNKNOWN
     */
    public static AlarmType getAlarmTypeById(int id) {
        // Scans every constant in declaration order; for example 10004 returns SMOKE_ALARM, while
        // 9999 or a negative value matches none and ends at UNKNOWN.
        for (AlarmType type : values()) {
            if (type.id == id) {
                return type;
            }
        }
        return UNKNOWN;
    }
}

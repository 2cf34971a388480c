package com.videogo.camera;

import com.renririx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备权限.<br/>
 * Note: 各bit位意义
 * <p>bit0：本地预览权限(值为1)</p>
 * <p>bit1：本地回放权限(值为1)</p>
 * <p>bit2：本地报警权限(值为1)</p>
 * <p>bit3：本地对讲权限(值为1)</p>
 * <p>bit4：该设备的视频质量调节权限(值为1)</p>
 * <p>bit5: 该设备的抓图权限(值为1)</p>
 * <p>bit6: 该设备的录像权限(值为1)</p>
 * <p>bit7; 该设备的分享权限(值为1)</p>
 * <p>bit8: 该设备的本地云台控制权限(值为1)</p>
 * <p>bit9: 该设备的留言权限(值为1)</p>
 * <p>bit10: 该设备的镜像驶除(值为1)</p>
 * <p>bit11: 预制点</p>
 * <p>bit12: 声源定位</p>
 * <p>bit13: 客流统计</p>
 */
public enum CameraPermission {
    /**预览权限*/
    PREVIEW(0x01, R.string.permission_preview, R.string.permission_preview_detail),
    /**回放权限*/
    PLAYBACK(0x02, R.string.permission_playback, R.string.permission_playback_detail),
    /**报警权限*/
    MESSAGE(0x04, R.string.permission_alarm, R.string.permission_alarm_detail),
    /**语音对讲权限*/
    TALK(0x08, R.string.permission_talk, R.string.permission_talk_detail),
    /**画质调节权限*/
    VIDEO_QUALITY_ADJUST(0x10),
    /**抓图权限*/
    CAPTURE(0x20),
    /**录像权限*/
    VIDEO_RECORD(0x40),
    /**分享权限*/
    SHARE(0x80),
    /**云台权限*/
    PTZ(0x100, R.string.permission_ptz, R.string.permission_ptz_detail),
    /**留言权限*/
    LEAVE_MESSAGE(0x200),
    /**镜像驶除权限*/
    MIRROR(0x400),
    /**预制点权限*/
    PRESET(0x800),

    /**声源定位权限*/
    SOUND_LOCALIZATION(0x1000),
    /**客流统计权限*/
    PASSENGER_FLOW_STATISTICS(0x2000);

    /**
     * Without text resources both IDs stay 0. Only PREVIEW, PLAYBACK, MESSAGE, TALK and PTZ set
     * them.
     */
    CameraPermission(int binary) {
        this.binary = binary;
    }

    CameraPermission(int binary, int shortTextResId, int longTextResId) {
        this.binary = binary;
        this.shortTextResId = shortTextResId;
        this.longTextResId = longTextResId;
    }

    private int binary;
    private int shortTextResId;
    private int longTextResId;

    public int getBinary() {
        return binary;
    }

    public int getShortTextResId() {
        return shortTextResId;
    }

    public int getLongTextResId() {
        return longTextResId;
    }

    /**
     * 检查具体权限
     * @param permission 权限值
     * @return 是否包含指定权限
     */
    public boolean checkPermission(int permission) {
        // True only when every bit of this constant is set. For example, PTZ 0x100 matches 0x105
        // but not 0x005.
        return (binary & permission) == binary;
    }

    /**
     * 根据权限值解析权限信息
     * @param permission 权限值
     * @return 当前权限值支持的权限枚举列表
     */
    public static List<CameraPermission> checkPermissions(int permission) {
        // The list follows declaration order and is empty for 0. Bits above 0x2000 match nothing.
        List<CameraPermission> permissions = new ArrayList<>();
        for (CameraPermission cameraPermission : CameraPermission.values()) {
            if (cameraPermission.checkPermission(permission)) {
                permissions.add(cameraPermission);
            }
        }
        return permissions;
    }
}

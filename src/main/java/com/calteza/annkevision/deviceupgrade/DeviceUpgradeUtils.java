/*
 * Translates a numeric device upgrade error code into the string resource id the app shows for it.
 * The lookup keeps no state: several codes share one message, and any code not listed falls
 * through to a generic description.
 */
package com.calteza.annkevision.deviceupgrade;

import com.calteza.annkevision.R;

public class DeviceUpgradeUtils {
    /**
     * Returns an R.string id for every input and never throws, since any unmatched code, including
     * negative ones, reaches the default branch. For example, 201545 lands in the grouped cases
     * and yields device_ftp_server_error, while 400001 is not listed and yields
     * device_upgrade_fail_desc.
     */
    public static int getUpgradeErrorResId(int upgradeErrorCode) {
        int resId;
        switch (upgradeErrorCode) {
            // Zero gets device_upgrade_fail rather than the default description, so a zero code is
            // still shown as a failure.
            case 0:
                resId = R.string.device_upgrade_fail;
                break;
            case 400004:
                resId = R.string.device_upgrade_file_check_fail;
                break;
            case 400005:
                resId = R.string.device_ftp_io_error;
                break;
            case 400006:
                resId = R.string.device_ftp_server_error;
                break;
            case 400007:
                resId = R.string.device_create_file_fail;
                break;
            case 400010:
                resId = R.string.device_login_network_error;
                break;
            case 400012:
                resId = R.string.device_upgrade_no_network;
                break;
            case 400013:
                resId = R.string.device_ftp_server_error;
                break;
            case 400014:
                resId = R.string.device_upgrade_not_wifi_network;
                break;
            case 400020:
                resId = R.string.camera_not_online;
                break;
            case 400021:
                resId = R.string.device_login_password_error;
                break;
            case 400022:
                resId = R.string.device_network_disconnected;
                break;
            case 400023:
                resId = R.string.device_upgrade_load_version_fail;
                break;
            // Codes from two separate ranges share the flash write message; stacking the cases
            // lets one assignment serve both.
            case 201379:
            case 330048:
                resId = R.string.upgrade_write_flash_error;
                break;
            case 201388:
                resId = R.string.device_upgrade_file_check_fail;
                break;
            // All twelve consecutive codes from 201539 through 201550 map to the same FTP server
            // message that 400006 and 400013 use above.
            case 201539:
            case 201540:
            case 201541:
            case 201542:
            case 201543:
            case 201544:
            case 201545:
            case 201546:
            case 201547:
            case 201548:
            case 201549:
            case 201550:
                resId = R.string.device_ftp_server_error;
                break;
            case 201361:
            case 201362:
            case 201363:
            case 201364:
            case 201365:
                resId = R.string.device_server_error;
                break;
            default:
                resId = R.string.device_upgrade_fail_desc;
                break;
        }
        return resId;
    }
}

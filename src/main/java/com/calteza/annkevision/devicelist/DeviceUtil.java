/*
 * Decides from a dash-separated model string whether a device offers Wi-Fi setup and wired setup,
 * looking only at the second and third segments. Both methods return false for an empty model or
 * one with fewer than three segments.
 */
package com.calteza.annkevision.devicelist;

import android.text.TextUtils;

public class DeviceUtil {
    public static boolean isSupportWifi(String model)
    {
        boolean result=false;
        if (!TextUtils.isEmpty(model))
        {
            // For example, "A-B1-3W" splits into ["A","B1","3W"]; the third segment contains W and
            // "B1" has none of D, R, N or X, so the result is true.
            String[] arrySring=model.split("-");
            if (arrySring!=null &&arrySring.length>=3)
            {
                if (arrySring[2].contains("W") && !arrySring[1].contains("D") && !arrySring[1].contains("R") && !arrySring[1].contains("N")
                        && !arrySring[1].contains("X"))
                {
                    result=true;
                }
            }

        }
        return result;
    }
    public static boolean isSupportNetWork(String model)
    {
        boolean result=false;
        if (!TextUtils.isEmpty(model))
        {
            String[] arrySring=model.split("-");
            if (arrySring!=null &&arrySring.length>=3)
            {
                // For example, "A-B1-3W" gives true, while "A-F1-3W" gives false because the
                // second segment contains F.
                if (!arrySring[1].contains("F") && !arrySring[1].contains("A") && !arrySring[1].contains("C2mini"))
                {
                    result=true;
                }
            }

        }
        return result;
    }
}

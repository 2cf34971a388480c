/*
 * Stand-in for the device SDK's base of configuration structures, the type that
 * NET_DVR_GetDVRConfig and NET_DVR_SetDVRConfig take.
 */
package com.hikvision.netsdk;

public class NET_DVR_CONFIG {
}

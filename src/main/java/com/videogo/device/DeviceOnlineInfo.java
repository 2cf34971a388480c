package com.videogo.device;

public class DeviceOnlineInfo {
}

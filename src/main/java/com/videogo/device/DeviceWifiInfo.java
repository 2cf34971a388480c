package com.videogo.device;

public class DeviceWifiInfo {
}

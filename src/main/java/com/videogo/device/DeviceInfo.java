package com.videogo.device;

public class DeviceInfo {
}

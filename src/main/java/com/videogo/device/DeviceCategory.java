package com.videogo.device;

public enum DeviceCategory {
}

package com.videogo.device;

public enum DeviceModel {
}

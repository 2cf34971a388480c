package com.videogo.device;

public class DeviceManager {
}

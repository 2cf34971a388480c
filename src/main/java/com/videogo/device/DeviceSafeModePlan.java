package com.videogo.device;

public class DeviceSafeModePlan {
}

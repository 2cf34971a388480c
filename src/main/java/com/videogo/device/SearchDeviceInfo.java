package com.videogo.device;

public class SearchDeviceInfo {
}

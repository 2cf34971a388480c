package com.videogo.device;

public class PeripheralInfo {
}

package com.videogo.alarm;

public enum AlarmType {
}

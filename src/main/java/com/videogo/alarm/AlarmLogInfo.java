package com.videogo.alarm;

public class AlarmLogInfo {
}

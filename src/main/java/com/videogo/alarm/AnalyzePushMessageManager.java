package com.videogo.alarm;

public class AnalyzePushMessageManager {
}

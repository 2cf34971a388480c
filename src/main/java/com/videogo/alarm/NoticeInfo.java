package com.videogo.alarm;

public class NoticeInfo {
}

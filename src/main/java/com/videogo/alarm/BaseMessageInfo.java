package com.videogo.alarm;

public class BaseMessageInfo {
}

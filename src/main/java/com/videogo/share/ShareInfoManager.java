package com.videogo.share;

public class ShareInfoManager {
}

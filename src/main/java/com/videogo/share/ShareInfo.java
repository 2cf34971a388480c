package com.videogo.share;

public class ShareInfo {
}

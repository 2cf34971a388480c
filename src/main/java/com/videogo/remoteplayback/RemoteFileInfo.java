package com.videogo.remoteplayback;

public class RemoteFileInfo {
}

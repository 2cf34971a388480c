package com.videogo.remoteplayback;

public class RemoteListUtil {
}

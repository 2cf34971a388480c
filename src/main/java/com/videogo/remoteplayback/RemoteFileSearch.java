package com.videogo.remoteplayback;

public class RemoteFileSearch {
}

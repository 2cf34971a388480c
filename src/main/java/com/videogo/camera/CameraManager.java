package com.videogo.camera;

public class CameraManager {
}

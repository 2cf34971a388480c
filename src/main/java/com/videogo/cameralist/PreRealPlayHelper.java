package com.videogo.cameralist;

public class PreRealPlayHelper {
}

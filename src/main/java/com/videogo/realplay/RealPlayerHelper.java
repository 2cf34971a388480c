package com.videogo.realplay;

public class RealPlayerHelper {
}

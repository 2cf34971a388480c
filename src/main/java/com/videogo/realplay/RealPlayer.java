package com.videogo.realplay;

public class RealPlayer {
}

package com.videogo.share;

public class ShareCtrl {
}

package com.videogo.restful.bean.resp;

/**
 * 路由器的一个Wi-Fi
 */
public class WifiInfo {
}

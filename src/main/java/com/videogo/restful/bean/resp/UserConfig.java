/*
 * Holds three integer switches, each bound by @Serializable to the name that matches its field.
 * The class stores and returns them without checking or reading meaning into their values.
 */
package com.videogo.restful.bean.resp;

import com.videogo.restful.annotation.Serializable;

public class UserConfig {

    @Serializable(name = "p2pEnable")
    private int p2pEnable;
    @Serializable(name = "udpEnable")
    private int udpEnable;
    @Serializable(name = "spEnable")
    private int spEnable;

    public int getP2pEnable() {
        return p2pEnable;
    }

    public void setP2pEnable(int p2pEnable) {
        this.p2pEnable = p2pEnable;
    }

    public int getUdpEnable() {
        return udpEnable;
    }

    public void setUdpEnable(int udpEnable) {
        this.udpEnable = udpEnable;
    }

    public int getSpEnable() {
        return spEnable;
    }

    public void setSpEnable(int pushMoudle) {
        this.spEnable = pushMoudle;
    }

}

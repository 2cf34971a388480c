/*
 * Request bean for fetching advertisements: thirteen private fields, each exposed through a plain
 * getter and setter pair that stores and returns the value unchanged, with no validation or
 * conversion. The int fields start at zero and the String fields at null, so any value a caller
 * never sets keeps that default.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * 获取广告
 */
public class AdvertisementRequestInfo extends BaseInfo {
    /**
     * Setters accept any int, so zero or negative values such as setW(-1) are stored as they are.
     */
    private int adType;
    private int pt;
    private int w;
    private int h;
    private int sw;
    private int sh;
    private String tp;
    private String brd;
    private String sn;
    private String nop;
    private int tm;
    private String myFeatureCode;
    private String andid;

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public int getPt() {
        return pt;
    }

    public void setPt(int pt) {
        this.pt = pt;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }

    public int getSw() {
        return sw;
    }

    public void setSw(int sw) {
        this.sw = sw;
    }

    public int getSh() {
        return sh;
    }

    public void setSh(int sh) {
        this.sh = sh;
    }

    public String getTp() {
        return tp;
    }

    public void setTp(String tp) {
        this.tp = tp;
    }

    public String getBrd() {
        return brd;
    }

    public void setBrd(String brd) {
        this.brd = brd;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getNop() {
        return nop;
    }

    public void setNop(String nop) {
        this.nop = nop;
    }

    public int getTm() {
        return tm;
    }

    public void setTm(int tm) {
        this.tm = tm;
    }

    public String getMyFeatureCode() {
        return myFeatureCode;
    }

    public void setMyFeatureCode(String myFeatureCode) {
        this.myFeatureCode = myFeatureCode;
    }

    public String getAndid() {
        return andid;
    }

    /**
     * Like every setter here, each call overwrites the previous value, so the last one set wins.
     */
    public void setAndid(String andid) {
        this.andid = andid;
    }
}

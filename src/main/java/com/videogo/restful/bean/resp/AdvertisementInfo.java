/*
 * Response holder for an advertisement: address lists, plus the ec list and es map kept both
 * parsed and as raw JSON text. Parsed and raw forms are set separately, so nothing here keeps them
 * in step; each setter changes only its own field.
 */
package com.videogo.restful.bean.resp;

import java.util.List;
import java.util.Map;

/**
 * 广告信息。ec、es同时保留原始JSON文本
 */
public class AdvertisementInfo {
    /** 广告地址列表 */
    private List<String> adUrl;
    /** 曝光上报地址列表 */
    private List<String> ec;
    /** ec的原始JSON文本 */
    private String ecRaw;
    /** 事件上报地址，键为事件，值为地址列表 */
    private Map<String, List<String>> es;
    /** es的原始JSON文本 */
    private String esRaw;

    public List<String> getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(List<String> adUrl) {
        this.adUrl = adUrl;
    }

    public List<String> getEc() {
        return ec;
    }

    public void setEc(List<String> ec) {
        this.ec = ec;
    }

    public String getEcRaw() {
        return ecRaw;
    }

    public void setEcRaw(String ecRaw) {
        this.ecRaw = ecRaw;
    }

    /**
     * Returns the stored map itself, so changes the caller makes show up in this object.
     */
    public Map<String, List<String>> getEs() {
        return es;
    }

    public void setEs(Map<String, List<String>> es) {
        this.es = es;
    }

    public String getEsRaw() {
        return esRaw;
    }

    public void setEsRaw(String esRaw) {
        this.esRaw = esRaw;
    }
}

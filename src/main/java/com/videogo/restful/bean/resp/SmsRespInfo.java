/*
 * Pairs a type string with a contact string for java.io.Serializable use, with a fixed
 * serialVersionUID.
 */
package com.videogo.restful.bean.resp;

import java.io.Serializable;

public class SmsRespInfo implements Serializable {
    private static final long serialVersionUID = -7887671691119316653L;
    private String type;
    private String fuzzyContact;

    public SmsRespInfo() {
    }
    
    public SmsRespInfo(String type, String fuzzyContact) {
        this.setType(type);
        this.setFuzzyContact(fuzzyContact);
    }
    
    public String getFuzzyContact() {
        return fuzzyContact;
    }

    public void setFuzzyContact(String fuzzyContact) {
        this.fuzzyContact = fuzzyContact;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * True only for the exact, case-sensitive string "PHONE"; a null type or "phone" gives false.
     */
    public boolean isMobile() {
        return "PHONE".equals(type);
    }
}

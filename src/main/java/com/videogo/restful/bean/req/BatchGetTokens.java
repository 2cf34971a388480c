/*
 * Carries an int count and a featureCode String on top of BaseInfo.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * 批量获取token
 */
public class BatchGetTokens extends BaseInfo {
    /**
     * count is 0 until set, and the setter stores any int, negatives included, without a check.
     */
    private int count;
    private String featureCode;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getFeatureCode() {
        return featureCode;
    }

    public void setFeatureCode(String featureCode) {
        this.featureCode = featureCode;
    }
}

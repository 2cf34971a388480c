/*
 * Event carrying the advertisement info whose visibility changed.
 */
package com.videogo.eventbus;

import com.videogo.restful.bean.resp.AdvertisementInfo;

public class AdVisibleEvent {
    public final AdvertisementInfo adInfo;

    public AdVisibleEvent(AdvertisementInfo adInfo) {
        this.adInfo = adInfo;
    }
}

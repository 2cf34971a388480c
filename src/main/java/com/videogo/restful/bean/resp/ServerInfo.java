/*
 * Holds server hosts (two STUN servers, auth, push, PMS and a device picture domain) with their
 * ports, and looks up each host's address lazily on read. Each host field is paired with a private
 * cache field. The getter returns the cache when it is non-empty, returns the stored host directly
 * when Utils.isIp accepts it, and otherwise calls AppManager.getInetAddress and stores the answer
 * in the cache. Each host setter clears its cache, so a changed host is looked up again on the
 * next get.
 */
package com.videogo.restful.bean.resp;

import android.text.TextUtils;

import com.videogo.main.AppManager;
import com.videogo.util.Utils;

public class ServerInfo {
    /**
     * Fields ending in IPAddr or IP are caches that only the getters fill. No setter writes them
     * except to clear them, and a null or empty cache means no lookup result is held.
     */
    private String stun1Addr;
    private String stun1IPAddr;
    private int    stun1Port;
    private String stun2Addr;
    private String stun2IPAddr;
    private int    stun2Port;
    private String authAddr;
    private String authIPAddr;
    private String pushAddr;
    private String pushIPAddr;
    /**
     * Push has two ports, one for HTTP and one for HTTPS. Both are stored as given with no range
     * check, and an unset port reads as 0.
     */
    private int pushHttpPort;
    private int pushHttpsPort;
    private String pmsAddr;
    private String pmsIPAddr;
    private int    pmsPort;
    private String devicePicDomain;
    private String devicePicIP;

    /**
     * Example: with stun1Addr set to a host name, the first call stores the lookup result in
     * stun1IPAddr, and later calls return it without another lookup. If the lookup yields null or
     * empty, the cache stays empty, the host itself is returned, and the lookup is repeated on
     * every later call.
     */
    public String getStun1Addr() {
        if (!TextUtils.isEmpty(stun1IPAddr))
            return stun1IPAddr;

        if (Utils.isIp(stun1Addr)) {
            return stun1Addr;
        }
        stun1IPAddr = AppManager.getInetAddress(stun1Addr);
        return !TextUtils.isEmpty(stun1IPAddr) ? stun1IPAddr : stun1Addr;
    }
    
    public void setStun1Addr(String stun1Addr) {
        this.stun1Addr = stun1Addr;
        // Clearing the cache here is what keeps getStun1Addr from returning the address looked up
        // for the previous host.
        this.stun1IPAddr = null;
    }

    public int getStun1Port() {
        return stun1Port;
    }

    public void setStun1Port(int stun1Port) {
        this.stun1Port = stun1Port;
    }

    /**
     * Uses the same cache-then-lookup steps as getStun1Addr, applied to the second STUN host. The
     * auth, push, PMS and picture-domain getters below follow the same steps.
     */
    public String getStun2Addr() {
        
        if (!TextUtils.isEmpty(stun2IPAddr))
            return stun2IPAddr;
        
        if (Utils.isIp(stun2Addr)) {
            return stun2Addr;
        }
        stun2IPAddr = AppManager.getInetAddress(stun2Addr);
        return !TextUtils.isEmpty(stun2IPAddr) ? stun2IPAddr : stun2Addr;
    }

    public void setStun2Addr(String stun2Addr) {
        this.stun2Addr = stun2Addr;
        this.stun2IPAddr = null;
    }

    public int getStun2Port() {
        return stun2Port;
    }

    public void setStun2Port(int stun2Port) {
        this.stun2Port = stun2Port;
    }

    public String getAuthAddr() {
        
        if (!TextUtils.isEmpty(authIPAddr))
            return authIPAddr;
        
        if (Utils.isIp(authAddr)) {
            return authAddr;
        }
        authIPAddr = AppManager.getInetAddress(authAddr);
        return !TextUtils.isEmpty(authIPAddr) ? authIPAddr : authAddr;
    }

    public void setAuthAddr(String authAddr) {
        this.authAddr = authAddr;
        this.authIPAddr = null;
    }

    public String getPushAddr() {
        
        if (!TextUtils.isEmpty(pushIPAddr))
            return pushIPAddr;
        
        if (Utils.isIp(pushAddr)) {
            return pushAddr;
        }
        pushIPAddr = AppManager.getInetAddress(pushAddr);
        return !TextUtils.isEmpty(pushIPAddr) ? pushIPAddr : pushAddr;
    }

    public void setPushAddr(String pushAddr) {
        this.pushAddr = pushAddr;
        this.pushIPAddr = null;
    }

    public int getPushHttpPort() {
        return pushHttpPort;
    }

    public void setPushHttpPort(int pushHttpPort) {
        this.pushHttpPort = pushHttpPort;
    }

    public int getPushHttpsPort() {
        return pushHttpsPort;
    }

    public void setPushHttpsPort(int pushHttpsPort) {
        this.pushHttpsPort = pushHttpsPort;
    }

    public String getPmsAddr() {
        if (!TextUtils.isEmpty(pmsIPAddr))
            return pmsIPAddr;
        
        if (Utils.isIp(pmsAddr)) {
            return pmsAddr;
        }
        pmsIPAddr = AppManager.getInetAddress(pmsAddr);
        return !TextUtils.isEmpty(pmsIPAddr) ? pmsIPAddr : pmsAddr;
    }

    public void setPmsAddr(String pmsAddr) {
        this.pmsAddr = pmsAddr;
        this.pmsIPAddr = null;
    }

    public int getPmsPort() {
        return pmsPort;
    }

    public void setPmsPort(int pmsPort) {
        this.pmsPort = pmsPort;
    }

    /**
     * Here the cache field is devicePicIP. The getter keeps the word Domain in its name, yet it
     * can return a looked-up address instead of the domain.
     */
    public String getDevicePicDomain() {
        if (!TextUtils.isEmpty(devicePicIP))
            return devicePicIP;
        
        if (Utils.isIp(devicePicDomain)) {
            return devicePicDomain;
        }
        devicePicIP = AppManager.getInetAddress(devicePicDomain);
        return !TextUtils.isEmpty(devicePicIP) ? devicePicIP : devicePicDomain;
    }

    public void setDevicePicDomain(String devicePicDomain) {
        this.devicePicDomain = devicePicDomain;
        this.devicePicIP = null;
    }

}

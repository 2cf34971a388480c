/*
 * Holds one banner entry whose fields carry @Serializable names, with plain getters and setters
 * and no logic of its own. Every URL is returned exactly as stored, with no server prefix added,
 * unlike the avatar and cover getters of the friend and square video beans.
 */
package com.videogo.restful.bean.resp.square;

import com.videogo.restful.annotation.Serializable;

/**
 * 热点banner信息
 */
public class HotBannerItem {

    /** id */
    @Serializable(name = "id")
    private String id;
    /** banner 类型*/
    @Serializable(name = "type")
    private int type;
    /** Video Id*/
    @Serializable(name = "refId")
    private int refId;
    /** 图片地址*/
    @Serializable(name = "bannerImgUrl")
    private String bannerImgUrl;
    /** 跳转地址*/
    @Serializable(name = "bannerLinkUrl")
    private String bannerLinkUrl;
    /** 更新时间*/
    @Serializable(name = "utime")
    private String utime;
    /** 图片地址*/
    @Serializable(name = "bannerImgUrlWeb1")
    private String bannerImgUrlWeb1;
    /** 图片地址*/
    @Serializable(name = "bannerImgUrlWeb2")
    private String bannerImgUrlWeb2;
    /** 跳转地址*/
    @Serializable(name = "bannerLinkUrlWeb")
    private String bannerLinkUrlWeb;
    /** 视频名称*/
    @Serializable(name = "videoName")
    private String videoName;
    /** 描述*/
    @Serializable(name = "description")
    private String description;
    /** 图片地址*/
    @Serializable(name = "imgUrlSub")
    private String imgUrlSub;
    /** 视频*/
    @Serializable(name = "video")
    private String video;
    /** 视频播放地址*/
    @Serializable(name = "videoPlayUrl")
    private String videoPlayUrl;



    private SquareVideoInfo squareVideoInfo;


    public SquareVideoInfo getSquareVideoInfo() {
        return squareVideoInfo;
    }

    public void setSquareVideoInfo(SquareVideoInfo squareVideoInfo) {
        this.squareVideoInfo = squareVideoInfo;
    }

    /**
     * id is a String while refId is an int; the two are kept separately and never cross-checked.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the raw type code; this class has no mapping from codes to banner kinds.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRefId() {
        return refId;
    }

    public void setRefId(int refId) {
        this.refId = refId;
    }

    /**
     * Three image URLs are kept side by side: bannerImgUrl, bannerImgUrlWeb1 and bannerImgUrlWeb2.
     * Nothing here picks one, so the caller decides which to show.
     */
    public String getBannerImgUrl() {
        return bannerImgUrl;
    }

    public void setBannerImgUrl(String bannerImgUrl) {
        this.bannerImgUrl = bannerImgUrl;
    }

    public String getBannerLinkUrl() {
        return bannerLinkUrl;
    }

    public void setBannerLinkUrl(String bannerLinkUrl) {
        this.bannerLinkUrl = bannerLinkUrl;
    }

    public String getUtime() {
        return utime;
    }

    public void setUtime(String utime) {
        this.utime = utime;
    }

    public String getBannerImgUrlWeb1() {
        return bannerImgUrlWeb1;
    }

    public void setBannerImgUrlWeb1(String bannerImgUrlWeb1) {
        this.bannerImgUrlWeb1 = bannerImgUrlWeb1;
    }

    public String getBannerImgUrlWeb2() {
        return bannerImgUrlWeb2;
    }

    public void setBannerImgUrlWeb2(String bannerImgUrlWeb2) {
        this.bannerImgUrlWeb2 = bannerImgUrlWeb2;
    }

    /**
     * Paired with bannerLinkUrl. Both are stored and returned unchanged, and neither falls back to
     * the other.
     */
    public String getBannerLinkUrlWeb() {
        return bannerLinkUrlWeb;
    }

    public void setBannerLinkUrlWeb(String bannerLinkUrlWeb) {
        this.bannerLinkUrlWeb = bannerLinkUrlWeb;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImgUrlSub() {
        return imgUrlSub;
    }

    public void setImgUrlSub(String imgUrlSub) {
        this.imgUrlSub = imgUrlSub;
    }

    /**
     * video is a plain String, separate from squareVideoInfo, and the two are never converted into
     * each other here.
     */
    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getVideoPlayUrl() {
        return videoPlayUrl;
    }

    public void setVideoPlayUrl(String videoPlayUrl) {
        this.videoPlayUrl = videoPlayUrl;
    }
}

package com.calteza.annkevision.open.common;

import android.graphics.Bitmap;

/**
 * Shares an image, a web page or a video. Each call takes a title and an optional description;
 * links can also carry an optional cover bitmap.
 */
public interface IOpenShare {
    /**
     * 
     * @param bitmap 不可为空
     * @param title 不可选
     * @param desc 可选，若需要分享到朋友圈。不能选
     */
    public void sendImage(Bitmap bitmap, String title, String desc);

    /**
     * 
     * @param imagePath 不可为空
     * @param title 不可选
     * @param desc 可选，若需要分享到朋友圈。不能选
     */
    public void sendImage(String imagePath, String title, String desc);

    /**
     * 
     * @param url 不可为空
     * @param title 不可选
     * @param desc 可选，若需要分享到朋友圈。不能选
     * @param coverBitmap 可选，分享后视频或网页封面缩略图
     */
    public void sendWebPage(String url, String title, String desc, Bitmap coverBitmap);

    /**
     * 
     * @param url 不可为空
     * @param title 不可选
     * @param desc 可选，若需要分享到朋友圈。不能选
     * @param imgBitmap 可选，分享后视频或网页封面缩略图
     */
    public void sendVideo(String url, String title, String desc, Bitmap imgBitmap);
}

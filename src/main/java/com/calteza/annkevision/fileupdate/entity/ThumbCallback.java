/*
 * Callback pair through which a thumbnail request reports its bitmap or failure.
 */
package com.calteza.annkevision.fileupdate.entity;

import android.graphics.Bitmap;

public interface ThumbCallback {
  public  void onThumbSucess(String key,Bitmap bp,Object tag); //拿到截图之后的回调
  public  void onThumbFail(String key,int fileType,Object tag);  // 截图失败时回调

}

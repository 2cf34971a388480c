package com.videogo.restful.bean.resp;

/**
 * 分享分类
 */
public class ShareCategoryItem {
}

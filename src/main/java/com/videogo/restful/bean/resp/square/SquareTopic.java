package com.videogo.restful.bean.resp.square;

/**
 * 广场话题，由接口数据按注解填充
 */
public class SquareTopic {
}

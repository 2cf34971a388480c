/*
 * Progress callback whose first argument is SKIP_SIZE or READ_SIZE, separating skipped bytes from
 * bytes read.
 */
package com.calteza.annkevision.fileupdate.util;

public interface ReadLisenter {
	
	public static final int SKIP_SIZE = 0;//readsize接口参数,跳过的字节数
	
	public static final int READ_SIZE = 1;//readSize接口参数，已经读取的字节数
	
	
	/**
	 * 设置上传的进度
	 */
	public void readSize(int isNormalRead,long transferSize,long size);
}

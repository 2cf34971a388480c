/*
 * Static input checks: whether a string is all digits, all ASCII letters, one repeated character
 * or all underscores, and whether the network is available through ConnectionDetector.
 */
package com.videogo.util;

import android.content.Context;

import java.util.regex.Pattern;

/**
 * 数据有效性验证
 */
public class ValidateUtil {

	/** 
	 * 判断字符串是否是全数字 
	 * @param str 
	 * @return 
	 */ 
	public static boolean isAllDigit(String str){ 
		// matches() needs the whole string to fit and * allows zero characters, so "" returns
		// true; a null str throws.
		Pattern pattern = Pattern.compile("[0-9]*"); 
		return pattern.matcher(str).matches(); 
	}
	
	/** 
	 * 判断字符串是否全是字母 
	 * @param str 
	 * @return 
	 */ 
	public static boolean isAllLetter(String str){ 
		// matches() already anchors both ends, so ^ changes nothing, and "" also counts as all
		// letters.
		Pattern pattern = Pattern.compile("^[a-zA-Z]*"); 
		return pattern.matcher(str).matches(); 
	}
	
	
	
	/**
	 * 判断网络是否可用
	 */
	public static boolean detectorNetwork(Context context){
		
		return !ConnectionDetector.isNetworkUnavailable(context);
	}
	
	/**
	 * 密码简单性验证：输入的字符是否全部相同
	 * @param payPwd
	 * @return
	 */
	public static boolean isPwdCharsAllSame(String payPwd){
		
		boolean isAllSames = true;
		// For an empty password the loop never runs, so the result is true. For example, "aaaa"
		// gives true and "aaab" stops at index 3 with false.
		char ch = payPwd.length() > 0 ? payPwd.charAt(0) : 0;
		for(int i = 0; i < payPwd.length(); ++i){ 
	        if(ch != payPwd.charAt(i)){ 
	           isAllSames = false; 
	           break; 
	        } 
	     } 
		return isAllSames;
	}
	
	
	
	/**
	 * 验证是不是所有的字符全部是下横线"_" 
	 * @param username
	 * @return
	 */
	public static boolean isUserNameAllUnderline(String username){
		// An empty username also returns true, because there is no character to reject.
		boolean flag = true;
		char cArr[] = username.toCharArray();
		for(char ch : cArr){
			if(ch != '_'){
				flag = false;
				break;
			}
		}
		return flag;
	}
	
}

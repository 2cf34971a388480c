/*
 * Holds integer bounds that split user type codes into consecutive thousand-wide bands, each given
 * as a begin and end pair, plus one standalone code outside those bands.
 */
package com.videogo.constant;

public class MicroportalConstant {

	/**
	 * Each end is its begin plus 999, so read as inclusive bounds every pair spans 1000 codes; for
	 * example 2500 lies between USER_TYPE_LT_BEGIN and USER_TYPE_LT_END.
	 */
	public static final int USER_TYPE_DX_BEGIN = 1000;
	public static final int USER_TYPE_DX_END = 1999;
	public static final int USER_TYPE_LT_BEGIN = 2000;
	public static final int USER_TYPE_LT_END = 2999;
	public static final int USER_TYPE_YD_BEGIN = 3000;
	public static final int USER_TYPE_YD_END = 3999;
	public static final int USER_TYPE_HS_BEGIN = 4000;
	public static final int USER_TYPE_HS_END = 4999;
	public static final int USER_TYPE_GD_GD_BEGIN = 5000;
	public static final int USER_TYPE_GD_GD_END = 5999;
	public static final int USER_TYPE_OT_GD_BEGIN = 6000;
	public static final int USER_TYPE_OT_GD_END = 6999;
	public static final int USER_TYPE_JS_GD_BEGIN = 7000;
	public static final int USER_TYPE_JS_GD_END = 7999;
	public static final int USER_TYPE_FJ_GD_BEGIN = 8000;
	public static final int USER_TYPE_FJ_GD_END = 8999;
	public static final int USER_TYPE_SD_GD_BEGIN = 9000;
	public static final int USER_TYPE_SD_GD_END = 9999;
	/**
	 * 106 is below the first band at 1000, so it overlaps none of the ranges above.
	 */
	public static final int USER_TYPE_BAIDU = 106;
}

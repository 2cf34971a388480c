/*
 * Holds the intent extra keys and length limits shared by the password-retrieval steps.
 * RetrieveAccountStep reads REBACK_TYPE, REBACK, BACK_ACCOUT_KEY, ACCOUNT_KEY, RETURN_PHONE_NUMBER
 * and USER_NAME_MIN_LENGTH.
 */
package com.calteza.annkevision.password.onestep;

/**
 * 找回密码key值定义类
 */
public class RetrieveConstant
{
    
    /**
     * 账号
     */
    public static final String ACCOUNT_KEY = "account_key";
    
    /**
     * 验证码
     */
    public static final String VERIFY_CODE_KEY = "verify_code_key";

    public static final String BACK_ACCOUT_KEY = "back_accout_key";

    public static final String REBACK_TYPE = "reback";

    /**
     * Compared with the REBACK_TYPE extra, and only this value prefills the account from
     * BACK_ACCOUT_KEY.
     */
    public static final int REBACK = 1;

    public static final String RETURN_PHONE_NUMBER = "return_phone_number";
    
    public static final int SMS_CODE_MIN_LENGTH = 4;
    
    public static final int PWD_MIN_LENGTH = 6;
    
    public static final int PHONE_MIN_LENGTH = 11;
    
    /** 用户名最小长度*/
    public static final int USER_NAME_MIN_LENGTH = 4;
}

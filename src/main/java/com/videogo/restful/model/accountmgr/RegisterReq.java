/*
 * Builds the form parameters for the registration call to URL from a RegistInfo. The shared public
 * parameters come first, then account, contact, verification, OAuth and referral fields, and last
 * the area id and registration type when they are positive. Any other BaseInfo type gives null,
 * after the public parameters have already been added.
 */
package com.videogo.restful.model.accountmgr;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.RegistInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RegisterReq extends BaseRequest
{
	
    public final static String URL = "/api/user/regist";

    private static final String REG_USERNAME = "userName";
    
    private static final String REG_PASSWORD = "password";
       
    private static final String REG_USERTYPE = "userType";
        
    private static final String REG_EMAIL = "email";
    
    private static final String REG_CONTACT = "contact";
    
    private static final String REG_COMPANAY_ADDR = "companyAddress";
    
    private static final String REG_PHONENO = "phoneNumber";
    
    private static final String REG_FIXEDPHONE = "fixedPhone";
    
    private static final String REG_SMSCODE = "smsCode";
    
    private static final String REG_DOMICILE = "domicile";
    
    private static final String REG_TYPE = "regType";
    
    
    private static final String REG_FEATRUECODE = "featureCode";
    private static final String REG_ENABLE_FEATURECODE = "enableFeatureCode";
    private static final String REG_CUNAME = "cuName";
    private static final String OAUTH = "oAuth";
    private static final String OAUTHID = "oAuthId";
    private static final String OAUTHACCTOKEN = "oAuthAccToken";
    private static final String REFERRALS = "referrals";
    
    private static final String AREAID   = "areaId";
    
    /**
     * Keeps the RegistInfo from the latest buidParams call; each call overwrites it.
     */
    private RegistInfo regInfo;
    
	/**
	 * 构建请求消息 
	 * 
	 * @param base
	 */
    @Override
	public List<NameValuePair> buidParams(BaseInfo base)
	{
    	// Runs ahead of the instanceof check, so nvps holds the public parameters whatever the
    	// argument type.
    	addPublicParams(base);
    	if( base instanceof RegistInfo)
    	{
    		regInfo = (RegistInfo)base;

    		nvps.add(new BasicNameValuePair(REG_USERNAME , regInfo.getUserName()));
        	nvps.add(new BasicNameValuePair(REG_PASSWORD, regInfo.getPassword()));
        	// userType, and enableFeatureCode below, are turned into text by concatenation with an
        	// empty string; for example, 1 is sent as "1".
        	nvps.add(new BasicNameValuePair(REG_USERTYPE, regInfo.getUserType() + ""));
        	nvps.add(new BasicNameValuePair(REG_EMAIL, regInfo.getEmail()));
        	nvps.add(new BasicNameValuePair(REG_CONTACT, regInfo.getContact()));
        	nvps.add(new BasicNameValuePair(REG_DOMICILE, regInfo.getDomicile()));
        	nvps.add(new BasicNameValuePair(REG_PHONENO, regInfo.getPhoneNumber()));
        	nvps.add(new BasicNameValuePair(REG_SMSCODE, regInfo.getSmsCode()));
        	nvps.add(new BasicNameValuePair(REG_COMPANAY_ADDR, regInfo.getCompanyAddress()));
        	nvps.add(new BasicNameValuePair(REG_FIXEDPHONE, regInfo.getFixedPhone()));    		
        	nvps.add(new BasicNameValuePair(REG_ENABLE_FEATURECODE, regInfo.getEnableFeatureCode() + ""));
        	nvps.add(new BasicNameValuePair(REG_FEATRUECODE, regInfo.getFeatureCode()));
        	nvps.add(new BasicNameValuePair(REG_CUNAME, regInfo.getCuName()));
        	nvps.add(new BasicNameValuePair(OAUTH, regInfo.getOAuth()));
        	nvps.add(new BasicNameValuePair(OAUTHID, regInfo.getOAuthId()));
        	nvps.add(new BasicNameValuePair(OAUTHACCTOKEN, regInfo.getOAuthAccToken()));
        	nvps.add(new BasicNameValuePair(REFERRALS, regInfo.getReferrals()));
        	
        	// 区域id和注册类型仅在大于0时发送
        	if(regInfo.getAreaId()>0)
        	{
        	    // For example, an areaId of 0 or -1 leaves the key out, while 12 is sent as
        	    // areaId=12.
        	    nvps.add(new BasicNameValuePair(AREAID, regInfo.getAreaId()+""));
        	}
        	if(regInfo.getRegType()>0)
        	{
        	    // The registration type follows the same rule, so a regType of 0 sends no regType
        	    // key at all.
        	    nvps.add(new BasicNameValuePair(REG_TYPE, regInfo.getRegType()+""));
        	}
			// The returned list is the inherited nvps instance holding every added pair.
			return nvps;    		
    	}
    	else
    	{
    		return null;
    	}
    	
	}  
    

}

/*
 * Builds the form parameters for the push on/off request. The common parameters come first, then a
 * single "on" pair whose value comes from a PushSwitch.
 */
package com.videogo.restful.model.push;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.push.PushSwitch;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SetPushOnReq extends BaseRequest
{
	
	private static final String ON = "on";
	
    public static final String URL = "/vod/api/push/set";

	
	@Override
	public List<NameValuePair> buidParams(BaseInfo param)
	{
		addPublicParams(param);
		// Any other BaseInfo type returns null, but by then addPublicParams has already appended
		// the common parameters to nvps.
		if (param instanceof PushSwitch)
		{
			this.nvps.add(new BasicNameValuePair(ON, String.valueOf(((PushSwitch) param).getOn())));
			return this.nvps;
		}
		return null;
	}
	
}

/*
 * Parses a terminal-status reply into a TerminalStatus bean, filled from the terminalStatus object
 * through ReflectionUtils.convJSONToObject once paserCode accepts the result.
 */
package com.videogo.restful.model.accountmgr;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.TerminalStatus;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserTerminalStatusResp extends BaseResponse
{
    public static final String TERMINAL_STATUS = "terminalStatus";

    @Override
    public Object paser(String reponse) throws VideoGoNetSDKException, JSONException
    {
        TerminalStatus terminalStatus = null;
        if (paserCode(reponse))
        {
            JSONObject all = new JSONObject(reponse);
            // optJSONObject gives null when the key is absent or not an object, so such replies
            // return null, the same as a rejected code.
            JSONObject jsonTerminalStatus = all.optJSONObject(TERMINAL_STATUS);
            if (jsonTerminalStatus != null)
            {
                terminalStatus = new TerminalStatus();
                ReflectionUtils.convJSONToObject(jsonTerminalStatus, terminalStatus);
            }
        }
        return terminalStatus;
    }
}

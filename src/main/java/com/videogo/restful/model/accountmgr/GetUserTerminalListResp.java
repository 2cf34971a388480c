/*
 * Parses the bound-terminal list reply. Once paserCode accepts the result, the terminalList array
 * goes to LoginResp.optBindTerminalList, which builds one BindTerminal per element.
 */
package com.videogo.restful.model.accountmgr;

import com.videogo.restful.bean.resp.BindTerminal;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserTerminalListResp extends BaseResponse
{
    public static final String TERMINAL_LIST = "terminalList";

    @Override
    public Object paser(String reponse) throws VideoGoNetSDKException, JSONException
    {
        List<BindTerminal> lstUserTerminal = null;
        if (paserCode(reponse))
        {
            JSONObject all = new JSONObject(reponse);
            // getJSONArray throws JSONException when terminalList is missing, while a rejected
            // code returns null instead of a list.
            JSONArray jsonLstUserTerminal = all.getJSONArray(TERMINAL_LIST);
            lstUserTerminal = LoginResp.optBindTerminalList(jsonLstUserTerminal);
        }
        return lstUserTerminal;
    }
}

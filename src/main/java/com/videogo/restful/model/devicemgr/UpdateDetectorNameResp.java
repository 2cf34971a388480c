/*
 * Handles the detector-rename reply by calling paserCode and discarding its boolean. paser returns
 * null in every case, so failure reaches the caller only as an exception from paserCode.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;

/**
 * @ClassName: UpdateDetectorNameResp
 * @Description: 更新报警检测器名称接口--Response接口实现类
 *
 */
public class UpdateDetectorNameResp extends BaseResponse {
	public UpdateDetectorNameResp (){
        mobileStatKey = 4214;
    }
	/** {@inheritDoc} */
	@Override
	public Object paser(String reponse) throws VideoGoNetSDKException,
			JSONException {
		paserCode(reponse);

		return null;
	}
}

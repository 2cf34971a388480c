/*
 * Shows a device's scanned Wi-Fi access points in a list. Each raw SSID is decoded as UTF-8 or
 * GB2312, and rows are marked for the phone's own network, encryption, signal level, and whether
 * they are chosen for setup or connected. The caller supplies the list, a row count and the phone
 * SSID through setWifiList, and marks rows with setSetWifi and setWifiSuccess. Row taps go to the
 * hosting Context, which must implement WifiItemListener.
 */
package com.calteza.annkevision.devicemgt.wificonfig;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.hikvision.netsdk.NET_DVR_AP_INFO;
import com.videogo.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class WifiListAdapter extends BaseAdapter {
	private static final String TAG = "WifiListAdapter";
	
	private List<NET_DVR_AP_INFO> mNetDvrApInfoList = null;
	private LayoutInflater mInflater = null;
	private Context mContext = null;
	private WifiItemListener wifiListener;
	/**
	 * -1 means no row is being set up.
	 */
	private  int mSetPosition = -1;
	/**
	 * Starts at -2, which matches no row; getView also treats -1 as no row.
	 */
	private int mSucessPosition = -2;
	private int mCount = -1;
	private String mPhoneSsid = null;
	
	
	public interface WifiItemListener {
        void onWifiItemClicked(int position);
    }
	
	static class  ViewHolder{
		TextView mWifiNameTv;
		ProgressBar mProgressBar;
		ImageView mEncryptIv;
		ImageView mSignalStrengthIv;
		ImageView mWifiConnectOkIv;
		RelativeLayout mItemRlt;
		TextView     mPhoneWifiName;
		int          position;
	}

	public WifiListAdapter(Context context) {
		super();
		
		mContext = context;
		// The cast throws ClassCastException unless the context implements WifiItemListener.
		wifiListener = (WifiItemListener) mContext;
	}

	/**
	 * phoneSsid must be non-null because replaceAll is called on it; its double quotes are removed
	 * so it can match a decoded SSID.
	 */
	public void setWifiList(List<NET_DVR_AP_INFO> list, int count, String phoneSsid) {
		mNetDvrApInfoList = list;
		mCount = count;
		mPhoneSsid = phoneSsid;
		mPhoneSsid = mPhoneSsid.replaceAll("\"", "");
	}
	
	@Override
	public int getCount() {
		int count = 0;
		// The count is the caller's value, not the list size, so it must not exceed the list size
		// or getView fails in get(position).
		if (mCount==-1||mNetDvrApInfoList == null || mNetDvrApInfoList.size() < 1) {
			LogUtil.errorLog(TAG, "getCount-> camera list is null");
		} else {
			count = mCount;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		Object obj = null;
		if (mNetDvrApInfoList != null && mNetDvrApInfoList.size() > 0) {
			obj = mNetDvrApInfoList.get(position);
		} else {
			LogUtil.errorLog(TAG, "getItem-> camera list is null || smaller than 1");
		}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			ViewHolder vh=(ViewHolder) v.getTag();
			wifiListener.onWifiItemClicked(vh.position);
			
		}
	};
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (null == convertView) {
			vh = new ViewHolder();
			mInflater = LayoutInflater.from(mContext);
			convertView = mInflater.inflate(R.layout.wifi_list_item, null);
			vh.mWifiNameTv = (TextView) convertView.findViewById(R.id.wifi_name_tv);
			vh.mProgressBar = (ProgressBar) convertView.findViewById(R.id.progressBar1);
			vh.mEncryptIv = (ImageView) convertView.findViewById(R.id.encrypt_iv);
			vh.mSignalStrengthIv = (ImageView) convertView.findViewById(R.id.signal_iv);
			vh.mItemRlt=(RelativeLayout) convertView.findViewById(R.id.item_rlt);
			vh.mWifiConnectOkIv = (ImageView) convertView.findViewById(R.id.wifi_ok);
		    vh.mPhoneWifiName=(TextView)convertView.findViewById(R.id.phone_wifi_name_tv);
			convertView.setTag(vh);
			
			vh.mItemRlt.setOnClickListener(mOnClickListener);
			
		} else {
			vh = (ViewHolder)convertView.getTag();
		}
       // The position is refreshed on every bind because recycled views are reused for other rows,
       // so a click reports the row currently shown.
       vh.position=position;
        
		NET_DVR_AP_INFO net_dvr_ap_info = mNetDvrApInfoList.get(position);
		
		String wifiNamesString=null;
		
		  byte[] b= net_dvr_ap_info.sSsid;
	        
	    // SSIDs that are not valid UTF-8 are decoded as GB2312
	    if(isUtf8(b)){
	    	 try {
     			wifiNamesString=new String(b, "utf-8");
     		} catch (UnsupportedEncodingException e) {
     			e.printStackTrace();
     		}
	        
	    }else{
	    	 try {
	    		 wifiNamesString =new String(b, "GB2312");
     		} catch (UnsupportedEncodingException e) {
     			e.printStackTrace();
     		}
	    	
	    }
	    
	      LogUtil.debugLog(TAG, "wifiNamesString:"+wifiNamesString);
	    
		if (wifiNamesString!=null) {
			vh.mWifiNameTv.setText(wifiNamesString.trim());
		}
		
		// trim() removes every leading and trailing char up to U+0020, which includes the NUL
		// padding after the SSID, so the decoded name compares with the phone SSID ignoring case.
		if(wifiNamesString!=null&&wifiNamesString.trim().equalsIgnoreCase(mPhoneSsid)){
			vh.mPhoneWifiName.setVisibility(View.VISIBLE);
		}else{
			vh.mPhoneWifiName.setVisibility(View.GONE);
		}
		
		// Any nonzero dwSecurity shows the encryption icon; INVISIBLE keeps the icon's space, so
		// names stay aligned.
		if (net_dvr_ap_info.dwSecurity != 0) {
			vh.mEncryptIv.setVisibility(View.VISIBLE);
		} else {
			vh.mEncryptIv.setVisibility(View.INVISIBLE);
		}
		
		// Example: strength 45 falls in 30–59 and picks wifi_connected2; anything below 30 picks
		// wifi_connected1, and 60 or above picks wifi_connected3.
		if (net_dvr_ap_info.dwSignalStrength < 30) {
			vh.mSignalStrengthIv.setBackgroundResource(R.drawable.wifi_connected1);
		} else if (net_dvr_ap_info.dwSignalStrength < 60) {
			vh.mSignalStrengthIv.setBackgroundResource(R.drawable.wifi_connected2);
		} else {
			vh.mSignalStrengthIv.setBackgroundResource(R.drawable.wifi_connected3);
		}
		
		// The last counted row hides the signal icon.
		if (position == (mCount-1)) {
			vh.mSignalStrengthIv.setVisibility(View.INVISIBLE);
		} else {
		    vh.mSignalStrengthIv.setVisibility(View.VISIBLE);
		}
		
		// Visibility is set on every bind so a recycled row does not keep the progress bar of the
		// row it showed before.
		if (mSetPosition != -1 && mSetPosition == position) {
		    vh.mProgressBar.setVisibility(View.VISIBLE);
		} else {
			vh.mProgressBar.setVisibility(View.GONE);
		}
		
		// The initial -2 matches no row, so the connected icon stays hidden until setWifiSuccess
		// is called.
		if (mSucessPosition != -1 && mSucessPosition == position) {
		    vh.mWifiConnectOkIv.setVisibility(View.VISIBLE);
		} else {
			vh.mWifiConnectOkIv.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	/**
	 * Only stores the position; it shows on the next getView for that row.
	 */
	public void setSetWifi(int position) {
		mSetPosition = position;
	}
	
	public void setWifiSuccess(int position) {
		mSucessPosition = position;
	}
	
	
	//处理，配置界面List中汉字乱码的问题--start
	
    /**
     *  UTF-8 lead bytes have one of these forms:
     *  0 XXXX XXX
     *  110 XXX XX
     *  1110 XX XX
     *  11110 X XX
     * @param byteArray
     * @return true if the bytes contain no invalid UTF-8 sequence
     */
    private boolean isUtf8(byte[] byteArray) {
        
        if (byteArray == null)
            return false;
        int errorCnt = 0;
        // State 0 expects a lead byte, state 2 the one continuation of a two-byte sequence, states
        // 4 and 5 the two of a three-byte one, and states 7, 8 and 9 the three of a four-byte one.
        // The signed ranges -64..-33, -32..-17 and -16..-9 are 0xC0..0xDF, 0xE0..0xEF and
        // 0xF0..0xF7, and -128..-65 is the continuation range 0x80..0xBF.
        int state = 0;
        for (int i = 0; i < byteArray.length; i++) {
            byte b = byteArray[i];
            switch (state) {
                case 0:
                    // Zero padding bytes fall in 0..127 and pass as ASCII. Example: E4 B8 AD, read
                    // as -28, -72, -83, moves through states 0, 4, 5 and back to 0 with no error.
                    if (b >= 0 && b <= 127)
                        state = 0;
                    else if (b >= -64 && b <= -33)
                        state = 2;
                    else if (b >= -32 && b <= -17)
                        state = 4;
                    else if (b >= -16 && b <= -9)
                        state = 7;
                    else
                        errorCnt++;
                    break;
                case 2:
                    if (b >= -128 && b <= -65)
                        state = 0;
                    else {
                        state = 0;
                        // A byte that breaks a sequence is consumed and not re-read as a lead
                        // byte; the different error weights do not matter, since only a zero total
                        // counts.
                        errorCnt += 2;
                    }
                    break;
                case 4:
                    if (b >= -128 && b <= -65)
                        state = 5;
                    else {
                        state = 0;
                        errorCnt += 2;
                    }
                    break;
                case 5:
                    if (b >= -128 && b <= -65)
                        state = 0;
                    else {
                        state = 0;
                        errorCnt += 3;
                    }
                    break;
    
                case 7:
                    if (b >= -128 && b <= -65)
                        state = 8;
                    else {
                        state = 0;
                        errorCnt += 2;
                    }
    
                    break;
                case 8:
                    if (b >= -128 && b <= -65)
                        state = 9;
                    else {
                        state = 0;
                        errorCnt += 3;
                    }
                    break;
                case 9:
                    if (b >= -128 && b <= -65)
                        state = 0;
                    else {
                        state = 0;
                        errorCnt += 1;
                    }
                    break;
                default:
                    break;
            }
        } // end for
        
        // A sequence still open at the end of the array adds no error, so a truncated trailing
        // character still passes.
        if (errorCnt == 0)
            return true;
        return false;
        
    }
    
    //处理，配置界面List中汉字乱码的问题--end
}

/*
 * Decides whether a server-side notice for a caller-chosen key should be shown. requestNotify runs
 * a background task that fetches a JSON document from the discovery URL. The task stores the
 * object for that key in a synchronized in-memory map and, on success, posts a WebNotifyEvent on
 * the default EventBus. isNotifyShow needs the fetched "version" to exceed the version last saved
 * in private preferences and "status" to be 1. setNotifyRead saves the fetched version, so the
 * notice stays hidden until a higher version arrives. Only one fetch runs at a time, tracked
 * through mTask.
 */
package com.videogo.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.videogo.common.HikAsyncTask;
import com.videogo.constant.UrlManager;
import com.videogo.eventbus.WebNotifyEvent;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import de.greenrobot.event.EventBus;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NotifyCtrl {
	private static final String TAG = NotifyCtrl.class.getSimpleName();
	public static final String NOTIFY_KEY = "ezviz";

	private static final String NOTIFY_PREFERENCES = "NotifyPreferences";

	private static NotifyCtrl mInstance = null;
	private Context mContext;
	/**
	 * The background task writes this map while callers read it from their own thread, which is
	 * why it is wrapped as synchronized.
	 */
	private Map<String,JSONObject> mServerData = Collections.synchronizedMap(new HashMap<String, JSONObject>());
	private RequestNotifyTask mTask;
	private UrlManager mUrlManager;
	private SharedPreferences mPreferences;
	
	public interface RequestCallback{
		public void onResult();
	}
	
	private NotifyCtrl(Context context){
		mContext = context.getApplicationContext();
		mUrlManager = UrlManager.getInstance();
		mPreferences = context.getSharedPreferences(NOTIFY_PREFERENCES, Context.MODE_PRIVATE);
	}
	
	/**
	 * Created lazily on first call. The constructor keeps the application context, so the activity
	 * passed in is not retained.
	 */
	public static NotifyCtrl getInstance(Context context){
		if(mInstance == null){
			mInstance = new NotifyCtrl(context);
		}
		return mInstance;
	}
	
	public boolean isNotifyShow(String param){
		// A key never read defaults to version 0. With a stored 3, a server version 4 with status
		// 1 gives true, while server version 3 gives false.
		long currentVersion = mPreferences.getLong(param, 0);
		long serverVersion = 0;
		int serverStatus = 0;
		JSONObject serverData = mServerData.get(param);
		if(serverData != null){
			serverVersion = serverData.optLong("version");
			serverStatus = serverData.optInt("status");
		}
		
		return serverVersion > currentVersion && serverStatus == 1;
	}
	
	/**
	 * Before any successful fetch for this key, nothing is saved.
	 */
	public void setNotifyRead(String param){
		JSONObject serverData = mServerData.get(param);
		if(serverData != null){
			long serverVersion = serverData.optLong("version");
			SharedPreferences.Editor editor = mPreferences.edit();
			editor.putLong(param, serverVersion);
			editor.commit();
		}
	}
	
	public void requestNotify(String param){
		requestNotify(param, null);
	}

	public void requestNotify(final String param,final RequestCallback callback){
		// The request is ignored while a fetch is in flight. mTask is set in onPreExecute and
		// cleared in onPostExecute, and the callback runs only after that base handling.
		if(mTask == null){
			new RequestNotifyTask(){
				@Override
				protected void onPostExecute(Boolean result) {
					super.onPostExecute(result);
					if(callback != null){
						callback.onResult();
					}
				}
			}.execute(param);
		}
	}

	private class RequestNotifyTask extends HikAsyncTask<String, Void, Boolean>{
		private String mParam;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mTask = this;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Only the first parameter is used, and it doubles as the key in the response JSON and
			// in the map.
			mParam = params[0];
			try {
				URL url = new URL(mUrlManager.getUrl(UrlManager.URL_DISCOVERY) 
						+ "/news/api/notify.html?token=ezviz-app_notify");
				HttpURLConnection conn = (HttpURLConnection)url.openConnection();
				InputStream is = conn.getInputStream();
				String content = Utils.inputStreamToString(is);
				if(!TextUtils.isEmpty(content)){
					JSONObject object = new JSONObject(content);
					// optJSONObject yields null when the key is absent. The task still reports
					// true, and isNotifyShow then treats the key as having no data.
					mServerData.put(mParam, object.optJSONObject(mParam));
					return true;
				}
			} catch (Exception e) {
				LogUtil.errorLog(TAG, e.getMessage(), e);
			}
			return false;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// mTask is cleared before the event is posted, so a listener can start a new request
			// right away.
			mTask = null;
			if(result){
				EventBus.getDefault().post(new WebNotifyEvent(mParam));
			}
		}
	}
}

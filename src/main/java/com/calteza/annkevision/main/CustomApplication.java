/*
 * Application class whose constructor publishes the single instance through `getApplication`, so
 * it is available even before `onCreate`. `attachBaseContext` installs MultiDex on API 14 and
 * above. `onCreate` then initializes `AppManager` and installs `CrashHandler` with the application
 * context. `onTerminate` shuts `AppManager` down. It also stores a `MainTabActivity` reference for
 * other code to fetch, and can add a small overlay button that shows the server address.
 */
package com.calteza.annkevision.main;

import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.dianping.app.MyApplication;
import com.videogo.main.AppManager;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

/**
 *  Application相关
 * 
 */
public class CustomApplication extends MyApplication {

	/**  App唯一实例 **/
	private static CustomApplication mInstance;
	/**  AppManager **/
	private AppManager mAppManager = null;
	/**  崩溃处理类，用于存储崩溃时的异常信息。 **/
	private CrashHandler mCrashHandler = null;
	/** TAG **/
	private static String TAG = "CustomApplication";

	/**  用来获取app的唯一实例。 **/
	public static CustomApplication getApplication() {
		// Throws until the constructor has run at least once.
		if (mInstance == null) {
			throw new NullPointerException("app not create or be terminated!");
		}
		return mInstance;
	}

	/**  MainTabActivity **/
	private MainTabActivity mainTabActivity;

	/**
	 * @return 返回 mainTabActivity
	 */
	public MainTabActivity getMainTabActivity() {
		return mainTabActivity;
	}

	/**
	 * 设置 mainTabActivity
	 * 
	 * @param mainTabActivity
	 *            要设置的 mainTabActivity
	 */
	public void setMainTabActivity(MainTabActivity mainTabActivity) {
		this.mainTabActivity = mainTabActivity;
	}

	public CustomApplication() {
		super();
		// Assigned during construction, so `getApplication` works in `attachBaseContext` and
		// `onCreate`.
		mInstance = this;
	}

	/**
	 * <p>
	 * 应用创建时初始化AppManager和CrashHandler
	 * </p>
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		// App初始化
		 mAppManager = AppManager.getInstance();
	     mAppManager.initialize(this);
		
		// Until this runs, uncaught exceptions go to whatever default handler was already
		// installed.
		mCrashHandler = CrashHandler.getInstance();
		mCrashHandler.init(getApplicationContext());

		LogUtil.debugLog(TAG, "CustomApplication::onCreate()");
	}

	/**
	 * 当终止应用程序对象时调用，不保证一定被调用。终止AppManager。
	 */
	@Override
	public void onTerminate() {
		super.onTerminate();
		// Ends `AppManager` after the base class has handled termination.
		mAppManager.terminate();
		LogUtil.debugLog(TAG, "CustomApplication::onTerminate()");
	}

	/**
	 * <p>
	 * 当底层的资源不足时，系统会调用这个函数.
	 * </p>
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		LogUtil.debugLog(TAG, "CustomApplication::onLowMemory()");
	}

	/**
	 * <p>
	 * 创建非萤石7地址标志，使用窗口服务在顶部显示服务器地址
	 * </p>
	 */
	private void createNonShipin7AddrFlag() {
		final Button testAddr = new Button(getApplicationContext());
		// The button is added to a separate system window through `WindowManager`, not to any
		// activity layout.
		WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
		testAddr.setTextColor(android.graphics.Color.GRAY);
		testAddr.setTextSize(4);
		// Shows the current server address from `LocalInfo` followed by fixed text.
		testAddr.setText(LocalInfo.getInstance().getServAddr() + "    12-16-14:00");
		testAddr.setBackgroundDrawable(null);
		testAddr.setPadding(0, 3, 0, 0);
		testAddr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		wmParams.x = 0;
		wmParams.y = 0;
		wmParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		// `TYPE_PHONE` puts the window above normal app windows.
		wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		wmParams.format = 1;
		// Touches outside the button pass to windows behind it, and the button window never takes
		// key focus.
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wm.addView(testAddr, wmParams);
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// 安装MultiDex
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			MultiDex.install(this);
			LogUtil.debugLog(TAG, "CustomApplication::attachBaseContext()");
		}
	}
}

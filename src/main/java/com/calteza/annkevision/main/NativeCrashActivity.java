/*
 * Shows a crash page with a toast, then on a background thread dumps recent logcat output, saves
 * it to a private timestamped file, waits three seconds and messages the main-thread handler,
 * which closes the screen and kills the app's own process. The handler is created before the
 * thread starts because the thread posts to it when done.
 */
package com.calteza.annkevision.main;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.calteza.annkevision.R;
import com.videogo.main.RootActivity;
import com.videogo.util.IOUtil;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class NativeCrashActivity extends RootActivity{
	public static final String TAG = "NativeCrashActivity";
	/**
	 * Sent by the worker thread once the log has been saved and the delay has passed.
	 */
	private static final int MSG_SAVE_CRASH_INFO_FINISHED = 1000;
	
	private Context mContext = null;
	private Handler mHandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.native_crash_page);
		mContext = this;

        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case MSG_SAVE_CRASH_INFO_FINISHED:
                    finish();
                    // Killing this process after finish ends the whole app, not just this screen.
                    android.os.Process.killProcess(android.os.Process.myPid());
                    break;
                default:
                    break;
                }
            }
        };      
		
		Utils.showToast(this, R.string.app_crashed);
		new Thread(){
            @Override
			public void run(){	
				Process process = null;
				// Stays empty if logcat can't be started, so an empty crash file is still written.
				String logText = "";
				try { 
					// "-d" dumps the buffer and exits, so reading the stream ends; "-t 100" keeps
					// only the last 100 lines.
					process = Runtime.getRuntime().exec(new String[] { "logcat", "-d", "-t", "100", "-v", "threadtime" });
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (process != null) {
					logText = IOUtil.inputStreamToChars(process.getInputStream());
					process.destroy();
				}
				String crashInfoFileName = saveLogTextToFile(mContext, logText);
                LogUtil.infoLog(TAG, "saveCrashInfoToFile:" + crashInfoFileName);
                LogUtil.infoLog(TAG, "logText:" + logText);
				try {
					// Keeps the crash page and toast visible before the process is killed.
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					LogUtil.errorLog(TAG, "error : ", e);
				}
				mHandler.sendEmptyMessage(MSG_SAVE_CRASH_INFO_FINISHED);
			}
		}.start();
	}
	
    private static String saveLogTextToFile(Context context,String logText) {  
        long timestamp = System.currentTimeMillis();
        // A timestamp of 1234 millis gives "crash-1234.cr".
        String filename = "crash-" + timestamp + ".cr";
        try {
            FileOutputStream trace = context.openFileOutput(filename, Context.MODE_PRIVATE);
            trace.write(logText.getBytes());
            trace.flush();
            trace.close();
            return filename;
        } catch (FileNotFoundException e) {
            LogUtil.errorLog(TAG, "an error occured while writing report file..." + filename, e);
        } catch (IOException e) {
            LogUtil.errorLog(TAG, "an error occured while writing report file..." + filename, e);
        }
        // Reached only when writing failed; the caller just logs the null.
        return null;
	}

}

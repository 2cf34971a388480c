/*
 * Full-screen viewer for a list of saved pictures and recorded video files (type 0 and type 1 in
 * the code), where the user can page through items, play, pause and seek videos, and delete items.
 * The list and starting index come from a parcel stored in the app's files directory, with an
 * optional intent extra for the index, and they feed a PreviewGalleryAdapter. Video playback goes
 * through PlaybackControl: its callbacks, a 500 ms polling timer and a surface-waiting thread all
 * post messages to a Handler on the main thread, and handleMessage updates the time bar, buttons
 * and password dialog. The flags mIsFinished, mPauseFlag and mIsSurfaceViewCreate record whether a
 * playback is in progress, whether it is paused and whether a surface exists; callers check
 * mIsFinished before handlePlayFileFinished so teardown runs once per playback. Paths of deleted
 * files are collected and handed back to the caller when the screen closes.
 */
package com.calteza.annkevision.filesmgt.preview;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.SystemClock;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.main.CustomApplication;
import com.calteza.annkevision.open.ShareDialog;
import com.calteza.annkevision.open.common.OpenService;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.AnalyzeDataException;
import com.videogo.exception.InnerException;
import com.videogo.exception.PlaySDKException;
import com.videogo.filesmgt.Image;
import com.videogo.filesmgt.PlaybackControl;
import com.videogo.main.RootActivity;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.DevPwdUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.MD5Util;
import com.videogo.util.Utils;
import com.videogo.widget.PreviewGallery;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ImageDetailActivity extends RootActivity implements View.OnClickListener, Handler.Callback,
		SurfaceHolder.Callback, PlaybackControl.PlaybackMessageListener, AdapterView.OnItemSelectedListener {
	private static final String TAG = "ImageDetailActivity";

	/**
	 * Codes for playback events posted to mMessageHandler; onPlaybackMessage maps each
	 * PlaybackControl callback to one of these so handleMessage can react on the main thread.
	 */
	private static final int PLAYBACK_FILE_SUCCESS = 0;
	private static final int PLAYBACK_FILE_FAILED = 1;
	private static final int PLAYBACK_PAUSE_FAILED = 2;
	private static final int PLAYBACK_FILE_FINISHED = 3;
	private static final int PLAYBACK_NO_ON_PLAY = 4;
	private static final int PLAYBACK_FILE_TOTAL_TIME = 5;
	private static final int PLAYBACK_CAPTURE_FAILED = 6;
	private static final int PLAYBACK_AUDIO_START_FAILED = 7;
	private static final int PLAYBACK_AUDIO_STOP_FAILED = 8;
	private static final int PLAYBACK_SDCARD_UNUSABLE = 9;
	private static final int PLAYBACK_PLAYTIME_UPDATE = 10;
	private static final int PLAYBACK_HIDE_IMAGE = 11;
	private static final int PLAYBACK_SIZE_CHANGED = 12;

	/**
	 * Internal message codes: MSG_UPDATE_PLAY_TIME carries seconds in arg1, MSG_FILE_TOTLE_TIME a
	 * Long in obj, MSG_OPEN_FILE_PLAY a Bundle with the path, and MSG_CHECK_PLAY_TIME an earlier
	 * play time in arg1.
	 */
	private static final int MSG_FILE_TOTLE_TIME = 100;
	private static final int MSG_UPDATE_PLAY_TIME = 101;
	private static final int MSG_CHECK_PLAY_TIME = 102;
	private static final int MSG_OPEN_FILE_PLAY = 103;

	/**
	 * onActivityResult checks this code and drops the adapter's cached data so the result shows
	 * when the screen returns.
	 */
	private static final int REQUEST_CODE_EDIT = 1001;

	/**
	 * Length of the open video as returned by getFileTime, -1 until a file has opened without
	 * error.
	 */
	protected long mFileTotleTime = -1;

	/**
	 * Seeded from DisplayMetrics in initData, then replaced by the visible frame in the global
	 * layout listener and by fresh metrics in onConfigurationChanged.
	 */
	private int mScreenHeight = 0;
	private int mScreenWidth = 0;
	private int mStatusBarHeight = 0;

	/**
	 * Height divided by width of the video, as computed for PLAYBACK_SIZE_CHANGED; 0.5625 matches
	 * a 1280x720 frame (720 / 1280), and setPlaybackSurfaceLayout sizes the surface from it.
	 */
	private float mVideoRatio = (float) 0.5625;

	private int mImageMode = 0;// 0:图片，1:视频
	/**
	 * Index of the current item: seeded from the stored parcel, overridden by the intent extra,
	 * then updated in onItemSelected and deleteFile.
	 */
	private int mSelectIndex = 0;
	/**
	 * True while the title and control bars are hidden by a tap; every tap handler flips it
	 * together with a call to showView or hideView.
	 */
	private boolean mIsHide = false;

	private RelativeLayout mTitleBar = null;// 顶部标题栏
	private ImageButton mBackBtn = null;// 返回按钮

	private SurfaceView mPlaybackSurfaceView = null;// 播放界面
	/**
	 * Set in surfaceCreated and cleared in surfaceDestroyed; the thread started in startPlayback
	 * waits until this is true before asking to open the file.
	 */
	private boolean mIsSurfaceViewCreate = false;// 播放界面是否已创建
	private RelativeLayout mPlaybackTimeCtrlBar = null;// 播放时间栏
	private TextView mPlaybackPlayTimeTv = null;
	private TextView mPlaybackTotleTimeTv = null;
	private SeekBar mPlaybackTimeBar = null;
	/**
	 * Polls the play position every 500 ms; startUpdatePlayTime replaces it, and
	 * stopUpdatePlayTime and onDestroy cancel it.
	 */
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;

	private FrameLayout mPictureLayout = null;// 图片预览界面
	private PreviewGallery mPictureGallery = null;

	private LinearLayout mPublicCtrlBar = null;// 公共控制栏
	private ImageButton mPlayBtn = null;// 播放按钮
	private ImageButton mPauseBtn = null;// 暂停按钮
	private ImageButton mDeleteBtn = null;// 删除按钮

	/**
	 * Created in initData on the main thread, so messages sent from the timer or worker threads
	 * are handled on the UI thread.
	 */
	private Handler mMessageHandler = null;
	private PreviewGalleryAdapter mGalleryAdapter = null;
	private PlaybackControl mPlayback = null;

	private ScreenBroadcastReceiver screenBroadcastReceiver;
	private ArrayList<Image> mImagesPathArrayList = null;

	/**
	 * True while a started video is paused; onPlayBtnClick resumes when it is set and starts a new
	 * playback when it is not.
	 */
	private boolean mPauseFlag = false;
	private GestureDetector mGestureDetector = null;
	/**
	 * True when no video playback is in progress; startPlayback sets it to false, and the stop
	 * paths set it back to true before calling handlePlayFileFinished.
	 */
	private boolean mIsFinished = true;

	/**
	 * Original-file paths removed by deleteFile, returned under the "deletData" extra by onClose.
	 */
	private List<String> deleteFiles = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CustomApplication customApplication = (CustomApplication) this.getApplication();
		// Registers this instance with the application under its local class name.
		customApplication.addSingleActivity(getLocalClassName(), this);// 添加到列表中
		setContentView(R.layout.image_detail_page);

		// initData must run before initViews, because it loads the image list and mSelectIndex and
		// creates the handler and PlaybackControl that the views are wired to.
		initData();
		initViews();
		mPlaybackTimeCtrlBar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 播放的时候控制条不允许滑动切换界面
				return true;
			}
		});
	}

	private void initData() {
		mMessageHandler = new Handler(this);

		DisplayMetrics metric = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metric);
		mScreenWidth = metric.widthPixels; // 屏幕宽度（像素）
		mScreenHeight = metric.heightPixels; // 屏幕高度（像素）
		LogUtil.debugLog(TAG, "initMemberParam mScreenWidth:" + mScreenWidth + ", mScreenHeight:" + mScreenHeight);

		final float scale = getResources().getDisplayMetrics().density;
		// Estimates the status bar height as 25 density-independent pixels, rounded up: at density
		// 1.5 that is 37.5, which becomes 38. The global layout listener later replaces it with
		// the measured frame top.
		mStatusBarHeight = (int) Math.ceil((double) (scale * 25));
		LogUtil.debugLog(TAG, "initMemberParam mStatusBarHeight:" + mStatusBarHeight);

		// Besides returning the list, this sets mSelectIndex from the stored parcel when the file
		// exists and is not empty.
		mImagesPathArrayList = getImagesArrayList();
		mGestureDetector = new GestureDetector(this, new MyGestureListener());

		// 注册屏幕熄灭广播
		screenBroadcastReceiver = new ScreenBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.SCREEN_OFF");
		registerReceiver(screenBroadcastReceiver, filter);

		Intent intent = this.getIntent();
		// The extra overrides the index read from the parcel; when the extra is absent, the parcel
		// value (or 0 with no parcel) is kept.
		mSelectIndex = intent.getIntExtra("mSelectIndex", mSelectIndex);
		// This activity is passed as the message listener, so PlaybackControl events arrive in
		// onPlaybackMessage.
		mPlayback = new PlaybackControl(this, this);
	}

	private void initViews() {
		initTitleBar();
		initPlaybackView();
		initControlBar();
		initPictureGallery();

	}

	private void initTitleBar() {
		mTitleBar = (RelativeLayout) findViewById(R.id.imagedetail_title_bar);
		mTitleBar.setOnClickListener(this);

		mBackBtn = (ImageButton) findViewById(R.id.imagedetail_back_btn);
		mBackBtn.setOnClickListener(this);
	}

	private void initPlaybackView() {
		mPlaybackSurfaceView = (SurfaceView) findViewById(R.id.imagedetail_playback_wnd_sv);
		// Gives the surface callbacks to this activity so surfaceCreated and surfaceDestroyed can
		// keep mIsSurfaceViewCreate and the player's view in step with the surface.
		mPlaybackSurfaceView.getHolder().addCallback(this);
		// Touches on the video surface go to the gesture detector, so a horizontal fling over a
		// playing video also changes the gallery item.
		mPlaybackSurfaceView.setOnTouchListener(new MyGestureListener());
		mPlaybackSurfaceView.setOnClickListener(this);

		final int orientation = this.getResources().getConfiguration().orientation;// 获取屏幕方向类型
		// Landscape shows the window full screen and portrait keeps the status bar;
		// onConfigurationChanged applies the same rule when the device rotates.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 横屏
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		} else {
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		// 通过尺寸设置LayoutParams
		setPlaybackSurfaceLayout(this.getResources().getConfiguration().orientation);

		mPlaybackTimeCtrlBar = (RelativeLayout) findViewById(R.id.imagedetail_playtime_control_bar);
		mPlaybackPlayTimeTv = (TextView) findViewById(R.id.imagedetail_start_time_tv);
		mPlaybackTotleTimeTv = (TextView) findViewById(R.id.imagedetail_end_time_tv);
		mPlaybackTimeBar = (SeekBar) findViewById(R.id.imagedetail_play_time_sb);
		mPlaybackTimeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				// Seeking applies only while PlaybackControl reports an active play; when stopped,
				// the dragged value stays until the next reset or timer update.
				if (mPlayback != null && mPlayback.isOnPlay()) {
					mPlayback.setPlayProgress(seekBar.getProgress());
				}
			}
		});
	}

	private void initControlBar() {
		mPublicCtrlBar = (LinearLayout) findViewById(R.id.imagedetail_public_control_bar);
		mPublicCtrlBar.setOnClickListener(this);
		mPlayBtn = (ImageButton) findViewById(R.id.imagedetail_play_btn);
		mPauseBtn = (ImageButton) findViewById(R.id.imagedetail_pause_btn);
		mDeleteBtn = (ImageButton) findViewById(R.id.imagedetail_delete_btn);
		mPlayBtn.setOnClickListener(this);
		mPauseBtn.setOnClickListener(this);
		mDeleteBtn.setOnClickListener(this);
	}

	private void initPictureGallery() {
		mPictureLayout = (FrameLayout) findViewById(R.id.imagedetail_picture_layout);
		ViewTreeObserver viewTreeObserver = mPictureLayout.getViewTreeObserver();
		// Runs after each layout pass and compares the visible window frame with the stored sizes,
		// so a status bar that appears or disappears changes the adapter's sizes.
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				Rect frame = new Rect();
				getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
				// For example, entering landscape full screen moves frame.top from the status bar
				// height to 0, so the sizes update and items are rebound.
				if (frame.top != mStatusBarHeight || mScreenHeight != frame.bottom) {
					mStatusBarHeight = frame.top;
					mScreenHeight = frame.bottom;
					mScreenWidth = frame.right;
					if (mGalleryAdapter != null) {
						mGalleryAdapter.setStatusBarHeight(mStatusBarHeight);
						mGalleryAdapter.setScreenWidthHeight(mScreenWidth, mScreenHeight);
						mGalleryAdapter.notifyDataSetChanged();
						// Queued rather than run at once, so the selected item's view visibility
						// is reapplied after the adapter has rebound its views.
						sendMessage(PLAYBACK_HIDE_IMAGE);
					}
				}
				LogUtil.debugLog(TAG, "initPictureGallery mStatusBarHeight:" + mStatusBarHeight);
			}
		});
		mPictureGallery = (PreviewGallery) findViewById(R.id.imagedetail_picture_gallery);
		mGalleryAdapter = new PreviewGalleryAdapter(this, mImagesPathArrayList);
		mGalleryAdapter.setScreenWidthHeight(mScreenWidth, mScreenHeight);
		mGalleryAdapter.setStatusBarHeight(mStatusBarHeight);
		// The play control drawn inside an item starts or resumes playback like the play button,
		// but without the statistics event.
		mGalleryAdapter.setPlayClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onPlayBtnClick();
			}
		});

		mPictureGallery.setVerticalFadingEdgeEnabled(false);
		mPictureGallery.setHorizontalFadingEdgeEnabled(false);
		mPictureGallery.setAdapter(mGalleryAdapter);
		mPictureGallery.setOnItemSelectedListener(this);
		// Controls are set here for the starting index, using the same calls that onItemSelected
		// makes on later selections.
		mPictureGallery.setSelection(mSelectIndex);
		setCtrlEnable(mSelectIndex);
		setCtrlVisiable(mSelectIndex);

		mPictureGallery.setOnClickListener(new PreviewGallery.OnClickListener() {

			@Override
			public void onClick(View v, int position) {
				// The tapped item's type becomes mImageMode, so a video item also hides or shows
				// the play time bar.
				Image image = mGalleryAdapter.getItem(position);
				if (image != null) {
					mImageMode = image.getType();
					if (mIsHide) {
						showView(mImageMode);
						mIsHide = false;
					} else {
						hideView(mImageMode);
						mIsHide = true;
					}
				}
			}

		});

		mPictureLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mIsHide) {
					showView(mImageMode);
					mIsHide = false;
				} else {
					hideView(mImageMode);
					mIsHide = true;
				}
			}
		});
	}



	@Override
	protected void onStop() {
		super.onStop();
		LogUtil.infoLog(TAG, "onStop");
		// Leaving the screen pauses a video that is playing and not already paused;
		// onPauseBtnClick does nothing unless PlaybackControl reports an active play.
		Image image = mGalleryAdapter.getItem(mSelectIndex);
		if (image != null && image.getType() == Image.VIDEO && !mPauseFlag) {
			onPauseBtnClick();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels polling, unregisters the screen receiver, releases the player and empties the
		// adapter and list; release errors are ignored so the rest of the cleanup still runs.
		if (mTimer != null) {
			mTimer.cancel();
		}

		if (screenBroadcastReceiver != null) {
			unregisterReceiver(screenBroadcastReceiver);
		}

		if (mPlayback != null) {
			try {
				mPlayback.release();
			} catch (Exception e) {
			}
		}
		if (mGalleryAdapter != null) {
			mGalleryAdapter.cleanAdapterData();
			mGalleryAdapter.notifyDataSetChanged();
		}

		if (mImagesPathArrayList != null) {
			mImagesPathArrayList.clear();
			mImagesPathArrayList = null;
		}
	}

	/**
	 * Reads the whole file named "bundle" in the app's internal files directory and unmarshals it
	 * as a Parcel holding an int index followed by an ArrayList of Image; with no file, a read
	 * error or an empty file, it returns an empty list.
	 */
	private ArrayList<Image> getImagesArrayList() {
		FileInputStream fis = null;
		ByteArrayOutputStream infoByteArrayOutputStream = null;
		File infoFile = null;
		byte[] byteArray = null;

		ArrayList<Image> imagesList = new ArrayList<Image>();
		try {
			infoFile = new File(getFilesDir() + "/bundle");
			infoByteArrayOutputStream = new ByteArrayOutputStream();
			if (infoFile.exists()) {// 判断path里是否有bundle文件,有就取出数据,实例化结构体,没有就return
				fis = new FileInputStream(infoFile);
				byte[] temp = new byte[4096];// 以此长度循环读取
				int readLength = -1;
				// Copies the file in 4096-byte chunks until read returns -1 at end of file.
				while ((readLength = fis.read(temp, 0, temp.length)) != -1) {
					infoByteArrayOutputStream.write(temp, 0, readLength);
				}
				byteArray = infoByteArrayOutputStream.toByteArray();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (infoByteArrayOutputStream != null) {
				try {
					infoByteArrayOutputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// Parsing happens only when bytes were read, so a missing file leaves mSelectIndex
		// unchanged and the empty list from above is returned.
		if (byteArray != null && byteArray.length > 0) {
			LogUtil.debugLog(TAG, "getImagesPath bundle data.length:" + byteArray.length);
			Parcel p = Parcel.obtain();
			p.unmarshall(byteArray, 0, byteArray.length);
			// unmarshall leaves the read position at the end of the data, so it is reset to 0
			// before the fields are read in the order they were written.
			p.setDataPosition(0);
			mSelectIndex = p.readInt();
			LogUtil.debugLog(TAG, "getImagesPath mSelectIndex:" + mSelectIndex);
			imagesList = p.readArrayList(Image.class.getClassLoader());
			p.recycle();
			LogUtil.debugLog(TAG, "getImagesPathArrayList imagesList.size:" + imagesList.size());
		}

		return imagesList;
	}

	@Override
	public void onClick(View v) {
		// Each button records a statistics event before calling its handler; clicks on the surface
		// only toggle the bars.
		switch (v.getId()) {
		case R.id.imagedetail_playback_wnd_sv: {
			onSurfaceViewClick();
		}
			break;
		case R.id.imagedetail_back_btn: {
			onBackPressed();
		}
			break;
		case R.id.imagedetail_play_btn: {
			HikStat.onEvent(this, HikAction.IMG_video_play1);// 详情页视频播放
			onPlayBtnClick();
		}
			break;
		case R.id.imagedetail_pause_btn: {
			HikStat.onEvent(this, HikAction.IMG_video_pause);// 详情页视频暂停
			onPauseBtnClick();
		}
			break;
		case R.id.imagedetail_delete_btn: {
			HikStat.onEvent(this, HikAction.IMG_video_del);// 详情页删除

			onDeleteBtnClick();
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Mode 1 is passed directly because the surface is visible only for video, so the time bar is
	 * included when the bars are toggled.
	 */
	private void onSurfaceViewClick() {
		if (mPlayback != null) {
			if (mIsHide) {
				showView(1);
				mIsHide = false;
			} else {
				hideView(1);
				mIsHide = true;
			}
		}
	}

	/**
	 * Asks for confirmation with a message chosen by item type (1 gives the video text); deletion
	 * happens only through the confirm button.
	 */
	private void onDeleteBtnClick() {
		if (mGalleryAdapter != null) {
			Image image = mGalleryAdapter.getItem(mSelectIndex);
			if (image != null) {
				final int type = image.getType();
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.images_view_delete_dialog_title);
				if (type == 1) {
					builder.setMessage(R.string.iamges_detail_delete_video_file);
				} else {
					builder.setMessage(R.string.iamges_detail_delete_pic_file);
				}

				builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});

				builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// A video that is still playing is stopped and its view torn down before
						// the file under it is removed.
						if (type == 1 && !mIsFinished) {
							mIsFinished = true;
							mPauseFlag = false;
							handlePlayFileFinished();
						}

						deleteFile();
					}
				});
				builder.show();
			}
		}
	}

	/**
	 * Stops audio and then pauses, ignoring failures of either, and swaps the pause button for the
	 * play button; nothing changes unless a play is active.
	 */
	private void onPauseBtnClick() {
		if (mPlayback != null && mPlayback.isOnPlay()) {

			try {
				mPlayback.stopAudio();
			} catch (Exception e) {
			}

			try {
				mPlayback.pause();
			} catch (Exception e) {
			}
			mPauseFlag = true;
			mPauseBtn.setVisibility(View.GONE);
			mPlayBtn.setVisibility(View.VISIBLE);
			setSelectedViewVisibility();
		}
	}

	/**
	 * When a paused playback exists it resumes it; otherwise it starts the selected item, but only
	 * if that item has type 1. It does nothing while a play is already active.
	 */
	private void onPlayBtnClick() {
		if (mPlayback != null && !mPlayback.isOnPlay()) {
			if (!mPauseFlag) {
				// Uses the gallery's selected position, not mSelectIndex, to pick the file.
				int position = mPictureGallery.getSelectedItemPosition();
				int type = mImagesPathArrayList.get(position).getType();
				String path = mImagesPathArrayList.get(position).getBigImagePath();

				if (type == 1) {
					startPlayback(path);
				}
			} else {
				try {
					mPlayback.resume();
					mPauseFlag = false;
					mPlayBtn.setVisibility(View.GONE);
					mPauseBtn.setVisibility(View.VISIBLE);
					setSelectedViewVisibility();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Removes the selected item from the list, its record in the content provider (matched on
	 * filePath) and its thumbnail and original files, then closes the screen when the list becomes
	 * empty. A missing file or a failed delete is only logged.
	 */
	private void deleteFile() {
		if (mPictureGallery != null && mImagesPathArrayList != null) {
			int position = mPictureGallery.getSelectedItemPosition();
			if (position >= 0 && position < mImagesPathArrayList.size()) {
				Image image = mImagesPathArrayList.remove(position);
				mGalleryAdapter.notifyDataSetChanged();
				// Read again after the adapter update, because removing an item can change which
				// position the gallery reports as selected.
				mSelectIndex = mPictureGallery.getSelectedItemPosition();
				int delete = this.getContentResolver().delete(Image.ImageColumns.CONTENT_URI,
						"filePath=?", new String[] { image.getBigImagePath() });
				LogUtil.infoLog(TAG, "delete image:" + delete);

				File file = new File(image.getThumbnailsPath());
				if (!file.exists()) {
					LogUtil.errorLog(TAG, "thumbnail file is not exists");
				} else {
					boolean ret = file.delete();
					if (!ret) {
						LogUtil.errorLog(TAG, "delete thumbnail file fail");
					}
				}

				file = new File(image.getBigImagePath());
				if (!file.exists()) {
					LogUtil.errorLog(TAG, "original file is not exists");
				} else {
					boolean ret = file.delete();
					if (!ret) {
						LogUtil.errorLog(TAG, "original file delete fail");
					} else {
						LogUtil.errorLog(TAG, "original file delete success");
					}
				}

				showToast(R.string.iamges_detail_delete_file_seccess);

				// The original-file path is recorded even when the file was missing or its delete
				// failed.
				deleteFiles.add(image.getBigImagePath());

				if (mImagesPathArrayList.size() == 0) {
					onClose();
				} else {
					// Deleting the last item moves the controls to the new last item: with 3 items
					// and position 2 removed, size becomes 2, so position becomes 1.
					if (position == mImagesPathArrayList.size()) {
						position--;
					}

					setCtrlEnable(position);
					setCtrlVisiable(position);
				}

			}
		}
	}

	@Override
	public void onBackPressed() {
		// Only a video-mode session stops the player, ignoring errors; then the deleted-path
		// result is returned.
		if (mImageMode == 1 && mPlayback != null) {
			try {
				mPlayback.stopPlay();
			} catch (Exception e) {
			}
		}
		onClose();
	}

	/**
	 * Prepares the UI for video and starts a thread that waits for the surface; the file is opened
	 * later on the main thread through MSG_OPEN_FILE_PLAY.
	 */
	private void startPlayback(final String path) {
		mIsFinished = false;
		mImageMode = 1;
		// The time bar follows the title bar, so a playback started while the bars are hidden
		// keeps it hidden.
		if (mTitleBar.getVisibility() == View.VISIBLE) {
			mPlaybackTimeCtrlBar.setVisibility(View.VISIBLE);
		} else {
			mPlaybackTimeCtrlBar.setVisibility(View.GONE);
		}

		mPlaybackSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
		mPlaybackSurfaceView.setVisibility(View.VISIBLE);
		setSelectedViewVisibility();
		mPlaybackPlayTimeTv.setText("00:00:00");
		mPlaybackTotleTimeTv.setText("00:00:00");
		mPlaybackTimeBar.setProgress(0);

		new Thread() {

			@Override
			public void run() {
				// Polls every 20 ms until surfaceCreated sets the flag, because the player needs a
				// surface holder before it can start.
				while (!mIsSurfaceViewCreate) {
					SystemClock.sleep(20);
				}

				// Checked again after the wait, so nothing is posted if a play became active in
				// the meantime.
				if (mPlayback != null && !mPlayback.isOnPlay()) {

					Bundle data = new Bundle();
					data.putBoolean("isHikVideo", true);
					data.putString("path", path);
					sendMessage(MSG_OPEN_FILE_PLAY, data);
				}
			};
		}.start();
	}

	/**
	 * Runs on the main thread from handleMessage. It binds the surface, starts the file and turns
	 * any of the three exception types into an error code, where 0 means success. On success it
	 * posts the total time and starts time polling; on failure it routes the code to
	 * handleFilePlayFail.
	 */
	private void openFilePlayer(String path, boolean isHikVideo) {
		int errorCode = 0;
		try {
			mPlayback.setPlayerView(mPlaybackSurfaceView.getHolder());
			mPlayback.startPlay(path, isHikVideo);
		} catch (InnerException e) {
			e.printStackTrace();
			errorCode = e.getErrorCode();
		} catch (PlaySDKException e) {
			e.printStackTrace();
			errorCode = e.getErrorCode();
		} catch (AnalyzeDataException e) {
			e.printStackTrace();
			errorCode = e.getErrorCode();
		}

		// Audio is started whenever the sound setting is on, even when opening the file failed;
		// audio errors are ignored.
		if (LocalInfo.getInstance().isSoundOpen()) {
			try {
				mPlayback.startAudio();
			} catch (Exception e) {
			}
		}

		if (0 == errorCode) {
			mFileTotleTime = mPlayback.getFileTime();
			sendMessage(MSG_FILE_TOTLE_TIME, mFileTotleTime);
			handleFilePlaySuccessMsg();
		} else {
			handleFilePlayFail(errorCode);
		}
	}
	
	/**
	 * Passes the selected position, or -1, to the adapter: the first value is the position while a
	 * playback is in progress, and the second is the position only while it is also not paused.
	 */
	private void setSelectedViewVisibility() {
		int position = mPictureGallery.getSelectedItemPosition();
		// For example, at position 4 a playing video gives (4, 4), a paused one gives (4, -1), and
		// after finishing it gives (-1, -1).
		mGalleryAdapter.setInvisiblePosition(!mIsFinished ? position : -1, !mIsFinished && !mPauseFlag ? position : -1);
		mGalleryAdapter.notifyDataSetChanged();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The screen size and window flags are updated here rather than by recreating the
		// activity, so playback state survives rotation.
		int orientation = this.getResources().getConfiguration().orientation;
		DisplayMetrics metric = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metric);
		mScreenWidth = metric.widthPixels; // 屏幕宽度（像素）
		mScreenHeight = metric.heightPixels; // 屏幕高度（像素）

		boolean hideImageView = false;
		// Notes whether the selected item's ImageView was GONE before the adapter rebinds, so the
		// same hidden state can be reapplied afterwards.
		View view = mPictureGallery.getSelectedView();
		if (view != null) {
			PreviewGalleryAdapter.ViewHolder vh = (PreviewGalleryAdapter.ViewHolder) view.getTag();
			if (vh != null && vh.imageview.getVisibility() == View.GONE) {
				hideImageView = true;
			}
		}

		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 横屏
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			// The player is detached while the surface is resized and reattached only if the
			// surface still exists.
			mPlayback.setPlayerView(null);
			setPlaybackSurfaceLayout(orientation);
			if (mIsSurfaceViewCreate) {
				mPlayback.setPlayerView(mPlaybackSurfaceView.getHolder());
			}
		} else {
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mPlayback.setPlayerView(null);
			setPlaybackSurfaceLayout(orientation);
			if (mIsSurfaceViewCreate) {
				mPlayback.setPlayerView(mPlaybackSurfaceView.getHolder());
			}
		}

		// Cached item data depends on the screen size, so it is cleared before the new size is
		// set.
		mGalleryAdapter.clearCachedData();
		mGalleryAdapter.setScreenWidthHeight(mScreenWidth, mScreenHeight);
		mGalleryAdapter.notifyDataSetChanged();
		super.onConfigurationChanged(newConfig);

		if (hideImageView) {
			LogUtil.infoLog(TAG, "sendMessage PLAYBACK_HIDE_IMAGE");
			sendMessage(PLAYBACK_HIDE_IMAGE);
		}

		if (mShareDialog != null) {
			mShareDialog.onOrientationChanged();
		}
	}

	/**
	 * Sizes the surface to the video ratio inside the screen area and centres it. In portrait the
	 * navigation bar height is taken off the height; landscape uses the full height.
	 */
	private void setPlaybackSurfaceLayout(int orientation) {
		LocalInfo localInfo = LocalInfo.getInstance();
		int width = localInfo.getScreenWidth();
		int height = Configuration.ORIENTATION_PORTRAIT == orientation ? localInfo.getScreenHeight()
				- localInfo.getNavigationBarHeight() : localInfo.getScreenHeight();
		RelativeLayout.LayoutParams lpRealPlay = Utils.getPlayViewLp(mVideoRatio, orientation,
				localInfo.getScreenWidth(), (int) (localInfo.getScreenWidth() * 0.5625), width, height);
		RelativeLayout.LayoutParams svLp = new RelativeLayout.LayoutParams(lpRealPlay.width, lpRealPlay.height);
		svLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		mPlaybackSurfaceView.setLayoutParams(svLp);
	}

	@Override
	public void onPlaybackMessage(PlaybackControl.PlaybackMessage message, Bundle data) {
		switch (message) {
		case START_PLAY_FAILED:
			// No arg1 is set, so handleFilePlayFail gets 0 and shows the generic failure toast
			// rather than the password dialog.
			sendMessage(PLAYBACK_FILE_FAILED);
			break;
		case PAUSE_PLAY_FAILED:
			sendMessage(PLAYBACK_PAUSE_FAILED);
			break;
		case PLAY_FINISHED:
			sendMessage(PLAYBACK_FILE_FINISHED);
			break;
		case WINDOW_NOT_ON_PLAY:
			sendMessage(PLAYBACK_NO_ON_PLAY);
			break;
		case AUDIO_START_FAILED:
			sendMessage(PLAYBACK_AUDIO_START_FAILED);
			break;
		case AUDIO_STOP_FAILED:
			sendMessage(PLAYBACK_AUDIO_STOP_FAILED);
			break;
		case FILE_TOTAL_TIME:
			// A total-time event without data is dropped.
			if (data != null) {
				sendMessage(PLAYBACK_FILE_TOTAL_TIME, data);
			}
			break;
		case CAPTURE_FAILED:
			sendMessage(PLAYBACK_CAPTURE_FAILED);
			break;
		case SDCARD_UNUSABLED:
			sendMessage(PLAYBACK_SDCARD_UNUSABLE);
			break;
		case VIDEO_SIZE_CHANGED:
			sendMessage(PLAYBACK_SIZE_CHANGED, data);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		Bundle data = null;
		switch (msg.what) {
		// 播放文件消息
		case PLAYBACK_FILE_SUCCESS: {
			handleFilePlaySuccessMsg();
		}
			break;
		case PLAYBACK_FILE_FAILED: {
			handleFilePlayFail(msg.arg1);
		}
			break;

		case PLAYBACK_PAUSE_FAILED: {
			showToast(R.string.images_playback_pause_failed);
		}
			break;
		case PLAYBACK_FILE_FINISHED: {
			// The guard makes a repeated finish event harmless once the playback has already been
			// torn down.
			if (!mIsFinished) {
				mIsFinished = true;
				mPauseFlag = false;
				handlePlayFileFinished();
			}
		}
			break;
		case PLAYBACK_NO_ON_PLAY: {
			showToast(R.string.images_playback_not_on_play);
		}
			break;
		case PLAYBACK_CAPTURE_FAILED: {
			showToast(R.string.images_playback_capture_failed);
		}
			break;
		case PLAYBACK_AUDIO_START_FAILED: {
			showToast(R.string.images_playback_audio_start_failed);
		}
			break;
		case PLAYBACK_AUDIO_STOP_FAILED: {
			showToast(R.string.images_playback_audio_stop_failed);
		}
			break;
		case PLAYBACK_SDCARD_UNUSABLE: {
			showToast(R.string.images_playback_sdcard_unusable);
		}
			break;

		case PLAYBACK_PLAYTIME_UPDATE: {
			data = msg.getData();
			if (data != null) {
				String playedTime = data.getString("playedTime");
				mPlaybackPlayTimeTv.setText(playedTime);

				int processValue = data.getInt("processValue");
				mPlaybackTimeBar.setProgress(processValue);
			}
		}
			break;
		case PLAYBACK_HIDE_IMAGE: {
			setSelectedViewVisibility();
		}
			break;
		case PLAYBACK_SIZE_CHANGED: {
			data = msg.getData();
			if (data != null) {
				int width = data.getInt("width", 0);
				int height = data.getInt("height", 0);
				if (width != 0 && height != 0) {
					// For example, 1920x1080 gives 0.5625 and leaves the layout unchanged, while
					// 640x480 gives 0.75 and resizes the surface. A zero dimension is ignored,
					// which also avoids dividing by zero.
					float videoRatio = (float) height / width;
					if (Math.abs(mVideoRatio - videoRatio) > 1e-7) {
						mVideoRatio = videoRatio;
						setPlaybackSurfaceLayout(this.getResources().getConfiguration().orientation);
					}
				}
			}

		}
			break;
		case MSG_FILE_TOTLE_TIME: {
			handleFileTotltTimeMsg(msg.obj);
		}
			break;
		case MSG_UPDATE_PLAY_TIME: {
			handleUpdatePlayTime(msg.arg1);
		}
			break;

		case MSG_CHECK_PLAY_TIME: {
			// If the play time has not moved since the value stored in arg1, the playback is
			// treated as blocked by a wrong password and the password dialog opens.
			final int finishPlayTime = mPlayback.getPlayTime();
			if (finishPlayTime == msg.arg1) {
				showToast(R.string.realplay_input_password_error);
				handleEncryptPasswordError();
			}

		}
			break;

		case MSG_OPEN_FILE_PLAY: {
			data = msg.getData();
			if (data != null) {
				openFilePlayer(data.getString("path"), data.getBoolean("isHikVideo"));
			}
		}
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Shows a dialog to enter a password for the device whose serial number is taken from the file
	 * name, then saves it and restarts playback when it is accepted.
	 */
	private void handleEncryptPasswordError() {
		LayoutInflater layoutInflater = LayoutInflater.from(ImageDetailActivity.this);
		View passwordErrorLayout = layoutInflater.inflate(R.layout.password_error_layout, null);
		final EditText newPassword = (EditText) passwordErrorLayout.findViewById(R.id.new_password);
		// Input is limited to 16 characters.
		InputFilter[] filters = { new InputFilter.LengthFilter(16) };
		newPassword.setFilters(filters);

		TextView message1 = (TextView) passwordErrorLayout.findViewById(R.id.message1);
		TextView message2 = (TextView) passwordErrorLayout.findViewById(R.id.message2);

		int position = mPictureGallery.getSelectedItemPosition();
		final String filePath = mImagesPathArrayList.get(position).getBigImagePath();// 大图路径就是原图路径
		final String serialNo = PlaybackControl.getSerialNo(PlaybackControl.getImagesName(filePath));

		message1.setText(getString(R.string.realplay_encrypt_password_error_message, serialNo));
		message2.setVisibility(View.GONE);

		AlertDialog.Builder builder = new AlertDialog.Builder(ImageDetailActivity.this);
		builder.setTitle(R.string.realplay_encrypt_password_error_title);
		builder.setView(passwordErrorLayout);
		// The positive button carries the cancel label and does nothing; the negative button
		// carries the confirm label and does the checking.
		builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		builder.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String password = newPassword.getText().toString();
				DeviceInfoEx deiviceInfo = null;
				if (serialNo != null && serialNo.length() > 0) {
					deiviceInfo = DeviceManager.getInstance().getDeviceInfoExById(serialNo);
				}

				LocalInfo localInfo = LocalInfo.getInstance();

				// When the device is encrypted and has a stored value, the input is hashed with
				// MD5 twice and must equal it; otherwise the password is saved without checking,
				// provided the device is known.
				if (deiviceInfo != null && deiviceInfo.getIsEncrypt() == 1 && deiviceInfo.getEncryptPwd() != null) {
					String md5password = MD5Util.getMD5String(password);
					md5password = MD5Util.getMD5String(md5password);
					if (md5password != null && deiviceInfo.getEncryptPwd().equals(md5password)) {
						if (localInfo != null) {
							deiviceInfo.setPassword(password);
							DevPwdUtil.savePwd(ImageDetailActivity.this, deiviceInfo.getDeviceID(), password,
									localInfo.getRealUserName(), deiviceInfo.getSupportChangeSafePasswd());
							// 密码校验通过后停止当前播放并重新播放
							if (!mIsFinished) {
								mIsFinished = true;
								mPauseFlag = false;
								handlePlayFileFinished();
							}
							onPlayBtnClick();
						}
					} else {
						showToast(R.string.realplay_input_password_error);
						// A wrong password shows the dialog again, because handleFilePlayFail
						// treats this code as a password error.
						handleFilePlayFail(400011);
					}
				} else {
					// With no device found for the serial number, nothing is saved and playback is
					// not restarted.
					if (localInfo != null && deiviceInfo != null) {
						deiviceInfo.setPassword(password);
						DevPwdUtil.savePwd(ImageDetailActivity.this, serialNo, password, localInfo.getUserName(),
								deiviceInfo.getSupportChangeSafePasswd());
						// 保存密码后停止当前播放并重新播放
						if (!mIsFinished) {
							mIsFinished = true;
							mPauseFlag = false;
							handlePlayFileFinished();
						}
						onPlayBtnClick();
					}
				}

			}
		});
		builder.show();

	}

	/**
	 * Stops time polling and the player, then restores the picture UI: bars and play button
	 * visible, surface and time bar gone. Callers set mIsFinished and clear mPauseFlag first so
	 * the adapter gets -1 values.
	 */
	private void handlePlayFileFinished() {
		this.stopUpdatePlayTime();
		if (mPlayback != null) {
			try {
				// The view is detached before stopPlay; a PlaySDKException from either call is
				// logged and the UI is restored anyway.
				mPlayback.setPlayerView(null);
				mPlayback.stopPlay();
			} catch (PlaySDKException e) {
				e.printStackTrace();
			}
		}

		mTitleBar.setVisibility(View.VISIBLE);
		mPictureLayout.setVisibility(View.VISIBLE);
		mPictureGallery.setVisibility(View.VISIBLE);
		mPlaybackSurfaceView.setVisibility(View.GONE);
		setSelectedViewVisibility();
		mPlaybackTimeCtrlBar.setVisibility(View.GONE);
		mPublicCtrlBar.setVisibility(View.VISIBLE);
		mPlayBtn.setVisibility(View.VISIBLE);
		mPauseBtn.setVisibility(View.GONE);
	}

	/**
	 * Converts seconds to HH:MM:SS; for example 3725 gives 1 hour, 125 seconds left, so 2 minutes
	 * and 5 seconds, shown as 01:02:05. The seek bar gets the same second count.
	 */
	private void handleUpdatePlayTime(int arg1) {
		final int hour = arg1 / 3600;
		final int minite = (arg1 % 3600) / 60;
		final int second = (arg1 % 3600) % 60;
		String strTime = String.format("%02d:%02d:%02d", hour, minite, second);
		mPlaybackPlayTimeTv.setText(strTime);
		mPlaybackTimeBar.setProgress(arg1);
	}

	private void handleFilePlaySuccessMsg() {
		mPlayBtn.setVisibility(View.GONE);
		mPauseBtn.setVisibility(View.VISIBLE);
		startUpdatePlayTime();
	}

	/**
	 * This one error code opens the password dialog; every other code, including 0, shows a
	 * generic failure toast.
	 */
	private void handleFilePlayFail(int errorCode) {
		if (errorCode == 400011) {
			handleEncryptPasswordError();
		} else {
			showToast(R.string.images_playback_file_failed);
		}
	}

	/**
	 * Resets the display and polls the play time from a Timer thread every 500 ms, starting at
	 * once; results go through the handler because the timer thread may not touch views.
	 */
	private void startUpdatePlayTime() {
		mPlaybackPlayTimeTv.setText("00:00:00");
		mPlaybackTimeBar.setProgress(0);

		// Cancels any earlier timer first, so only one poller runs at a time.
		stopUpdatePlayTime();
		mTimer = new Timer();
		mTimerTask = new TimerTask() {

			@Override
			public void run() {
				LogUtil.infoLog(TAG, "startUpdatePlayTime");
				if (mPlayback != null) {
					final int playTime = mPlayback.getPlayTime();

					sendMessage(MSG_UPDATE_PLAY_TIME, playTime);
				}
			}
		};
		mTimer.schedule(mTimerTask, 0, 500);
	}

	private void stopUpdatePlayTime() {
		if (null != mTimer) {
			mTimer.cancel();
			mTimer = null;
		}
		if (null != mTimerTask) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}

	private void handleFileTotltTimeMsg(Object obj) {
		// The long from openFilePlayer is boxed to Long because no sendMessage overload takes a
		// long; another object type here would throw a ClassCastException.
		long fileTotalTime = (Long) obj;
		final long hour = fileTotalTime / 3600;
		final long minite = (fileTotalTime % 3600) / 60;
		final long second = (fileTotalTime % 3600) % 60;
		String strTime = String.format("%02d:%02d:%02d", hour, minite, second);
		mPlaybackTotleTimeTv.setText(strTime);
		// The bar's maximum is the total in the same units as the polled play time, so progress
		// and seeking share one scale.
		mPlaybackTimeBar.setMax((int) fileTotalTime);
	}

	/**
	 * These overloads differ only in where the payload goes (none, Bundle, arg1 or obj); messages
	 * are taken from the handler's pool and dropped if no handler exists yet.
	 */
	private void sendMessage(int message) {
		if (mMessageHandler != null) {
			Message msg = mMessageHandler.obtainMessage();
			msg.what = message;
			mMessageHandler.sendMessage(msg);
		}
	}

	private void sendMessage(int message, Bundle data) {
		if (mMessageHandler != null) {
			Message msg = mMessageHandler.obtainMessage();
			msg.what = message;
			msg.setData(data);
			mMessageHandler.sendMessage(msg);
		}
	}

	private void sendMessage(int message, int arg1) {
		if (mMessageHandler != null) {
			Message msg = mMessageHandler.obtainMessage();
			msg.what = message;
			msg.arg1 = arg1;
			mMessageHandler.sendMessage(msg);
		}
	}

	private void sendMessage(int message, Object obj) {
		if (mMessageHandler != null) {
			Message msg = mMessageHandler.obtainMessage();
			msg.what = message;
			msg.obj = obj;
			mMessageHandler.sendMessage(msg);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (holder != null && mPlayback != null) {
			// Setting the flag releases the waiting thread in startPlayback.
			mIsSurfaceViewCreate = true;
			mPlayback.setPlayerView(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		LogUtil.errorLog(TAG, "surfaceDestroyed");
		// Clears the flag so a later startPlayback waits for a new surface, resets the shown time
		// to 00:00:00 and detaches the player.
		mIsSurfaceViewCreate = false;
		sendMessage(MSG_UPDATE_PLAY_TIME, 0);
		mPlayback.setPlayerView(null);
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	/**
	 * Pauses a playing video that is not already paused when the screen turns off, using the same
	 * check as onStop.
	 */
	private class ScreenBroadcastReceiver extends BroadcastReceiver {
		private String action = null;

		@Override
		public void onReceive(Context context, Intent intent) {
			action = intent.getAction();
			if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				Image image = mGalleryAdapter.getItem(mSelectIndex);
				if (image != null && image.getType() == Image.VIDEO && !mPauseFlag) {
					onPauseBtnClick();
				}
			}
		}
	}

	/**
	 * Turns horizontal flings on the video surface into gallery moves, and acts as the surface's
	 * touch listener so it can feed the shared GestureDetector.
	 */
	private class MyGestureListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// A fling counts when the finger travels more than 100 px horizontally at over 50
			// px/s: right to left selects the next item and left to right the previous one, each
			// within bounds.
			if (e1.getX() - e2.getX() > 100 && Math.abs(velocityX) > 50) {
				if (mGalleryAdapter != null && mSelectIndex + 1 >= 0 && mSelectIndex + 1 <= mGalleryAdapter.getCount() - 1) {
					mPictureGallery.setSelection(mSelectIndex + 1);
				}
			} else if (e2.getX() - e1.getX() > 100 && Math.abs(velocityX) > 50) {
				if (mGalleryAdapter != null && mSelectIndex - 1 >= 0 && mSelectIndex - 1 <= mGalleryAdapter.getCount() - 1) {
					mPictureGallery.setSelection(mSelectIndex - 1);
				}
			}

			return false;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			mGestureDetector.onTouchEvent(event);
			// Returning false leaves the touch unconsumed, so the surface's click listener still
			// toggles the bars.
			return false;
		}
	};

	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
		if (mGalleryAdapter != null && mPictureGallery != null) {

			int type = 1;
			Image image = mGalleryAdapter.getItem(mSelectIndex);
			if (image != null) {
				type = image.getType();
			}

			if (type == 1 && !mIsFinished) {
				mIsFinished = true;
				mPauseFlag = false;
				handlePlayFileFinished();
			}

			mSelectIndex = position;
			if (mGalleryAdapter != null && mSelectIndex >= 0 && mSelectIndex <= mGalleryAdapter.getCount() - 1) {
				setCtrlEnable(position);
				setCtrlVisiable(position);
			}
		}
	}

	/**
	 * Disables the play button for type 0 items; a missing item also counts as type 0.
	 */
	public void setCtrlEnable(int position) {
		int type = 0;
		Image image = mGalleryAdapter.getItem(position);
		if (image != null) {
			type = image.getType();
		}

		if (type == 0) {
			mPlayBtn.setEnabled(false);
		} else {
			mPlayBtn.setEnabled(true);
		}
	}

	/**
	 * For type 0, or a missing item, hides the surface and time bar; for other types it only
	 * resets both time labels to 00:00:00.
	 */
	private void setCtrlVisiable(int position) {
		int type = 0;
		Image image = mGalleryAdapter.getItem(position);
		if (image != null) {
			type = image.getType();
		}

		if (type == 0) {
			mPlaybackSurfaceView.setVisibility(View.GONE);
			mPlaybackTimeCtrlBar.setVisibility(View.GONE);
		} else {
			resetPlayTime();
		}
	}

	private void resetPlayTime() {
		if (mPlaybackPlayTimeTv != null) {
			mPlaybackPlayTimeTv.setText("00:00:00");
		}

		if (mPlaybackTotleTimeTv != null) {
			mPlaybackTotleTimeTv.setText("00:00:00");
		}
	}

	/**
	 * Hides the title and control bars, and for mode 1 also the play time bar.
	 */
	private void hideView(int mode) {
		mTitleBar.setVisibility(View.GONE);
		mPublicCtrlBar.setVisibility(View.GONE);
		if (mode == 1) {
			mPlaybackTimeCtrlBar.setVisibility(View.GONE);
		}
	}

	private void showView(int mode) {
		mTitleBar.setVisibility(View.VISIBLE);
		mPublicCtrlBar.setVisibility(View.VISIBLE);
		if (mode == 1) {
			// The time bar returns only while the player reports playing or paused; after a finish
			// it stays hidden.
			if (mPlayback.getPlayStatus() == PlaybackControl.PAUSE_STATEUS || mPlayback.getPlayStatus() == PlaybackControl.PLAYING_STATEUS) {
				mPlaybackTimeCtrlBar.setVisibility(View.VISIBLE);
			} else {
				mPlaybackTimeCtrlBar.setVisibility(View.GONE);
			}
		} else {
			mPictureLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * After the request code check, every result is also forwarded to mOpenService when it is set.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_EDIT) {// 图片编辑
			mGalleryAdapter.clearCachedData();
			mGalleryAdapter.notifyDataSetChanged();
			setCtrlVisiable(mSelectIndex);
		}

		// 分享返回
		if (mOpenService != null) {
			mOpenService.loadOnActivityResult(requestCode, resultCode, data);
		}
	}

	private OpenService mOpenService;
	private ShareDialog mShareDialog;


	/**
	 * Always returns RESULT_CANCELED, with the list of deleted original paths under the
	 * "deletData" extra so the caller can drop them.
	 */
	private void onClose() {
		Intent data = new Intent();
		data.putExtra("deletData", (Serializable) deleteFiles);
		setResult(RESULT_CANCELED, data);
		finish();
	}
	
}

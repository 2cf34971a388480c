/*
 * Screen for live video and voice talk with one camera device, looked up from the device id in the
 * launching intent. The activity builds a channel-1 camera record from the device and hands both
 * to a VideoTestPresenter, which does the playback work. Playback starts when the SurfaceView's
 * surface is created and stops when that surface is destroyed. The play button's tag holds the
 * play state: 1 while playing and 2 while stopped. The presenter sets that tag through
 * displayPlayStatus, and onClick reads it to choose between starting and stopping.
 */
package com.calteza.annkevision.pre.videotest;

import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calteza.annkevision.R;
import com.calteza.annkevision.pre.BaseActivity;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.util.LocalInfo;
import com.videogo.widget.CheckTextButton;
import com.videogo.widget.TitleBar;

/**
 * Video Intercom View
 */

public class VideoTestActivity extends BaseActivity implements SurfaceHolder.Callback,
                                              View.OnClickListener,VideoTestContract.View
{
    public static final String TAG=VideoTestActivity.class.getSimpleName();

    @Bind(R.id.title_bar)
    TitleBar mTitleBar;
    @Bind(R.id.surface_view)
    SurfaceView mSurfaceView;
    @Bind(R.id.play_btn)
    Button mPlayButton;
    @Bind(R.id.unlock_button)
    Button mUnlockButton;
    @Bind(R.id.close_button)
    Button mCloseButton;
    @Bind(R.id.answer_button)
    Button mAnswerButton;
    @Bind(R.id.mute_button)
    CheckTextButton mMuteButton;

    /**
     * Null when the intent's device id is not known to DeviceManager; initViews then finishes the
     * activity.
     */
    private DeviceInfoEx mDevice;
    private CameraInfoEx mCamera;

    private LocalInfo mLocalInfo;

    /**
     * Created only when mDevice is found, so every use must sit behind a non-null device.
     */
    private VideoTestPresenter mPresenter;

    /**
     * Set in surfaceCreated; the play button starts playback only once this holder exists.
     */
    private SurfaceHolder mHolder;



    /**
     * Views must be bound before initViews, and initData must run first because initViews reads
     * mDevice and mLocalInfo.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_intercom_page);
        ButterKnife.bind(this);
        initData();
        initViews();
    }

    private void initData(){
        String deviceId = getIntent().getStringExtra("com.videogo.EXTRA_DEVICE_ID");
        mDevice = DeviceManager.getInstance().getDeviceInfoExById(deviceId);
        if(mDevice!=null){
            mCamera = new CameraInfoEx();
            mCamera.setDeviceSN(mDevice.getDeviceID());
            // Online maps to status 1 and offline to status 2.
            mCamera.setStatus(mDevice.isOnline()?1:2);
            mCamera.setChannelNo(1);
            // The presenter keeps these same device and camera objects for all later calls.
            mPresenter = new VideoTestPresenter(this,mDevice,mCamera);
            mLocalInfo  = LocalInfo.getInstance();
        }
    }

    private void initViews(){
        if(mDevice!=null){
            // Puts the play button in the stopped state so its tag is 2 before any click. onClick
            // casts that tag to int and would fail if it were still unset.
            displayPlayStatus(2);
            // A checked mute button means sound is off, so it is the inverse of the stored sound
            // setting.
            mMuteButton.setChecked(!mLocalInfo.isSoundOpen());
            mSurfaceView.getHolder().addCallback(this);
        }else{
            // Without a device there is no presenter, so the screen closes.
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because mPresenter exists only when a device was found.
        if(mDevice!=null){
            mPresenter.stopVoiceTalk();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.play_btn:
                // Tag 2 means stopped, so the click starts playback; any other tag (1) stops it.
                if((int)mPlayButton.getTag()==2){
                    // Before the surface exists there is nothing to draw on, so the click is
                    // ignored.
                    if(mHolder!=null){
                        mPresenter.play(mHolder,mDevice.getPassword());
                    }
                }else{
                    mPresenter.stopPlay();
                }
                break;
            case R.id.answer_button:
                // A null tag means no voice talk is running. The tag is set to 1 while talking and
                // cleared to null when talk stops.
                if(mAnswerButton.getTag()==null){
                    mAnswerButton.setTag(1);
                    mPresenter.startVoiceTalk();
                }else{
                    mAnswerButton.setTag(null);
                    mPresenter.stopVoiceTalk();
                }
                break;
            case R.id.mute_button:
                // Flips the sound state and keeps the checked mark as its inverse, matching
                // initViews.
                if(mLocalInfo.isSoundOpen()){
                    mPresenter.openSound(false);
                    mMuteButton.setChecked(true);
                }else{
                    mPresenter.openSound(true);
                    mMuteButton.setChecked(false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Keeping the holder lets the play button restart playback on this surface later.
        this.mHolder = holder;
        mPresenter.play(mHolder,mDevice.getPassword());

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Playback restarts from surfaceCreated when the surface returns.
        mPresenter.stopPlay();
    }

    /**
     * Status 1 shows the stop icon and tags the button 1. Any other status shows the play icon and
     * tags it 2, so only the values 1 and 2 ever reach the tag.
     */
    @Override
    public void displayPlayStatus(int status) {
        switch (status){
            case 1:
                mPlayButton.setTag(1);
                mPlayButton.setBackgroundResource(R.drawable.vertical_preview_stop_selector);
                break;
            default:
                mPlayButton.setTag(2);
                mPlayButton.setBackgroundResource(R.drawable.vertical_preview_play_selector);
                break;
        }
    }


    @Override
    public void showOperateFailed() {
        showToast(R.string.video_intercom_operation_failed);
    }
}

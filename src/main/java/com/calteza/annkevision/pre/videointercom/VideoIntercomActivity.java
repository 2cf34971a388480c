package com.calteza.annkevision.pre.videointercom;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calteza.annkevision.R;
import com.calteza.annkevision.pre.BaseActivity;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.eventbus.VideoIntercomEvent;
import com.videogo.pre.http.bean.device.transmission.GetCallerInfoResp;
import com.videogo.util.LogUtil;
import com.videogo.widget.CheckTextButton;
import com.videogo.widget.TitleBar;

import de.greenrobot.event.EventBus;

/**
 * Screen for one intercom call. It shows live video from the device and lets the user answer,
 * refuse or hang up, unlock the door and mute the talk. Call status codes are 1 = ended, 2 =
 * incoming and 3 = talking.
 */
public class VideoIntercomActivity extends BaseActivity implements View.OnClickListener, VideoIntercomContract.View {
    public static final String TAG = VideoIntercomActivity.class.getSimpleName();

    @Bind(R.id.title_bar)
    TitleBar mTitleBar;

    @Bind(R.id.realplay_layout)
    ViewGroup mRealplayLayout;

    @Bind(R.id.no_video_prompt)
    TextView mNoVideoPromptView;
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

    private DeviceInfoEx mDevice;
    private CameraInfoEx mCamera;
    private VideoIntercomPresenter mPresenter;
    private VideoIntercomPlayControl mPlayControl;

    private GetCallerInfoResp mCallerInfo;
    // 1: call ended, 2: incoming call, 3: talking
    private int mCallStatus = 2;

    private MediaPlayer mMediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.video_intercom_page);
        ButterKnife.bind(this);
        // Registered before initData so no close event is lost while the page sets up. It is
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);

        // Order matters: initData creates mPlayControl, which initViews reads for the mute state.
        initData();
        initViews();
    }

    private void initData() {
        String deviceSerial = getIntent().getStringExtra("com.videogo.EXTRA_DEVICE_ID");
        // Caller info must be present, because the unlock check below reads devType without a null
        // check.
        mCallerInfo = getIntent().getParcelableExtra("com.videogo.EXTRA_CALLER_INFO");
        mDevice = DeviceManager.getInstance().getDeviceInfoExById(deviceSerial);

        // only these caller device types can open the door
        if (mCallerInfo.devType == 1 || mCallerInfo.devType == 4
                || mCallerInfo.devType == 5
                || mCallerInfo.devType == 6) {
            mUnlockButton.setVisibility(View.VISIBLE);
        } else {
            mUnlockButton.setVisibility(View.GONE);
        }

        if (mDevice != null) {
            mCamera = new CameraInfoEx();
            mCamera.setDeviceSN(mDevice.getDeviceID());
            // Camera status 1 means the device is online and 2 means it is offline.
            mCamera.setStatus(mDevice.isOnline() ? 1 : 2);

            mPresenter = new VideoIntercomPresenter(this, mDevice.getDeviceID(),
                    getIntent().getIntExtra("com.videogo.EXTRA_CHANNEL_NO", 0));
            mPlayControl = new VideoIntercomPlayControl(this, mDevice, mCamera, mRealplayLayout);
            mPlayControl.setPlayStatusChangeListener(new VideoIntercomPlayControl.OnPlayStatusChangeListener() {
                @Override
                public void onPlayStart() {
                    // Play status 1 is playing and 2 is stopped. It also becomes the play button's
                    // tag.
                    displayPlayStatus(1);
                }

                @Override
                public void onPlaying() {

                }

                @Override
                public void onPlayStop() {
                    displayPlayStatus(2);
                }
            });

            mPlayControl.setTalkStatusChangeListener(new VideoIntercomPlayControl.OnTalkStatusChangeListener() {
                @Override
                public void onTalkStart() {
                    displayCallStatus(3);
                    // The waiting dialog is dismissed on both start and failure, so it never stays
                    // up after a talk attempt.
                    dismissWaitingDialog();
                }

                @Override
                public void onTalkStop() {

                }

                @Override
                public void onTalkFailed() {
                    dismissWaitingDialog();
                }
            });
        }
    }

    private void initViews() {
        if (mDevice != null) {
            // The initial status is 2, so the page opens ringing with the incoming-call title.
            displayCallStatus(mCallStatus);
            displayPlayStatus(2);

            mMuteButton.setChecked(mPlayControl.isTalkMute());
        } else {
            // The device is unknown, so mPresenter and mPlayControl stay null.
            finish();
        }
    }

    @Override
    protected void onResume() {
        if (!mPlayControl.isStoped()) {
            mPlayControl.startRealPlay();
        }

        super.onResume();
    }

    @Override
    protected void onStop() {
        mPlayControl.stopRealPlay(false);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter and play control exist only when the device was found.
        if (mDevice != null) {
            mPresenter.release();
            stopVoiceTalk();
        }

        EventBus.getDefault().unregister(this);
        // This runs whether or not the device was found, so the ringtone player is always
        // released.
        stopRingtone();
    }

    /**
     * Back is ignored, so the call can only be left through the close button or an end event.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    @OnClick({R.id.play_btn, R.id.unlock_button, R.id.close_button, R.id.answer_button, R.id.mute_button})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_btn:
                // Tag 2 (stopped) is set by displayPlayStatus, which initViews calls before any
                // click.
                if (((Integer) mPlayButton.getTag()) == 2) {
                    mPlayControl.startRealPlay();
                } else {
                    mPlayControl.stopRealPlay();
                }
                break;
            case R.id.unlock_button:
                mPresenter.unlock();
                break;
            case R.id.close_button:
                // Close refuses an incoming call and hangs up a running talk. With status 1 it
                // does nothing.
                if (mCallStatus == 2) {
                    mPresenter.refuse();
                } else if (mCallStatus == 3) {
                    mPresenter.hangup();
                }
                break;
            case R.id.answer_button:
                mPresenter.answer();
                break;
            case R.id.mute_button:
                // Toggles mute and keeps the button's checked state in step with the play control.
                if (mPlayControl.isTalkMute()) {
                    mPlayControl.setTalkMute(false);
                    mMuteButton.setChecked(false);
                } else {
                    mPlayControl.setTalkMute(true);
                    mMuteButton.setChecked(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void displayCallStatus(int status) {
        // Stored before the switch so displayCallerInfo picks the title for the new status.
        mCallStatus = status;
        switch (status) {
            case 2:
                mAnswerButton.setVisibility(View.VISIBLE);
                mMuteButton.setVisibility(View.GONE);
                mNoVideoPromptView.setText(R.string.video_intercom_video_stopped_when_calling_in);
                // Has no effect if the ringtone is already playing.
                startRingtone();
                break;
            case 3:
                mAnswerButton.setVisibility(View.GONE);
                mMuteButton.setVisibility(View.VISIBLE);
                mNoVideoPromptView.setText(R.string.video_intercom_video_stopped_when_talking);
                stopRingtone();
                break;
            case 1:
                // displayCallerInfo below still runs after this branch.
                closePage();
                break;
            // An unknown status is treated as an incoming call.
            default:
                mAnswerButton.setVisibility(View.VISIBLE);
                mMuteButton.setVisibility(View.GONE);
                mNoVideoPromptView.setText(R.string.video_intercom_video_stopped_when_calling_in);
                startRingtone();
                break;
        }

        displayCallerInfo(mCallerInfo);
    }

    @Override
    public void displayPlayStatus(int status) {
        switch (status) {
            case 1:
                // onClick reads this tag to choose between start and stop.
                mPlayButton.setTag(1);
                mPlayButton.setBackgroundResource(R.drawable.vertical_preview_stop_selector);
                mNoVideoPromptView.setVisibility(View.GONE);
                break;
            default:
                mPlayButton.setTag(2);
                mPlayButton.setBackgroundResource(R.drawable.vertical_preview_play_selector);
                mNoVideoPromptView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void displayCallerInfo(GetCallerInfoResp callerInfo) {
        String callerInfoText;
        if (callerInfo != null) {
            // devType 2 gets a fixed label. Every other caller is named from its zone, building
            // and unit numbers.
            if (callerInfo.devType == 2) {
                callerInfoText = getString(R.string.video_intercom_manager_device);
            } else {
                callerInfoText = getString(R.string.video_intercom_caler_name_compose,
                        callerInfo.zoneNo, callerInfo.buildingNo, callerInfo.unitNo);
            }
        } else {
            // Without caller info, the device's own name is shown.
            callerInfoText = mDevice.getDeviceName();
        }

        // Only status 2 uses the incoming-call wording. Every other status shows the talking
        // wording.
        mTitleBar.setTitle(getString(mCallStatus == 2
                ? R.string.video_intercom_incoming_call_info : R.string.video_intercom_talking_with,
                callerInfoText));
    }

    @Override
    public void showOperateFailed() {
        showToast(R.string.video_intercom_operation_failed);
    }

    @Override
    public void showUnlockSuccess() {
        showToast(R.string.video_intercom_unlocked);
    }

    @Override
    public void showUnlockFailed() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.video_intercom_failed_in_unlock)
                .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Retry sends the same unlock request. Another failure brings this dialog
                        // back.
                        mPresenter.unlock();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void showAnswerFailed(int errorCode) {
        // Codes 1952 (already refused) and 1954 (already accepted) close the page once confirmed.
        // Any other code only shows a toast.
        if (errorCode == 1952) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.video_intercom_call_refused_already)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            closePage();
                        }
                    })
                    .show();
        } else if (errorCode == 1954) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.video_intercom_call_accepted_already)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            closePage();
                        }
                    })
                    .show();
        } else {
            showOperateFailed();
        }
    }

    private void startRingtone() {
        // Only one player is created, so repeated calls don't stack ringtones. It loops until
        // stopRingtone.
        if (mMediaPlayer == null) {
            mMediaPlayer = MediaPlayer.create(this, R.raw.video_intercom_ring);
            mMediaPlayer.setLooping(true);
            mMediaPlayer.start();
        }
    }

    private void stopRingtone() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            // Released and cleared so that a later startRingtone builds a fresh player.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public void startVoiceTalk() {
        mPlayControl.startVoiceTalk();
    }

    @Override
    public void stopVoiceTalk() {
        // The play control is null when the device was not found.
        if (mPlayControl != null) {
            mPlayControl.stopVoiceTalk();
        }
    }


    /**
     * Delivered on the main thread by EventBus. Only type 2 is handled and all other types are
     * ignored.
     */
    public void onEventMainThread(VideoIntercomEvent event) {
        LogUtil.debugLog(TAG, "EventBus VideoIntercomEvent");
        // type 2: the call was closed elsewhere
        if (event.type == 2) {
            // With status 1 the page closes without a toast.
            if (mCallStatus == 2) {
                showToast(getString(R.string.video_intercom_call_ended));
            } else if (mCallStatus == 3) {
                showToast(getString(R.string.video_intercom_talk_ended));
            }

            finish();
        }
    }
}

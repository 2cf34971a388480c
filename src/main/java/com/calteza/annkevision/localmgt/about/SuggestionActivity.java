/*
 * Collects free-text feedback, holds it to 256 characters with a live counter, and uploads it on a
 * background thread when the title bar confirm button is tapped. The upload thread reports 1 for
 * success or 0 for failure through sendMessage. The Handler from createHandler turns that into a
 * failure toast, or into a success dialog whose button closes the screen. The back key leaves
 * through finish, which adds a fade-down exit animation.
 */
package com.calteza.annkevision.localmgt.about;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.videogo.main.RootActivity;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.req.Feedback;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.widget.TitleBar;

public class SuggestionActivity extends RootActivity{

    private static final String TAG = "SuggestionActivity";

    /** 输入内容最大长度 */
    public static final int WEIBO_MAX_LENGTH = 256;
    /** 提交 */
    public static final int MSG_SUBMIT = 1;

    private EditText mContentEt = null;
    private TextView mTextNum = null;
    private ColorStateList mTextNumColors = null;

    /**
     * Sent as the string 1 in each Feedback.
     */
    private final int mFeedbackType = 1;

    private Handler mHandler = null;

    private TitleBar mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.suggestion_page);

        findViews();
    }

    private void findViews() {
        mTitleBar = (TitleBar)findViewById(R.id.title_bar);
        mTitleBar.setTitle(R.string.localmgt_idea_suggestion_txt);
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mTitleBar.addRightButton(R.drawable.common_title_confirm_selector, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitMsg();
            }
        });

        // Created on the thread running onCreate, so its messages are handled on the main thread,
        // where the views may be touched.
        mHandler = createHandler();
        mContentEt = (EditText) findViewById(R.id.content_et);
        // The watcher reads mTextNum and mTextNumColors, which are assigned just below. This works
        // only because no text change fires before they are set.
        mContentEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String mText = mContentEt.getText().toString();
                int len = mText.length();
                // The counter shows characters left in the normal colors, or the overflow in red:
                // 250 characters shows 6, and 260 shows 4 in red.
                if (len <= WEIBO_MAX_LENGTH) {
                    len = WEIBO_MAX_LENGTH - len;
                    mTextNum.setTextColor(mTextNumColors);
                } else {
                    len = len - WEIBO_MAX_LENGTH;
                    mTextNum.setTextColor(Color.RED);
                }
                mTextNum.setText(String.valueOf(len));
            }

            @Override
            public void afterTextChanged(Editable s) {
                String mText = mContentEt.getText().toString();
                int len = mText.length();
                // Text past the limit is cut back to 256, with the cursor at the end. The setText
                // call re-enters this watcher, which then sees exactly 256 and shows 0 in the
                // normal color.
                if (len > WEIBO_MAX_LENGTH) {
                    mContentEt.setText(mText.substring(0, WEIBO_MAX_LENGTH));
                    mContentEt.setSelection(WEIBO_MAX_LENGTH);
                }
            }

        });
		mTextNum = (TextView) findViewById(R.id.weibosdk_text_limit);
        mTextNumColors = mTextNum.getTextColors();
        mTextNum.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Tapping the counter clears the input, which resets the counter to 256.
				mContentEt.setText("");
			}
        });
    }

    private Handler createHandler() {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_SUBMIT:
                        handleSubmit(msg.arg1);
                        break;

                    default:
                        break;
                }
            }

            private void handleSubmit(int ret) {
                // ret is the arg1 set by the upload thread: 0 means failure, anything else
                // success. The input is cleared only after a success.
                if (ret == 0) {
                    showToast(R.string.localmgt_fail_txt);
                } else {
                    showTipDialog(R.string.localmgt_success_txt);
                    mContentEt.setText("");
                }
            }
        };

        return handler;
    }

    private void showTipDialog(int title) {

        // The dialog is not shown once the activity is finishing, so no window is attached to a
        // closing activity.
        if (!isFinishing()) {
            new AlertDialog.Builder(this)
                    .setTitle(getString(title))
                    .setMessage(getString(R.string.localmgt_success_content_txt))
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            SuggestionActivity.this.finish();
                        }
                    }).show();
        }
    }

    private void submitMsg() {
        HikStat.onEvent(this, HikAction.MORE_suggestCommit);
        // Input that is only whitespace trims to empty and is refused with a toast, and nothing is
        // sent.
        final String content = mContentEt.getText().toString().trim();

        if (content.equals("")) {
            showToast(R.string.localmgt_input_content_txt);
        } else {
            final Feedback mFeedback = new Feedback();
            mFeedback.setSession(VideoGoNetSDK.getInstance().getSessionID());
            mFeedback.setFeedbackType(mFeedbackType+"");
            mFeedback.setFeedbackContent(content);

            // The upload runs off the main thread. A false return and a VideoGoNetSDKException
            // both report 0.
            new Thread() {
                @Override
                public void run() {
                    try {
                        if (VideoGoNetSDK.getInstance().uploadFeedback(mFeedback)) {
                            sendMessage(MSG_SUBMIT, 1);
                        } else {
                            sendMessage(MSG_SUBMIT, 0);
                        }
                    } catch (VideoGoNetSDKException e) {

                        e.printStackTrace();
                        sendMessage(MSG_SUBMIT, 0);
                    }
                }
            }.start();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;

        // The back key finishes directly, so the fade-down exit in finish applies.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    /*****************************************************************************
     * 发送通知
     ****************************************************************************/
    public void sendMessage(int msg, int arg1) {
        // Messages are dropped if the handler has not been created yet.
        if (null != mHandler) {
            Message message = Message.obtain();
            message.what = msg;
            message.arg1 = arg1;
            mHandler.sendMessage(message);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish, so this exit animation replaces the default transition.
        overridePendingTransition(0, R.anim.fade_down);
    }

}

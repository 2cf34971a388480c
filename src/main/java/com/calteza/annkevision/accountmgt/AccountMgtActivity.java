/*
 * Shows the signed-in account's profile and lets the user replace the avatar. On creation it reads
 * the profile from the account controller singleton, picks a layout by user type in updateUI, and
 * loads the avatar asynchronously through the image loader. Replacing the avatar chains three
 * activity results: camera capture or gallery pick, then a 1:1 crop to 180x180, then a worker
 * thread that compresses, encodes and uploads the bitmap. Worker threads report back by posting
 * messages to mHandler, which closes the wait dialog and updates the views on the main thread.
 */
package com.calteza.annkevision.accountmgt;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.util.ActivityUtils;
import com.videogo.accountmgt.AccountMgtCtrl;
import com.videogo.accountmgt.UserInfo;
import com.videogo.main.RootActivity;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.videogo.util.LogUtil;
import com.videogo.widget.MMAlert;
import com.videogo.widget.WaitDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.commons.net.util.Base64;

/**
 * Acts as click listener for the cancel button and head-shot view, and as touch listener for the
 * detail rows, where it only recolours them on press.
 */
public class AccountMgtActivity extends RootActivity implements View.OnClickListener, View.OnTouchListener {
    private final static String TAG = "AccountMgtActivity";

    /**
     * Request code passed with startActivityForResult when opening AccountModifyActivity from
     * startModifyContact.
     */
    private static final int ACOUNT_MODIFY = 1;

    /**
     * Request codes for the three avatar steps (capture, gallery pick, crop); onActivityResult
     * switches on them to move the chain forward.
     */
    private static final int RESULTCODE_PHOTOSHOP = 1001;
    private static final int RESULTCODE_PHONEFILE = 1002;
    private static final int RESULTCODE_ZOOM_RESULT = 1003;
    
    /**
     * Re-read from Environment before each use of external storage rather than trusted from an
     * earlier call.
     */
    private String storageState = null;
    
    private RelativeLayout mUserInfoFailRyt = null;
    
    private TextView mTypeValueTv = null;
    
    private RelativeLayout mModifyPswRyt = null;

    private LinearLayout mFamilyUserLyt = null;
    private RelativeLayout mFamilyTrueNameRyt = null;
    private RelativeLayout mFamilyEmailRyt = null;
    private RelativeLayout mFamilyPhoneRyt = null;

    private TextView mFamilyTrueNameTv = null;
    private TextView mFamilyTrueNameValueTv = null;
    private TextView mFamilyEmailTv = null;
    private TextView mFamilyEmailValueTv = null;
    private TextView mCompanyEmailValueTv = null;
    private TextView mCompanyEmailTv = null;
    private RelativeLayout mCompanyEmailRyt = null;
    
    private TextView mFamilyPhoneValueTv = null;
    private TextView telphoneTv;
    private TextView areaTv;

    private LinearLayout mCompanyUserLyt = null;
    private RelativeLayout mCompanyAddrRyt = null;
    private RelativeLayout mCompanyFixPhoneRyt = null;
    private RelativeLayout mCompanyContactRyt = null;
    private RelativeLayout mCompanyPhoneRyt = null;

    private TextView mCompanyAddrTv = null;
    private TextView mCompanyDetailAddrTv = null;
    private TextView mCompanyFixPhoneTv = null;
    private TextView mCompanyFixPhoneValueTv = null;
    private TextView mCompanyContactTv = null;
    private TextView mCompanyContactValueTv = null;
    private TextView mCompanyPhoneValueTv = null;

    private ImageView mHeadshotIv = null;
        
    private WaitDialog mWaitDlg = null;

    /**
     * Built in init on the thread running onCreate, so messages posted from worker threads are
     * handled there; sendMessage drops messages while this is null.
     */
    private Handler mHandler = null;

    /**
     * What-codes for mHandler; the two FAIL codes carry an error code in arg1, and
     * MSG_SET_HEAD_SHOT_SUCCESS carries the uploaded Bitmap in obj.
     */
    private static final int MSG_SET_USER_INFO_SUCCESS = 3;
    private static final int MSG_SET_USER_INFO_FAIL = 4;
    private static final int MSG_PARSER_AREA_INFO_SUCCESS = 5;
    private static final int MSG_SET_HEAD_SHOT_SUCCESS = 6;
    private static final int MSG_SET_HEAD_SHOT_FAIL = 7;
    
    private Button mCancleBtn = null;
    
    private Bundle mBundle = null;
    /**
     * Current profile: read on the main thread, handed to the editor and to updateUserInfo, and
     * replaced from the upload thread after a successful avatar upload.
     */
    private UserInfo mUserInfo = null;
    
    private Intent mIntent = null;
    /**
     * File name used both for the camera's output file in the external storage root and as the
     * name argument of the avatar upload.
     */
    private final String PIC_PATH = "avater.jpg";
    //立即加载时使用的imgLoader
    private ImageLoader mImageLoader = ImageLoader.getInstance();
    /**
     * Only onLoadingComplete acts, setting the decoded bitmap and making the view visible; a
     * failure is logged while the fallback drawable from the display options stays in place.
     */
    private final ImageLoadingListener mImgLoadingListener = new ImageLoadingListener() {
    	
		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}
		
		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			LogUtil.errorLog(TAG, "onLoadingFailed: " + failReason.toString());		
		}
		
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (view != null && view instanceof ImageView && loadedImage != null) {
				ImageView imgView = (ImageView) view;
				imgView.setImageBitmap(loadedImage);
				imgView.setVisibility(View.VISIBLE);
			}
		}
		
		@Override
		public void onLoadingCancelled(String imageUri, View view) {	
		
		}
	};
    
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.account_manage_page);
		
		// init must run first so the handler and profile exist, and findViews must run before
		// updateUI and getHeadshot, which use the view fields it assigns.
		init();
		findViews();
		setListener();
		// A profile with a null or empty user name counts as a failed fetch: the failure row is
		// shown instead of either detail block. A null profile instead triggers a second read from
		// the controller before updateUI, which does nothing if it is still null.
		if (mUserInfo != null) {
			if (mUserInfo.getUserName() != null && !mUserInfo.getUserName().isEmpty()) {
				updateUI();
			} else {
				mTypeValueTv.setText(R.string.unknow);
				mUserInfoFailRyt.setVisibility(View.VISIBLE);
				mFamilyUserLyt.setVisibility(View.GONE);
				mCompanyUserLyt.setVisibility(View.GONE);
				showToast(R.string.get_user_info_fail);
			}
		} else {
		    mUserInfo = AccountMgtCtrl.getInstance().getUserInfo();
		    updateUI();
		}
		// Does nothing if the profile or the head-shot view is null.
		getHeadshot();//设置头像
	}
	
    private void init() {
        // The handler is created before anything can start a worker thread that posts to it.
        mHandler = createHandler();
        
		// Not cancelable, so the user cannot dismiss it while a request is running; only the
		// handler closes it when the request ends.
		mWaitDlg = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		mWaitDlg.setCancelable(false);
		
		mUserInfo = AccountMgtCtrl.getInstance().getUserInfo();
    }
    
 
    /**
     * Displays the profile's avatar path in the head-shot view; the same placeholder drawable
     * covers loading, an empty URI and failure, downloads are cached on disk and EXIF orientation
     * is applied.
     */
    private void getHeadshot() {
		if (mHeadshotIv != null && mUserInfo != null) {
	        DisplayImageOptions options = new DisplayImageOptions.Builder()
	        	.showImageOnLoading(R.drawable.head_shot)
	        	.showImageForEmptyUri(R.drawable.head_shot)
	        	.showImageOnFail(R.drawable.head_shot)
	            .cacheOnDisk(true)
	            .considerExifParams(true)
	            .build();
	        mImageLoader.displayImage(mUserInfo.getAvaterPath(), mHeadshotIv, options, mImgLoadingListener);
        }
    }
    
	/**
	 * Assigns every view field used later by updateUI and onTouch, then applies the initial
	 * visibility that holds for all user types.
	 */
	private void findViews() {
	    mModifyPswRyt = (RelativeLayout) findViewById(R.id.modify_psw_ryt);
		mTypeValueTv = (TextView)findViewById(R.id.type_value);
		mCancleBtn = (Button)findViewById(R.id.cancel_btn);
		
		mFamilyUserLyt = (LinearLayout)findViewById(R.id.familyUserLyt);
		mFamilyTrueNameRyt = (RelativeLayout)findViewById(R.id.familyTrueNameRyt);
		mFamilyEmailRyt = (RelativeLayout)findViewById(R.id.familyEmailRyt);
		mFamilyPhoneRyt = (RelativeLayout)findViewById(R.id.familyPhoneRyt);
		mFamilyTrueNameTv = (TextView)findViewById(R.id.familyTrueNameTv);
		mFamilyEmailTv = (TextView)findViewById(R.id.familyEmailTv);
		
		mFamilyTrueNameValueTv = (TextView)findViewById(R.id.familyTrueNameValueTv);
		mFamilyEmailValueTv = (TextView)findViewById(R.id.familyEmailValueTv);
		
		mFamilyPhoneValueTv = (TextView)findViewById(R.id.familyPhoneValueTv);
		
		mCompanyUserLyt = (LinearLayout)findViewById(R.id.companyUserLyt);
		mCompanyAddrRyt = (RelativeLayout)findViewById(R.id.companyAddrRyt);
		mCompanyFixPhoneRyt = (RelativeLayout)findViewById(R.id.companyFixPhoneRyt);
		mCompanyContactRyt = (RelativeLayout)findViewById(R.id.companyContactRyt);
		mCompanyPhoneRyt = (RelativeLayout)findViewById(R.id.companyPhoneRyt);
		
		mCompanyDetailAddrTv = (TextView)findViewById(R.id.companyDetailAddressValueTv);
		mCompanyFixPhoneValueTv = (TextView)findViewById(R.id.companyFixPhoneValueTv);
		mCompanyContactValueTv = (TextView)findViewById(R.id.companyContactValueTv);
		mCompanyPhoneValueTv = (TextView)findViewById(R.id.companyPhoneValueTv);
		
		mCompanyAddrTv = (TextView)findViewById(R.id.companyAddrTv);
		mCompanyFixPhoneTv = (TextView)findViewById(R.id.companyFixPhoneTv);
		mCompanyContactTv = (TextView)findViewById(R.id.companyContactTv);
		mCompanyEmailValueTv = (TextView)findViewById(R.id.companyEmailValueTv);
		mCompanyEmailTv = (TextView)findViewById(R.id.companyEmailTv);
		mCompanyEmailRyt = (RelativeLayout)findViewById(R.id.companyEmailRyt);
		mUserInfoFailRyt = (RelativeLayout)findViewById(R.id.user_info_fail_ryt);

		mHeadshotIv = (ImageView) findViewById(R.id.headshot_iv);
		
		telphoneTv = (TextView) findViewById(R.id.telphone_tv);
		areaTv = (TextView) findViewById(R.id.area_tv);
		
		// Both phone rows start hidden and updateUI never makes them visible again, although it
		// still fills their value texts.
		mCompanyPhoneRyt.setVisibility(View.GONE);
		mFamilyPhoneRyt.setVisibility(View.GONE);
		((ImageView)findViewById(R.id.familyEmailArrow)).setVisibility(View.GONE);
		((ImageView)findViewById(R.id.companyEmailArrow)).setVisibility(View.GONE);
    }
    
    /**
     * Among the views wired here, only the cancel button and head-shot view get this activity as
     * click listener; the rows get it as touch listener for press colouring.
     */
    private void setListener() {
    	
    	mCancleBtn.setOnClickListener(this);
    	
    	mCompanyAddrRyt.setOnTouchListener(this);
    	mFamilyTrueNameRyt.setOnTouchListener(this);
		mCompanyAddrRyt.setOnTouchListener(this);
		mCompanyFixPhoneRyt.setOnTouchListener(this);
		mCompanyContactRyt.setOnTouchListener(this);
		mCompanyPhoneRyt.setOnTouchListener(this);

		mHeadshotIv.setOnClickListener(this);
		//由于邮箱信息不显示，所以监听事件设置null
		mFamilyEmailRyt.setOnTouchListener(null);
		mCompanyEmailRyt.setOnTouchListener(null);
		mFamilyEmailRyt.setClickable(false);
		mCompanyEmailRyt.setClickable(false);
		//这条线挨着邮箱信息项，也要去除掉
		findViewById(R.id.view_company_email).setVisibility(View.GONE);
    }
    
	@Override
	public void onClick(View v) {
		// Routes taps by view id; each row case passes a numeric flag to startModifyContact, with
		// 10 sent for both the true-name and company-contact rows and 17 for both email rows.
		switch (v.getId()) {
		case R.id.cancel_btn:
			finish();
			break;
		case R.id.headshot_rlt:
		case R.id.headshot_iv:
			showSetHeadshotDialog();
			break;
		case R.id.familyTrueNameRyt: 
			startModifyContact(10);
			break;
		case R.id.familyEmailRyt:
			startModifyContact(17);
			break;
		case R.id.companyAddrRyt:  
			startModifyContact(13);
			break;
		case R.id.companyFixPhoneRyt:
			startModifyContact(12);
			break;
		case R.id.companyEmailRyt:
			startModifyContact(17);
			break;
		case R.id.companyContactRyt: 
			startModifyContact(10);
			break;
		
		case R.id.modifyPswBtn:
			HikStat.onEvent(this, HikAction.AM_modPsd);
            // The password screen opens only once a profile is loaded; a null profile makes the
            // tap do nothing beyond the statistics event.
            if (mUserInfo != null) {
                mIntent = new Intent(this, PswSecurityActivity.class);
                startActivity(mIntent);
                overridePendingTransition(R.anim.fade_up, R.anim.alpha_fake_fade);
            }
			break;
			
		}
	}
	
	/**
	 * User type 2 cannot change the avatar, matching updateUI, which hides the head-shot arrow for
	 * that type. Otherwise a list from R.array.headshot_update is shown and the chosen index
	 * selects camera (0) or gallery (1); any other index is ignored.
	 */
	private void showSetHeadshotDialog() {
		if (mUserInfo != null && mUserInfo.getUserType() == 2) {
			return;
		}
		MMAlert.showAlert(this, null, getResources().getStringArray(R.array.headshot_update), null,
            new MMAlert.OnAlertSelectId() {
				@Override
				public void onClick(int whichButton) {
					switch (whichButton) {
					//拍照
					case 0:
						gotoPhotograph();
						break;
					//从手机选取    
					case 1:
						gotoPhoneFile();
						break;
					default:
						break;
					}
				}
		});
	}
	
	private void gotoPhotograph() {
		// Does nothing when external storage is not mounted. The camera writes the full-size photo
		// to PIC_PATH in the storage root, and the capture branch of onActivityResult rebuilds
		// that same File instead of reading the returned Intent.
		storageState = Environment.getExternalStorageState();
		//判断是否有存储卡
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			// 激活相机
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File path = Environment.getExternalStorageDirectory();
			
			// If the root is missing, mkdirs is tried and its result only logged; the camera is
			// started whether or not it succeeded.
			if (!path.exists()) {
				boolean mkdirs = path.mkdirs();
				LogUtil.infoLog(TAG, "gotoPhotograph: 建立文件:" + mkdirs);
			}
			// 指定照片的保存路径
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(path, PIC_PATH)));
			startActivityForResult(intent, RESULTCODE_PHOTOSHOP);
		}
	}
	
	private void gotoPhoneFile() {
		// Also requires mounted storage; the chosen image's content URI arrives in data.getData()
		// under RESULTCODE_PHONEFILE.
		storageState = Environment.getExternalStorageState();
		// 判断是否有存储卡
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			Intent getImage = new Intent(Intent.ACTION_PICK);
			// Picks from the shared external image collection with any image MIME type.
			getImage.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(getImage, RESULTCODE_PHONEFILE);
		}
	}
	
	/**
	 * Skips type-2 users and a null profile. The flag is set on mUserInfo itself before it is put
	 * in the bundle, so the flag stays on this activity's profile object after the editor returns.
	 */
	private void startModifyContact(int flag) {
		if (mUserInfo == null || mUserInfo.getUserType() != 2) {
			mIntent = new Intent(this, AccountModifyActivity.class);
			mBundle = new Bundle();
			if (mUserInfo != null) {
				
				mUserInfo.setFlag(flag);
				
				mBundle.putSerializable("userInfo", mUserInfo);
				mIntent.putExtras(mBundle);
				
				startActivityForResult(mIntent,ACOUNT_MODIFY);
				overridePendingTransition(R.anim.fade_up, R.anim.alpha_fake_fade);
			}
		}
	}
	
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Press feedback only: ACTION_DOWN turns a row's label and value white on a red (or
		// red-shade for the address row) background, and UP or CANCEL restores the black_text
		// label, table_value value and a transparent background.
		switch(v.getId()) {
		case R.id.companyAddrRyt:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				mCompanyAddrTv.setTextColor(getResources().getColor(R.color.white));
				mCompanyDetailAddrTv.setTextColor(getResources().getColor(R.color.white));
				mCompanyAddrRyt.setBackgroundResource(R.drawable.up_circular_corner_red_shade);
			} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				mCompanyAddrTv.setTextColor(getResources().getColor(R.color.black_text));
				mCompanyDetailAddrTv.setTextColor(getResources().getColor(R.color.table_value));
				mCompanyAddrRyt.setBackgroundResource(R.color.transparent);
			}
			break;
		case R.id.companyFixPhoneRyt:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				mCompanyFixPhoneTv.setTextColor(getResources().getColor(R.color.white));
				mCompanyFixPhoneValueTv.setTextColor(getResources().getColor(R.color.white));
				mCompanyFixPhoneRyt.setBackgroundResource(R.color.red);
			} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				mCompanyFixPhoneTv.setTextColor(getResources().getColor(R.color.black_text));
				mCompanyFixPhoneValueTv.setTextColor(getResources().getColor(R.color.table_value));
				mCompanyFixPhoneRyt.setBackgroundResource(R.color.transparent);
			}
			break;
		case R.id.companyContactRyt:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				mCompanyContactTv.setTextColor(getResources().getColor(R.color.white));
				mCompanyContactValueTv.setTextColor(getResources().getColor(R.color.white));
				mCompanyContactRyt.setBackgroundResource(R.color.red);
			} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				mCompanyContactTv.setTextColor(getResources().getColor(R.color.black_text));
				mCompanyContactValueTv.setTextColor(getResources().getColor(R.color.table_value));
				mCompanyContactRyt.setBackgroundResource(R.color.transparent);
			}
			break;
		case R.id.companyEmailRyt:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				mCompanyEmailTv.setTextColor(getResources().getColor(R.color.white));
				mCompanyEmailValueTv.setTextColor(getResources().getColor(R.color.white));
				mCompanyEmailRyt.setBackgroundResource(R.color.red);
			} else if (event.getAction() == MotionEvent.ACTION_UP|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				mCompanyEmailTv.setTextColor(getResources().getColor(R.color.black_text));
				// An empty email restores gray_text instead of table_value, matching the
				// placeholder colour updateUI sets for an empty email.
				if(mUserInfo.getEmail().equals("")) {
					mCompanyEmailValueTv.setTextColor(getResources().getColor(R.color.gray_text));
				} else {
				mCompanyEmailValueTv.setTextColor(getResources().getColor(R.color.table_value));
				}
				mCompanyEmailRyt.setBackgroundResource(R.color.transparent);
			}
			break;
		case R.id.familyEmailRyt:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				mFamilyEmailTv.setTextColor(getResources().getColor(R.color.white));
				mFamilyEmailValueTv.setTextColor(getResources().getColor(R.color.white));
				mFamilyEmailRyt.setBackgroundResource(R.color.red);
			} else if (event.getAction() == MotionEvent.ACTION_UP|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				mFamilyEmailTv.setTextColor(getResources().getColor(R.color.black_text));
				if(mUserInfo.getEmail().equals("")) {
					mFamilyEmailValueTv.setTextColor(getResources().getColor(R.color.gray_text));
				} else {
				mFamilyEmailValueTv.setTextColor(getResources().getColor(R.color.table_value));
				}
				mFamilyEmailRyt.setBackgroundResource(R.color.transparent);
			}
			break;
		default:
			break;
		}
		
		// Returning false leaves the event unconsumed, so the view's own touch and click handling
		// still runs.
		return false;
	}
	
	private Handler createHandler() {
		// The no-argument Handler binds to the looper of the thread calling init, here the main
		// thread from onCreate, so every case below runs where views may be changed.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_SET_USER_INFO_SUCCESS:
					handleSetUserInfoSuccess();
					break;
					
				case MSG_SET_USER_INFO_FAIL:
					handleSetUserInfoFail(msg.arg1);
					break;
					
				case MSG_PARSER_AREA_INFO_SUCCESS:
					handleParserAreaInfoSuccess();
					break;
					
				case MSG_SET_HEAD_SHOT_FAIL:
					// arg1 is passed along with the failure text; it is 0 when the failure came
					// from a null bitmap or an encoding error rather than from the server call.
					mWaitDlg.cancel();
					showToast(R.string.account_head_upload_fail, msg.arg1);
					break;
					
				case MSG_SET_HEAD_SHOT_SUCCESS:
					mWaitDlg.cancel();
					// obj is the bitmap that was just uploaded, shown directly instead of being
					// loaded again from the server's avatar path.
					mHeadshotIv.setImageBitmap((Bitmap) msg.obj);
					showToast(getString(R.string.account_head_upload_success));
					LogUtil.infoLog(TAG, "" + mUserInfo.getAvaterPath());
					break;
					
				default:
					break;
				}
			}

			private void handleParserAreaInfoSuccess() {
				mWaitDlg.dismiss();
			}

			// Maps error codes thrown by updateUserInfo: 99997 goes to the session handler, 106002
			// to the hardware-error handler, 99991 and 99999 to their own toasts, and any other
			// code to a generic toast that includes the code.
			private void handleSetUserInfoFail(int arg1) {
				mWaitDlg.dismiss();
				switch (arg1) {
				case 99997:
					ActivityUtils.handleSessionException(AccountMgtActivity.this);
					break;
				case 106002:
					ActivityUtils.handleHardwareError(AccountMgtActivity.this, null);
					break;
				case 99991:
					showToast(R.string.get_user_info_fail_network_exception);
					break;
				case 99999:
					showToast(R.string.set_user_info_fail_server_exception, arg1);
					break;
				default:
					showToast(R.string.set_user_info_fail, arg1);
					LogUtil.errorLog(TAG, "addUnaddedCameraFail-> unkown error, errCode:" + arg1);
					break;
				}
			}

			// Redraws from mUserInfo, which the worker thread in onNewIntent updated before
			// posting this message.
			private void handleSetUserInfoSuccess() {
				mWaitDlg.dismiss();
				updateUI();
			}
		};
		return handler;
	}
	
	/**
	 * Puts the placeholder string in place of null or empty values, e.g. a null phone displays the
	 * account_family_email_value_null text.
	 */
	private String getUserInfo(String info) {
		return TextUtils.isEmpty(info) ? getString(R.string.account_family_email_value_null) : info;
	}

	/**
	 * Chooses one of three layouts by user type: 1 shows the company block; 2 shows the family
	 * block relabelled for a sub-account with the email row hidden and edit listeners removed; any
	 * other value shows the plain family block. The password row is made visible in all three
	 * branches.
	 */
	private void updateUI() {
		if (mUserInfo != null) {
			telphoneTv.setText(getUserInfo(mUserInfo.getPhone()));
			areaTv.setText(getUserInfo(mUserInfo.getAreaInfo()))  ;
			if (mUserInfo.getUserType() == 1) {
				mModifyPswRyt.setVisibility(View.VISIBLE);
				mFamilyUserLyt.setVisibility(View.GONE);
				mCompanyUserLyt.setVisibility(View.VISIBLE);
				
				mTypeValueTv.setText(R.string.account_company_user_txt);
				
				mCompanyDetailAddrTv.setText(mUserInfo.getCompanyAddress());
				mCompanyFixPhoneValueTv.setText(mUserInfo.getFixedPhone());
				mCompanyContactValueTv.setText(mUserInfo.getContact());
				// The company phone value is filled even though its row stays hidden from
				// findViews.
				mCompanyPhoneValueTv.setText(mUserInfo.getPhone());
				
				if(mUserInfo.getEmail().equals("")) {	//email信息为空时，显示灰色提示文字
					mCompanyEmailValueTv.setText(getString(R.string.account_family_email_value_null));
					mCompanyEmailValueTv.setTextColor(getResources().getColor(R.color.gray_text));
				}else{
					mCompanyEmailValueTv.setText(mUserInfo.getEmail());
					mCompanyEmailValueTv.setTextColor(getResources().getColor(R.color.table_value));
				}
			} else if (mUserInfo.getUserType() == 2) {
				mModifyPswRyt.setVisibility(View.VISIBLE);
				mFamilyEmailRyt.setVisibility(View.GONE);
				mFamilyUserLyt.setVisibility(View.VISIBLE);
				mCompanyUserLyt.setVisibility(View.GONE);
				
				mTypeValueTv.setText(R.string.account_sub_company_user_txt);
				
				// For type 2 the name row shows the contact field under a different label, and the
				// phone value shows the fixed phone rather than the mobile phone.
				mFamilyTrueNameValueTv.setText(mUserInfo.getContact());
				mFamilyTrueNameTv.setText(getString(R.string.account_company_sub_name));
				((ImageView)findViewById(R.id.familyTrueNameIv)).setVisibility(View.INVISIBLE);
				mFamilyPhoneValueTv.setText(mUserInfo.getFixedPhone());
				
				// With the listeners removed these rows neither highlight nor react to taps;
				// startModifyContact separately refuses type 2.
				mFamilyTrueNameRyt.setOnTouchListener(null);
				mFamilyTrueNameRyt.setOnClickListener(null);
				mFamilyPhoneRyt.setOnTouchListener(null);
				mFamilyPhoneRyt.setOnClickListener(null);
				
				((ImageView)findViewById(R.id.headshot_arrow)).setVisibility(View.GONE);
			} else {
				mModifyPswRyt.setVisibility(View.VISIBLE);
				
				mFamilyUserLyt.setVisibility(View.VISIBLE);
				mCompanyUserLyt.setVisibility(View.GONE);
				
				mTypeValueTv.setText(R.string.account_family_user_txt);
				
				mFamilyTrueNameValueTv.setText(mUserInfo.getContact());
				
				if(mUserInfo.getEmail().equals("")) {
					mFamilyEmailValueTv.setText(getString(R.string.account_family_email_value_null));
					mFamilyEmailValueTv.setTextColor(getResources().getColor(R.color.gray_text));
				}else {
					mFamilyEmailValueTv.setText(mUserInfo.getEmail());
					mFamilyEmailValueTv.setTextColor(getResources().getColor(R.color.table_value));
				}
				mFamilyPhoneValueTv.setText(mUserInfo.getPhone());
			}	
		}
		
	}
	
	/**
	 * Message.obtain takes a message from the global pool; arg1 carries an error code and obj a
	 * payload, and nothing is sent while mHandler is null.
	 */
	private void sendMessage(int msgID, int arg1, Object obj) {
		if (mHandler != null) {
			Message message = Message.obtain();
			message.what = msgID;
			message.arg1 = arg1;
			message.obj = obj;
			mHandler.sendMessage(message);
		}
	}
    
	
	@Override
	protected void onNewIntent(Intent intent) {
		// Only the location of the incoming UserInfo is used: it is copied onto mUserInfo, and the
		// whole record is then saved from a worker thread.
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			final UserInfo userInfo = (UserInfo)bundle.getSerializable("userInfo");
			if (userInfo != null) {
				// Shown before the thread starts; both the success and failure handlers dismiss
				// it.
				mWaitDlg.show();
				new Thread() {
					public void run() {
						try {
							mUserInfo.setLocation(userInfo.getLocation());				
							AccountMgtCtrl.getInstance().updateUserInfo(mUserInfo);
							// The 0 passed as obj is boxed to an Integer; the handler never reads
							// obj for these two message types.
							sendMessage(MSG_SET_USER_INFO_SUCCESS, 0, 0);
							LogUtil.verboseLog(TAG, "success");
						} catch (VideoGoNetSDKException e) {
							// The SDK error code goes into arg1 so handleSetUserInfoFail can pick
							// the matching reaction.
							sendMessage(MSG_SET_USER_INFO_FAIL, e.getErrorCode(), 0);
							LogUtil.verboseLog(TAG, "failed " + e.getErrorCode());
						}
	
					};
				}.start();
			}
		}
	}

	/**
	 * Sends the image to a crop activity by action string. A 1:1 aspect with 180x180 output and
	 * return-data true asks for the result as a small Bitmap in the "data" extra, which
	 * getImageToView reads.
	 */
	private void startphotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 下面这个crop = true是设置在开启的Intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
	
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 180);
		intent.putExtra("outputY", 180);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESULTCODE_ZOOM_RESULT);
	}
	
	 /*  
	  * 通过调用图库或者照相机返回来的    
	  */
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both the capture and gallery branches lead to startphotoZoom, and the crop result goes
		// to getImageToView, whose own null checks make a cancelled crop with no data do nothing.
		switch (requestCode) {
		case RESULTCODE_PHOTOSHOP:
			if (resultCode == RESULT_OK) {
				storageState = Environment.getExternalStorageState();
				// 判断是否有存储卡
				if (storageState.equals(Environment.MEDIA_MOUNTED)) {
					File path = Environment.getExternalStorageDirectory();
					// The camera wrote its photo to this path, so the same File is rebuilt here to
					// feed the crop.
					File tempFile = new File(path, PIC_PATH);
					startphotoZoom(Uri.fromFile(tempFile));
				}
			}
			break;
		case RESULTCODE_PHONEFILE:
			// A gallery pick returns its image as a content URI in the result Intent, unlike the
			// camera branch.
			if (resultCode == RESULT_OK && data != null) {
				LogUtil.infoLog(TAG, "uri:" + data.getData());
				startphotoZoom(data.getData());
			}
			break;
		case RESULTCODE_ZOOM_RESULT:
			getImageToView(data);
			break;
		}
	}

	/*  
	 * 通过剪裁后返回到这里   
	 */
	
	private void getImageToView(Intent data) {
		Bundle extras = null;
		if (data != null) {
			extras = data.getExtras();
		}
		
		if (extras != null && extras.getParcelable("data")!=null) {
			Bitmap bitmap = extras.getParcelable("data");
			mWaitDlg.show();
			updateAvater(bitmap);	
		}
	}

	/**
	 * Runs on a worker thread: JPEG at quality 85, Base64 via Apache Commons, then URL encoding
	 * with UTF-8, which turns Base64's '+', '/' and '=' into percent escapes before upload.
	 */
	private void updateAvater(final Bitmap bitmap) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				LogUtil.debugLog(TAG, "doUpLoad");
				if (bitmap == null) {
					sendMessage(MSG_SET_HEAD_SHOT_FAIL, 0, 0);
				} else {
					//bitmap to base64
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
		            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
		            byte[] bitmapByte = baos.toByteArray();
		            String encodeString = Base64.encodeBase64String(bitmapByte);
		            
		            try {
						// A failure here posts the head-shot failure message with code 0 and stops
						// before any upload.
						encodeString = URLEncoder.encode(encodeString, "utf-8");
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
						sendMessage(MSG_SET_HEAD_SHOT_FAIL, 0, 0);
						return;
					}
		            
		            try {
						AccountMgtCtrl.getInstance().updateUserAvater(encodeString, PIC_PATH);
						LogUtil.infoLog(TAG, "" + mUserInfo.getAvaterPath());
						// Any avatar load still in progress is cancelled so it cannot replace the
						// new bitmap in the view once the success message shows it.
						mImageLoader.cancelDisplayTask(mHeadshotIv);
						// mUserInfo is replaced from this worker thread so its avatar path
						// reflects the server; the success handler later logs that path on the
						// main thread.
						mUserInfo =  AccountMgtCtrl.getInstance().getUserInfoFromServer();
						sendMessage(MSG_SET_HEAD_SHOT_SUCCESS, 0, bitmap);
					} catch (VideoGoNetSDKException e) {
						LogUtil.debugLog(TAG, e.toString());
						// Any SDK exception from the upload or the re-fetch posts the failure
						// message with its error code in arg1.
						sendMessage(MSG_SET_HEAD_SHOT_FAIL, e.getErrorCode(), 0);
					}
				}
			}
		}).start();
	}
}

/*
 * Builds the About screen: it shows the installed version, marks a pending update when the cached
 * remote version calls for one, and sends each row click to a statistics event plus an activity,
 * the browser, the dialer, a share dialog or a version check. onCreate must run findViews before
 * initDate and initTitleBar, because both read the views that findViews stores. A manual version
 * check starts CheckVersionAsyncTask with this activity as its ICheckVersionTaskCallBack. callback
 * then turns the result code into a no-update dialog, a toast, or a jump to UpdateActivity.
 * Results from other activities go on to mOpenService when one is set.
 */
package com.calteza.annkevision.localmgt.about;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.open.ShareDialog;
import com.calteza.annkevision.open.common.IOpenShare;
import com.calteza.annkevision.open.common.OpenService;
import com.calteza.annkevision.update.UpdateActivity;
import com.videogo.constant.UrlManager;
import com.videogo.main.RootActivity;
import com.videogo.restful.bean.resp.RemoteVersion;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.update.CheckUpateCtrl;
import com.videogo.update.CheckVersionAsyncTask;
import com.videogo.update.ICheckVersionTaskCallBack;
import com.videogo.update.UpdateConstant;
import com.videogo.util.LocalInfo;
import com.videogo.widget.TitleBar;
import com.videogo.widget.WaitDialog;

/**
 * 
 * @ClassName: AboutActivity
 * @Description: 关于界面
 */
public class AboutActivity extends RootActivity implements View.OnClickListener, ICheckVersionTaskCallBack {

    /**
     * Non-cancelable wait dialog; callback dismisses it on the no-update, network-error and
     * failed-check paths, but not when an update is found.
     */
    private WaitDialog mWaitDlg = null;
    private TextView mVersionTv = null;
    private LocalInfo mLocalInfo = null;
    private TitleBar mTitleBar;

    private ViewGroup mShareToFriendLayout;
    private ViewGroup mServiceWebLayout;
    private ViewGroup mServicePhoneLayout;

    private UrlManager mUrlManager;

    /**
     * Used for sharing only when it implements IOpenShare, and in onActivityResult only when it is
     * non-null.
     */
    private OpenService mOpenService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.about_page);
        findViews();
        // Must follow findViews, because it hides the share, web and phone rows stored there and
        // fills in the web address text.
        initDate();
        initTitleBar();
    }

    /*****************************************************************************
     * 初始化UI组件
     ****************************************************************************/
    private void findViews() {
        mTitleBar = (TitleBar)findViewById(R.id.title_bar);
        mVersionTv = (TextView)findViewById(R.id.version_text);
        mShareToFriendLayout = (ViewGroup)findViewById(R.id.share_to_friend_layout);
        mServiceWebLayout = (ViewGroup)findViewById(R.id.service_web_layout);
        mServicePhoneLayout = (ViewGroup)findViewById(R.id.service_phone_layout);

        mLocalInfo = LocalInfo.getInstance();
        // If LocalInfo.getInstance() returns null, the label falls back to New instead of a
        // V-prefixed version name.
        if (mLocalInfo != null) {
            mVersionTv.setText("V" + mLocalInfo.getVersionName());
        } else {
            mVersionTv.setText("New");
        }
    }

    /*****************************************************************************
     * 初始化数据
     ****************************************************************************/
    private void initDate() {
        mUrlManager = UrlManager.getInstance();
        mWaitDlg = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        mWaitDlg.setCancelable(false);

        // These three rows start out GONE, and a GONE view takes no clicks, so their cases in
        // onClick only run once the rows are made visible again.
        mShareToFriendLayout.setVisibility(View.GONE);
        mServiceWebLayout.setVisibility(View.GONE);
        mServicePhoneLayout.setVisibility(View.GONE);

        ((TextView) findViewById(R.id.about_page_web_tv)).setText(mUrlManager.getUrl(UrlManager.URL_SERVICE));

        CheckUpateCtrl checkUpateCtrl = CheckUpateCtrl.getInstance();
        RemoteVersion version = checkUpateCtrl.getLatestRemoteVersion();
        // Reads only the version cached in CheckUpateCtrl. The update label and icon appear only
        // when its update type is 1, and the version name is appended to the update-to text only
        // when that name is non-null.
        if (version!=null && version.getUpdateType() == 1) {
            String versionName = version.getLatestVersionName();
            if (versionName != null) {
                String txtString = getResources().getString(R.string.version_update_to)
                        + versionName;
                ((TextView) findViewById(R.id.version_update_to)).setText(txtString);
            }
            ((TextView) findViewById(R.id.version_update_to)).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.update_iv)).setVisibility(View.VISIBLE);
        }
    }

    private void initTitleBar() {
        mTitleBar.setTitle(R.string.about_vstone_txt);
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void gotoSiteStat() {
        HikStat.onEvent(this, HikAction.ABOUT_gotoshipin7);
        // Opens the same URL_SERVICE address that initDate shows in about_page_web_tv, in whatever
        // app handles ACTION_VIEW.
        Uri uri = Uri.parse(mUrlManager.getUrl(UrlManager.URL_SERVICE));

        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(it);
    }

    private void gotoPhoneStat() {
        HikStat.onEvent(this, HikAction.ABOUT_telephone);
        Uri uri = Uri.parse("tel:" + getString(R.string.about_page_phone_text));
        // ACTION_CALL dials at once, with no dialer confirmation, and on Android it needs the
        // CALL_PHONE permission; the number comes from the about_page_phone_text string.
        Intent phoneIntent = new Intent(Intent.ACTION_CALL, uri);
        startActivity(phoneIntent);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.share_to_friend_layout:
                ShareDialog shareDialog = new ShareDialog(this, ShareDialog.ShareItem.WECHAT_FRIEND,
                        ShareDialog.ShareItem.WECHAT_TIMELINE, ShareDialog.ShareItem.SINA_WEIBO, ShareDialog.ShareItem.TENCENT_WEIBO);
                // Whichever of the four targets is picked, the listener sends the recommend URL
                // with the app name and share icon, and only when mOpenService implements
                // IOpenShare.
                shareDialog.setOnShareListener(new ShareDialog.OnShareListener() {
                    @Override
                    public void onShare(DialogInterface dialog, ShareDialog.ShareItem item) {
                        String pageDesc = null;
                        switch (item) {
                            case WECHAT_FRIEND:
                                pageDesc = null;
                                break;
                            case SINA_WEIBO:
                                pageDesc = null;
                                break;
                            case TENCENT_WEIBO:
                                pageDesc = null;
                                break;
                            case WECHAT_TIMELINE:
                                pageDesc = null;
                                break;
                            default:
                                break;
                        }
                        if(mOpenService instanceof IOpenShare){
                            ((IOpenShare)mOpenService).sendWebPage(mUrlManager.getUrl(UrlManager.URL_RECOMMEND),
                                    getString(R.string.app_name), pageDesc,
                                    BitmapFactory.decodeResource(getResources(), R.drawable.weixin_share_icon));
                        }
                    }
                });
                shareDialog.show();
                break;

            case R.id.service_intro_layout:
                HikStat.onEvent(this, HikAction.ABOUT_servIntroduce);
                gotoServiceIntroPage();
                break;

            case R.id.version_check_layout:
                HikStat.onEvent(this, HikAction.ABOUT_checkVersion);
                // Passes this activity, which implements ICheckVersionTaskCallBack, so the outcome
                // comes back through callback below.
                new CheckVersionAsyncTask(this, false).execute();
                break;

            case R.id.service_terms_layout:
                HikStat.onEvent(this, HikAction.ABOUT_termOfService);
                gotoServiceTermPage();
                break;

            case R.id.privacy_statement_layout:
                gotoPrivacyStatementPage();
                break;

            case R.id.promotion_layout:
                Intent intent = new Intent(this, PromotionActivity.class);
                startActivity(intent);
                break;

            case R.id.service_web_layout:
                gotoSiteStat();
                break;

            case R.id.service_phone_layout:
                gotoPhoneStat();
                break;

            default:
                break;
        }
        
    }

    private void gotoServiceIntroPage() {
        Intent intent = new Intent(this, HikServiceIntroActivity.class);

        startActivity(intent);
    }

    private void gotoServiceTermPage() {
        Intent intent = new Intent(this, ServiceTermActivity.class);
        startActivity(intent);
    }

    private void gotoPrivacyStatementPage() {
        // Opens the same activity as the terms page. The false EXTRA_FLAG switches
        // ServiceTermActivity to the privacy title and URL, while gotoServiceTermPage leaves the
        // extra out and so gets its default of true.
        Intent intent = new Intent(this, ServiceTermActivity.class);
        intent.putExtra("com.videogo.EXTRA_FLAG", false);
        startActivity(intent);
    }

    private void showNoUpdateDialog() {
        mWaitDlg.dismiss();

        Dialog dialog = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.about_page_version_no_update))
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        return;
                    }
                }).create();

        // The dialog is not shown while the activity is finishing, so no window is attached to an
        // activity that is going away.
        if (null != dialog && !isFinishing()) {
            dialog.show();
        }
    }

    private void handleLocalNetWorkException() {
        mWaitDlg.dismiss();
        showToast(R.string.offline_warn_text);
    }

    @Override
    public void callback(int result, RemoteVersion versionInfo, boolean isApkExist) {
        // Codes -1 and 0 both end in the no-update dialog, and 1 means a newer version exists. The
        // UpdateConstant codes must differ from these values, because duplicate case labels would
        // not compile.
        switch (result) {
            case -1:
                // falls through to the no-update handling

            case 0:
                showNoUpdateDialog();
                break;

            case 1:
                    // Caching the version here lets initDate show the update label the next time
                    // this screen is created.
                    CheckUpateCtrl.getInstance().setLatestRemoteVersion(versionInfo);

                    Intent intent = new Intent();
                    // Notifies any receiver registered for this action before the update screen
                    // opens.
                    intent.setAction("com.vedeogo.action.VERSION_UPDATE_BROADCAST_ACTION");
                    sendBroadcast(intent);

                    Intent intent11 = new Intent(this, UpdateActivity.class);
                    intent11.putExtra("client_version_info", versionInfo);
                    // Offers the update as optional, and passes on the task's isApkExist flag
                    // unchanged.
                    intent11.putExtra("update_force", false);
                    intent11.putExtra("update_is_exist", isApkExist);
                    startActivity(intent11);
                    break;

            case UpdateConstant.NETWORK_EXCEPTION: // 本地网络异常
                handleLocalNetWorkException();
                break;

            case UpdateConstant.VERSION_NULL: // 定制UI版本检查失败
                mWaitDlg.dismiss();
                showToast(R.string.version_check_fail);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // mOpenService is null-checked before the result is forwarded.
        if(mOpenService != null){
            mOpenService.loadOnActivityResult(requestCode, resultCode, data);
        }
    }
}

/*
 * Runs two account requests for the welcome screen shown after a password reset: binding a
 * third-party login to an account, and logging in again. Each method gets an Observable from the
 * shared ILoginBiz and passes it to subscribeAsync with a subscriber that turns the outcome into a
 * view callback. For login, the success path calls Utils.clearData, refreshes the shortcut,
 * records the login in LocalInfo and asks for the camera list, all before telling the view.
 */
package com.calteza.annkevision.pre.password;

import com.calteza.annkevision.pre.BasePresenter;
import com.calteza.annkevision.util.ShortcutUtils;
import com.videogo.cameralist.CameraListCtrl;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.user.ILoginBiz;
import com.videogo.pre.http.bean.BaseResp;
import com.videogo.pre.model.user.LoginInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.LocalInfo;
import com.videogo.util.Utils;

import rx.Observable;
import rx.Subscriber;

public class RetrieveSuccessWelcomeActivityPresenter extends BasePresenter implements RetrieveSuccessWelcomeActivityContract.Presenter{

    private ILoginBiz iLoginBiz;
    private RetrieveSuccessWelcomeActivityContract.View mView;
    private LocalInfo mLocalInfo;

    public RetrieveSuccessWelcomeActivityPresenter(RetrieveSuccessWelcomeActivityContract.View view){
        this.mView = view;
        // One ILoginBiz instance serves both bind and doLogin.
        iLoginBiz = BizFactory.create(ILoginBiz.class);
        mLocalInfo = LocalInfo.getInstance();
    }
    @Override
    public void bind(String oauth, String thirdId, String thirdAccToken, String userName, String password){
        Observable<BaseResp> observable = iLoginBiz.bind(oauth, thirdId, thirdAccToken, userName,
                password);
        subscribeAsync(observable, new Subscriber<BaseResp>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // The failure is read as a VideoGoNetSDKException so that its error code can be
                // passed to the view.
                VideoGoNetSDKException exception = (VideoGoNetSDKException)e;
                mView.handleBindFail(exception.getErrorCode());
            }

            @Override
            public void onNext(BaseResp resp) {
                mView.handleBindSuccess();
            }
        });
    }
    @Override
    public void doLogin(final String account, final String passwd, final String verificationCode,
                        String areaCode,String userSign){
        // The server account is the area code with the account appended, e.g. areaCode "44" and
        // account "7000" give "447000".
        String trimAcc = areaCode + account;
        Observable<LoginInfo> observable = iLoginBiz.login(trimAcc, passwd, null,
                false);

        // saveData gets the account without the prefix and the area code separately. It is called
        // before the login observable is subscribed, and nothing here ties it to the login result.
        iLoginBiz.saveData(account, passwd,userSign, areaCode);
        subscribeAsync(observable, new Subscriber<LoginInfo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                VideoGoNetSDKException exception = (VideoGoNetSDKException)e;
                mView.handleAutoLoginFail(exception.getErrorCode());
            }

            @Override
            public void onNext(LoginInfo loginInfo) {

                Utils.clearData();
                ShortcutUtils.updateUserMicroportalShortcut();
                // LocalInfo keeps the index code from the returned user DTO together with the
                // account without the prefix, not trimAcc.
                mLocalInfo.setLoginInfo(loginInfo.getUserDto().getIndexCode(), account, passwd);

                //用户登录成功
                try {
                    // A camera list failure is only printed, so handleAutoLoginSuccess below is
                    // still reached.
                    CameraListCtrl.getInstance().getAllCameraList();
                } catch (VideoGoNetSDKException e) {
                    e.printStackTrace();
                }
                mView.handleAutoLoginSuccess(loginInfo);
            }
        });
    }
}

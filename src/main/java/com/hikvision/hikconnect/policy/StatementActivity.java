/*
 * Runs the account transfer once the user accepts the statement, then logs in again with the
 * credentials handed over from MigrationActivity. Agree reads the session id and area domain and
 * calls IPolicyBiz.trans on the io scheduler. Only when that call emits true does it start a
 * second observable that fetches a token with the username and password. A non-empty token is
 * stored through the abk helper, and the activity finishes with RESULT_OK. A failure in either
 * step shows a string resource message and leaves the screen open.
 */
package com.hikvision.hikconnect.policy;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.main.CustomApplication;
import com.hikvision.hikconnect.pre.BaseActivity;
import com.hikvision.hikconnect.util.ActivityUtils;
import com.videogo.androidpn.AndroidpnUtils;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.user.IPolicyBiz;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.Utils;

import rx.Subscriber;
import rx.schedulers.Schedulers;

import unnamed.aad;
import unnamed.abi;
import unnamed.abk;
import unnamed.ago;
import unnamed.agu;
import unnamed.yq;

public class StatementActivity extends BaseActivity {
	/**
	 * Obtained from abk.a() in onCreate and used inside the login callbacks; its r field decides
	 * whether AndroidpnUtils.a runs after a successful login.
	 */
	abk loginHelper;
	String username;
	String password;
	@Override
	protected void onCreate(Bundle saveInstance) {
		super.onCreate(saveInstance);
		setContentView(R.layout.migration_statement_fragment);
		loginHelper = abk.a();
		Intent i = getIntent();
		username = i.getStringExtra("KEY_USERNAME");
		password = i.getStringExtra("KEY_PASSWORD");

		Button agree= (Button) findViewById(R.id.agree_btn);
		agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// When aad.a().d is null, both values fall back to empty strings, so trans is
				// still called rather than throwing.
				String sessionId=aad.a().d != null ? aad.a().d.getSessionId() : "";
				String areaDomain=aad.a().d != null ? aad.a().d.getAreaDomain() : "";
				d_();
				ago.a(new Subscriber() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						g();
						int exceptionCode=((VideoGoNetSDKException)e).getErrorCode();
						b_(R.string.tran_failed);
					}

					@Override
					public void onNext(Object o) {
						// The value emitted by trans is unboxed to a boolean; false shows the
						// transfer-failed message and no login is attempted.
						boolean result=(boolean)o;
						if(result){
							b_(R.string.tran_success);
							ago.a(new Subscriber() {

								@Override
								public void onCompleted() {}

								@Override
								public void onError(Throwable e) {
									g();
									VideoGoNetSDKException ex = (VideoGoNetSDKException) e;
									int exceptionErrorCode = ex.getErrorCode();
									// Each listed error code selects its own message resource; any
									// other code goes to c with the unknown-error string and the
									// code itself.
									switch (exceptionErrorCode) {
										case 101072:
											b_(R.string.account_no_exit_hint);
											break;
										case 101014:
											b_(R.string.login_password_error);
											break;
										case 101013:
											b_(R.string.accurate_country_hint);
											break;
										case 99999:
											b_(R.string.login_fail_server_exception);
											break;
										case 99991:
											b_(R.string.login_fail_network_exception);
											break;
										case 101016:
											b_(R.string.login_fail_user_freeze);
											break;
										default:
											c(R.string.unknow_error, ex.getErrorCode());
									}

								}

								@Override
								public void onNext(Object response) {
									g();
									if (loginHelper.r) AndroidpnUtils.a(StatementActivity.this);
									if (CustomApplication.a().a == null) ActivityUtils.b(StatementActivity.this,true);
									setResult(RESULT_OK);
									finish();
									// Replaces the default exit animation with fade_down; it is
									// called right after finish so that it applies to this
									// activity closing.
									overridePendingTransition(0, R.anim.fade_down);
									abi.g.a(false);
								}
							}, ago.a(new ago.a_2() {
								@Override
								public void call(Object o) {
									String password2;
									Subscriber subscriber=(Subscriber)o;
									String token = null;
									try {
										password2 = yq.a().a(username, password, null);
										token = password2;
									} catch (VideoGoNetSDKException e) {
										subscriber.onError(e);
									}
									// A token is present only when yq.a().a returned a non-empty
									// string; otherwise the subscriber receives a new
									// VideoGoNetSDKException.
									if (!TextUtils.isEmpty(token)) {
										Utils.b();
										loginHelper.a(token, username, password);
										loginHelper.e(password);
										subscriber.onNext(token);
									} else
										subscriber.onError(new VideoGoNetSDKException());
									subscriber.onCompleted();
								}
							}).b(Schedulers.io()).a(agu.a()));
						}
						else{
							g();
							b_(R.string.tran_failed);
						}
					}
				},BizFactory.create(IPolicyBiz.class).trans(areaDomain,sessionId).b(Schedulers.io()).a(agu.a()));
			}
		});

		Button close = findViewById(R.id.close_btn);

		close.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				ActivityUtils.b(StatementActivity.this);
				finish();
			}
		});
	}
}

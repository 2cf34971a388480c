/*
 * Login screen that only inflates its layout; the back key sends the whole task to the background
 * instead of closing the screen.
 */
package com.calteza.annkevision.login;

import android.os.Bundle;
import android.view.KeyEvent;

import com.calteza.annkevision.R;
import com.videogo.main.RootActivity;

/**
 * 登录界面
 */
public class LoginActivity extends RootActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_main);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is consumed here; every other key goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			moveTaskToBack(true);
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
}

/*
 * Gives activities a shared implementation of the base view contract: one tracked wait dialog,
 * toasts through the parent activity, and closing the page by finishing the activity.
 */
package com.calteza.annkevision.pre;

import com.videogo.main.RootActivity;
import com.videogo.widget.WaitDialog;

public class BaseActivity extends RootActivity implements BaseContract.View {

    private WaitDialog mWaitDialog;

    @Override
    public void showWaitingDialog() {
        // Dismisses any earlier dialog before replacing its reference.
        if (mWaitDialog != null) {
            mWaitDialog.dismiss();
        }
        mWaitDialog = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        mWaitDialog.show();
    }

    @Override
    public void dismissWaitingDialog() {
        // Dismisses only while the activity is not finishing, but the reference is cleared either
        // way so the next show starts from nothing.
        if (mWaitDialog != null && !isFinishing()) {
            mWaitDialog.dismiss();
        }
        mWaitDialog = null;
    }

    @Override
    public void showToast(String content) {
        super.showToast(content);
    }
    @Override
    public void closePage() {
        finish();
    }
}

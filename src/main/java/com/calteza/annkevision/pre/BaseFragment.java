/*
 * Implements the base view contract for fragments by handing dialog, toast and closing work to the
 * hosting activity, so each call needs the fragment to be attached to one.
 */
package com.calteza.annkevision.pre;

import com.videogo.main.RootFragment;
import com.videogo.util.Utils;
import com.videogo.widget.WaitDialog;

public class BaseFragment extends RootFragment implements BaseContract.View {

    private WaitDialog mWaitDialog;

    @Override
    public void showWaitingDialog() {
        mWaitDialog = new WaitDialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        mWaitDialog.show();
    }

    @Override
    public void dismissWaitingDialog() {
        // Dismisses only while the host is not finishing; the reference is cleared in both cases.
        if (mWaitDialog != null && !getActivity().isFinishing()) {
            mWaitDialog.dismiss();
        }
        mWaitDialog = null;
    }

    @Override
    public void showToast(String content) {
        Utils.showToast(getActivity(), content);
    }

    @Override
    public void closePage() {
        getActivity().finish();
    }
}

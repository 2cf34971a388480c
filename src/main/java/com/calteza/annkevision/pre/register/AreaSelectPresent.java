/*
 * Presenter for area selection. getAreaList reads the areas synchronously from AreaDataSource,
 * between the waiting-dialog calls, and hands them to the view. saveArea writes the area to the
 * in-memory user info first, then sends its id to the server on an io thread, with the callbacks
 * delivered on the main thread.
 */
package com.calteza.annkevision.pre.register;

import android.content.Context;

import com.calteza.annkevision.pre.BasePresenter;
import com.calteza.annkevision.accountmgt.AreaSelectActivity.AreaDataSource;
import com.videogo.accountmgt.AccountMgtCtrl;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.user.IRegisterBiz;
import com.videogo.restful.bean.resp.AreaItem;
import com.videogo.restful.exception.VideoGoNetSDKException;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AreaSelectPresent extends BasePresenter implements AreaSelectContract.Present {
    private AreaSelectContract.View mView;
    private IRegisterBiz iRegisterBiz;

    public AreaSelectPresent(AreaSelectContract.View v){
        this.mView = v;
        iRegisterBiz = BizFactory.create(IRegisterBiz.class);
    }
    @Override
    public void getAreaList(){
        mView.showWaitingDialog();
        // The view is cast to Context for AreaDataSource, so it must be an Android context such as
        // AreaSelectActivity.
        List<AreaItem> list  = AreaDataSource.getInstance((Context)mView).getAreas();
        mView.dismissWaitingDialog();
        mView.getAreaListComplete(list);
    }
    @Override
    public void saveArea(AreaItem item) {
        mView.showWaitingDialog();
        //保存本地，再更新服务器。
        AccountMgtCtrl.getInstance().getUserInfo().setAreaId(item.getId());
        AccountMgtCtrl.getInstance().getUserInfo().setAreaInfo(item.getName());

        // The id is sent as a decimal string, e.g. id 12 becomes "12".
        Observable<String> observable = iRegisterBiz.saveArea(String.valueOf(item.getId()));
        subscribe(observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()), new Subscriber<String>() {
            @Override
            public void onCompleted() {
                mView.dismissWaitingDialog();
            }

            @Override
            public void onError(Throwable e) {
                // RxJava ends a stream with either onError or onCompleted, so both paths dismiss
                // the dialog.
                mView.dismissWaitingDialog();
                VideoGoNetSDKException exception = (VideoGoNetSDKException)e;
                mView.handleUpdateFaile(exception.getErrorCode());
            }

            @Override
            public void onNext(String s) {
                mView.handleUpdateSuccess();
            }
        });


    }
}

/*
 * Collects every subscription a presenter starts into one composite so a single release call
 * cancels them all. The async variant runs the work on the io scheduler and delivers results on
 * the Android main thread before subscribing through the same path.
 */
package com.calteza.annkevision.pre;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class BasePresenter implements BaseContract.Presenter {

    /**
     * Created once per presenter; once release has unsubscribed it, RxJava unsubscribes any
     * subscription added later right away.
     */
    private CompositeSubscription mCompositeSubscription;

    public BasePresenter() {
        mCompositeSubscription = new CompositeSubscription();
    }

    private void addSubscription(Subscription subscription) {
        mCompositeSubscription.add(subscription);
    }

    private void removeSubscription(Subscription subscription) {
        mCompositeSubscription.remove(subscription);
    }

    @Override
    public void release() {
        mCompositeSubscription.unsubscribe();
    }

    @Override
    public <T>void subscribe(Observable<T> observable, Subscriber<T> subscriber) {
        Subscription s = observable.subscribe(subscriber);
        addSubscription(s);
    }

    @Override
    public <T> void subscribeAsync(Observable<T> observable, Subscriber<T> subscriber) {
        subscribe(observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()), subscriber);
    }

}

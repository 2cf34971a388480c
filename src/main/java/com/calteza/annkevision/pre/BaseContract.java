/*
 * Declares the two sides of a view and presenter split: what every screen must be able to show,
 * and how presenters subscribe to observables and later release those subscriptions.
 */
package com.calteza.annkevision.pre;

import rx.Observable;
import rx.Subscriber;

public interface BaseContract {

    interface View{

        void showWaitingDialog();

        void dismissWaitingDialog();

        void showToast(String content);

        void closePage();
    }

    interface Presenter{

        void release();

        <T>void subscribe(Observable<T> observable, Subscriber<T> subscriber);

        <T>void subscribeAsync(Observable<T> observable, Subscriber<T> subscriber);
    }

}

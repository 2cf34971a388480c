package com.calteza.annkevision.open.facebook;

import android.content.Context;

import com.calteza.annkevision.open.common.OpenAccessInfoKeeper;
import com.calteza.annkevision.open.common.OpenService;

/**
 * Stand-in for the Facebook sign-in service, which this build does not include: a sign-in never
 * completes (the user stays not signed in), and signing out drops the token kept for Facebook.
 */
public class FacebookServer extends OpenService {

    public FacebookServer(Context context) {
        super(OAuthType.FACEBOOK, context);
    }

    @Override
    public void authorize(OnAuthListener l) {
        // 不进行授权，监听不会被回调
    }

    @Override
    public void unauthorize() {
        OpenAccessInfoKeeper.clear(getContext(), getOAuthType().getKey());
    }
}

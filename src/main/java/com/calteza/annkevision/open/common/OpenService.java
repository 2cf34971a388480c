/*
 * Gives each sign-in provider a common base holding its OAuthType and Context, with authorize and
 * unauthorize left to subclasses. createOpenService picks the concrete subclass for a type.
 * OAuthType pairs each provider with a lookup key, display resources and a bit flag that is tested
 * against the user's bind-type mask from VideoGoNetSDK.
 */
package com.calteza.annkevision.open.common;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calteza.annkevision.R;
import com.calteza.annkevision.open.facebook.FacebookServer;
import com.calteza.annkevision.open.google.GoogleService;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.exception.VideoGoNetSDKException;

/**
 * <p>
 * Title: OpenService
 * </p>
 * <p>
 * Description: 开放平台服务抽象类
 * </p>
 * 
 */
public abstract class OpenService {
    protected static final float THUMB_SIZE = 150;
    private OAuthType mOAuthType;
    private Context mContext;

    /**
     * <p>
     * Title: OpenService
     * </p>
     * <p>
     * Description: 构造方法
     * </p>
     * 
     * @param type
     * @param context
     */
    protected OpenService(OAuthType type, Context context) {
        mOAuthType = type;
        mContext = context;
    }

    public OAuthType getOAuthType() {
        return mOAuthType;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Returns null by default; only subclasses that override it supply user data.
     */
    public OpenAccessInfo getOpenUserInfo() throws VideoGoNetSDKException {
        return null;
    }

    /**
     * <p>
     * Title: OnAuthListener
     * </p>
     * <p>
     * Description: 授权回调接口
     * </p>
     * 
     */
    public interface OnAuthListener {
        /**
         * 授权回调方法
         * 
         * @param token
         */
        void onComplete(OpenAccessInfo token);

    }

    /**
     * 授权抽象方法
     * 
     * @param l 授权回调函数
     */
    public abstract void authorize(OnAuthListener l);

    /**
     * 取消授权
     */
    public abstract void unauthorize();

    /**
     * Does nothing by default; subclasses can override it to handle the result of an activity that
     * their authorize flow started.
     */
    public void loadOnActivityResult(int reqCode, int resCode, Intent data) {

    }

    /**
     * Each OAuthType constant maps to one subclass, and a type without a case reaches the default
     * branch and throws UnsupportedOperationException instead of returning null.
     */
    public static final OpenService createOpenService(Context context, OAuthType type) {
        OpenService service = null;
        switch (type) {
        case FACEBOOK:
            service = new FacebookServer(context);
            break;
        case GOOGLE:
            service = new GoogleService(context);
            break;
        default:
            throw new UnsupportedOperationException("Unsupported OAuthType");
        }
        return service;
    }

    /**
     * <p>
     * Title: OAuthType
     * </p>
     * <p>
     * Description: 开放用户类型
     * </p>
     * 
     */
    public static enum OAuthType {
        /**
         * The second number is a single bit of the bind mask (32 and 16 here), so different
         * constants must use different bits for isBoundUser to tell them apart.
         */
        FACEBOOK("Facebook", 32, R.string.facebook_account, R.drawable.facebook_img),
        GOOGLE("Google", 16, R.string.google_account, R.drawable.google_img);
        private String key;// 键值
        private int bindType;// 绑定类型
        private int textResId;// 显示
        private int bindDrawableResId;// 绑定图片
        private int unboundPromptResId;// 没有绑定提示
        
        private OAuthType(String key, int type, int text, int drawable) {
            // This constructor leaves the unbound prompt resource at 0, so getUnboundPromptResId
            // returns 0 for both constants.
            this(key, type, text, drawable, 0);
        }

        private OAuthType(String key, int type, int text, int drawable, int promptId) {
            this.key = key;
            bindType = type;
            textResId = text;
            bindDrawableResId = drawable;
            unboundPromptResId = promptId;
        }

        public String getKey() {
            return key;
        }

        public int getTextResId() {
            return textResId;
        }

        public int getBindDrawableResId() {
            return bindDrawableResId;
        }

        public int getUnboundPromptResId() {
            return unboundPromptResId;
        }

        /**
         * 获取绑定类型
         * 
         * @return
         */
        public int getBindType() {
            return bindType;
        }

        /**
         * 根据键值获取枚举类型
         * 
         * @param key
         * @return
         */
        public static OAuthType getOAuthType(String key) {
            if (!TextUtils.isEmpty(key)) {
                for (OAuthType type : OAuthType.values()) {
                    // The match is case-sensitive and exact; an empty key or one that matches no
                    // constant yields null.
                    if (key.equals(type.key)) {
                        return type;
                    }
                }
            }
            return null;
        }

        /**
         * 是否绑定
         * 
         * @return
         */
        public boolean isBoundUser() {
            int userType = VideoGoNetSDK.getInstance().getUserBindType();
            // The SDK's bind type is treated as a bit mask. For example, 48 (32 | 16) marks both
            // constants as bound, while 16 & 32 = 0 marks only the constant with bit 16.
            return (userType & bindType) != 0;
        }
    }
}

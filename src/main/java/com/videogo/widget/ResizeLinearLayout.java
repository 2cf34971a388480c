/*
 * Reports the soft keyboard opening and closing by watching this layout's height change.
 */
package com.videogo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

public class ResizeLinearLayout extends LinearLayout {
	private int mSoftInputMinHeight;
	private KeyboardPopupListener mListener;  //定义键盘监听接口
	/**
	 * Kept only for callers; nothing here updates it besides setShowing.
	 */
	private boolean isShowing = false;

	public ResizeLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A shrink of 60 dp or less is not treated as a keyboard.
		mSoftInputMinHeight = Utils.dip2px(getContext(), 60);
	}
	
	public void setListener(KeyboardPopupListener listener){
		mListener = listener;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		//动态检测键盘高度变化并改变布局
		super.onSizeChanged(w, h, oldw, oldh);
		LogUtil.debugLog("ResizeLinearLayout", "h="+h+"----oldh="+oldh);
		// A drop of more than 60 dp counts as the keyboard opening, for example 1800 to 1200 px.
		// Any growth counts as hiding, including the first layout, where the old height is 0.
		if (h < oldh && Math.abs(h-oldh) > mSoftInputMinHeight && mListener != null) {  //键盘弹起
			mListener.onKeyboardPopUp();
		}else if(h > oldh && mListener != null){ //键盘隐藏
			mListener.onKeyboardeHide();
		}
	}
	
	public boolean isShowing() {
		return isShowing;
	}

	public void setShowing(boolean isShowing) {
		this.isShowing = isShowing;
	}

	public interface KeyboardPopupListener{
		public void onKeyboardPopUp();  //键盘弹起
		public void onKeyboardeHide(); //键盘隐藏
	}

}

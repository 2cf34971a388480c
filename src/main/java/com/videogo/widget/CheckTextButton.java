/*
 * A clickable, centred compound button whose click toggles the checked state unless toggling has
 * been switched off with setToggleEnable.
 */
package com.videogo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;

/**
 * 可选中的文字按钮。点击时切换选中状态；setToggleEnable(false) 后点击只通知点击监听，选中状态由调用者设置
 */
public class CheckTextButton extends CompoundButton {

    private boolean mToggleEnable = true;

    public CheckTextButton(Context context) {
        this(context, null);
    }

    public CheckTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setGravity(Gravity.CENTER);
    }

    /**
     * 点击是否切换选中状态
     */
    public void setToggleEnable(boolean enable) {
        mToggleEnable = enable;
    }

    @Override
    public void toggle() {
        // Clicks reach toggle() through CompoundButton.performClick; skipping super.toggle()
        // leaves the state unchanged, while setChecked still works.
        if (mToggleEnable) {
            super.toggle();
        }
    }
}

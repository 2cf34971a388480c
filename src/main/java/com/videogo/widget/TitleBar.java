/*
 * Title bar built entirely in code: a FrameLayout holding a centered title container and two
 * horizontal rows pinned left and right, each filling the bar's height. The constructor reads text
 * color, text-button color, background, back-button drawable and title text from XML attributes,
 * with fallbacks when they are unset. The add methods append buttons, views or a progress icon to
 * a row in call order. Each returns the created view so callers can change it later. The
 * back-button drawable is kept in mBackResId, so setBackButton works before or after
 * addBackButton.
 */
package com.videogo.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renririx.R;

/**
 * 标题栏：左侧返回/按钮区，居中标题，右侧按钮区，均在代码中生成
 */
public class TitleBar extends FrameLayout {

    private LinearLayout mLeftLayout;
    private LinearLayout mRightLayout;
    private FrameLayout mTitleLayout;
    private TextView mTitleTv;
    /**
     * Set only by addBackButton and null until then, which setBackButton checks before changing
     * its drawable.
     */
    private Button mBackButton;
    /** 返回按钮的背景，addBackButton 之前可用 setBackButton 更换 */
    private int mBackResId;
    /** 右侧文字按钮的颜色，为 null 时用默认颜色 */
    private ColorStateList mTextButtonColor;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A minimum of 48 dp, e.g. 96 px at density 2, gives the bar height even when it holds no
        // buttons.
        setMinimumHeight(dip2px(48));
        // Values come from the XML set and the defStyle theme attribute, with no default style
        // resource.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar, defStyle, 0);
        ColorStateList textColor = a.getColorStateList(R.styleable.TitleBar_textColor);
        mTextButtonColor = a.getColorStateList(R.styleable.TitleBar_textButtonColor);
        Drawable background = a.getDrawable(R.styleable.TitleBar_background);
        mBackResId = a.getResourceId(R.styleable.TitleBar_backButton, R.drawable.common_title_back_selector);
        CharSequence titleText = a.getText(R.styleable.TitleBar_titleText);
        // The array is recycled only after every value is read; the local copies are applied
        // below.
        a.recycle();
        if (background != null) {
            setBackgroundDrawable(background);
        }

        mTitleLayout = new FrameLayout(context);
        mTitleTv = new TextView(context);
        mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        if (textColor != null) {
            mTitleTv.setTextColor(textColor);
        } else {
            mTitleTv.setTextColor(0xff333333);
        }
        mTitleTv.setText(titleText);
        mTitleTv.setSingleLine(true);
        mTitleTv.setGravity(Gravity.CENTER);
        mTitleLayout.addView(mTitleTv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The title container is added first, so the left and right rows added after it draw above
        // it and get touches first where they overlap.
        addView(mTitleLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        mLeftLayout = new LinearLayout(context);
        mLeftLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(mLeftLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT | Gravity.CENTER_VERTICAL));

        mRightLayout = new LinearLayout(context);
        mRightLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(mRightLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
    }

    /**
     * @return 显示标题的控件
     */
    public TextView setTitle(int resId) {
        // Resolves the resource text and goes through the CharSequence overload, so both overloads
        // return the same text view.
        return setTitle(getContext().getText(resId));
    }

    /**
     * @return 显示标题的控件
     */
    public TextView setTitle(CharSequence title) {
        mTitleTv.setText(title);
        return mTitleTv;
    }

    /**
     * 用自定义的标题控件替换文字标题
     */
    public void setTitle(View titleView) {
        // Removes every child of the title container, including the default text view, so only
        // titleView remains.
        mTitleLayout.removeAllViews();
        mTitleLayout.addView(titleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * 设置返回按钮的背景；已添加的返回按钮随之更换
     */
    public void setBackButton(int resId) {
        // The id is stored even when no back button exists yet, so a later addBackButton uses it.
        mBackResId = resId;
        if (mBackButton != null) {
            mBackButton.setBackgroundResource(resId);
        }
    }

    /**
     * 在左侧添加返回按钮
     */
    public Button addBackButton(OnClickListener l) {
        // Each call adds another button to the left row, and mBackButton then refers to the latest
        // one.
        mBackButton = addLeftButton(mBackResId, l);
        return mBackButton;
    }

    public Button addLeftButton(int resId, OnClickListener l) {
        Button button = createImageButton(resId, l);
        mLeftLayout.addView(button);
        return button;
    }

    public Button addRightButton(int resId, OnClickListener l) {
        Button button = createImageButton(resId, l);
        mRightLayout.addView(button);
        return button;
    }

    public Button addRightTextButton(CharSequence text, OnClickListener l) {
        Button button = new Button(getContext());
        // A transparent background leaves only the text. Without a textButtonColor attribute, the
        // button keeps its default text color.
        button.setBackgroundColor(0x00000000);
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        if (mTextButtonColor != null) {
            button.setTextColor(mTextButtonColor);
        }
        button.setOnClickListener(l);
        mRightLayout.addView(button);
        return button;
    }

    public void addRightView(View view) {
        mRightLayout.addView(view);
    }

    /**
     * 右侧的进度图标，由调用者启动/停止旋转动画
     */
    public ImageView addRightProgress() {
        ImageView progress = new ImageView(getContext());
        progress.setImageResource(R.drawable.common_refresh);
        progress.setScaleType(ImageView.ScaleType.CENTER);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 13 dp right margin comes to 39 px at density 3.
        lp.rightMargin = dip2px(13);
        mRightLayout.addView(progress, lp);
        return progress;
    }

    /**
     * 右侧的文字开关按钮：未选中显示 text，选中显示 checkedText
     */
    public CheckTextButton addRightCheckedText(final CharSequence text, final CharSequence checkedText,
            final CompoundButton.OnCheckedChangeListener l) {
        CheckTextButton button = new CheckTextButton(getContext());
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setPadding(dip2px(10), 0, dip2px(15), 0);
        if (mTextButtonColor != null) {
            button.setTextColor(mTextButtonColor);
        }
        // The wrapper swaps the label on every checked change and then forwards to l, which may be
        // null.
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                buttonView.setText(isChecked ? checkedText : text);
                if (l != null) {
                    l.onCheckedChanged(buttonView, isChecked);
                }
            }
        });
        // MATCH_PARENT height makes this button span the bar's height, while image buttons are
        // added with wrap-content size.
        mRightLayout.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return button;
    }

    private Button createImageButton(int resId, OnClickListener l) {
        Button button = new Button(getContext());
        // The drawable is the background, so its size sets the button size once the minimums below
        // are cleared.
        button.setBackgroundResource(resId);
        // Button has both TextView min width/height and View minimum sizes. All four are zeroed so
        // a small icon is not stretched to the default button size.
        button.setMinWidth(0);
        button.setMinHeight(0);
        button.setMinimumWidth(0);
        button.setMinimumHeight(0);
        button.setOnClickListener(l);
        return button;
    }

    private int dip2px(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 13 dp at density 1.5 is
        // 19.5, giving 20.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}

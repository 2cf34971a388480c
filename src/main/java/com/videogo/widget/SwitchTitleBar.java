/*
 * Title bar whose title area is a two-tab switcher with a count next to each tab. The selected tab
 * is shown by disabling it, and tab 0 starts selected. A click on a tab reports its index through
 * the listener, and setTab moves the selection without any callback.
 */
package com.videogo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renririx.R;

/**
 * 切换的TitleBar
 */
public class SwitchTitleBar extends TitleBar {

    /**
     * Indexes 0 and 1 map to tab_1 and tab_2; the three arrays hold each tab's container, label
     * and count text.
     */
    private ViewGroup[] mTabs = new ViewGroup[2];
    private TextView[] mTabTexts = new TextView[2];
    private TextView[] mTabNumbers = new TextView[2];
    private int mSelectedTabIndex = 0;
    private View.OnClickListener mInnerOnClickListener;
    private OnTabClickListener mOnTabClickListener;
    
    public SwitchTitleBar(Context context) {
        this(context, null);
    }

    public SwitchTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.switch_title_bar, null);
        mTabs[0] = (ViewGroup) view.findViewById(R.id.tab_1);
        // Disabled marks the selected tab and matches the initial index of 0. A disabled view does
        // not deliver clicks, so only the other tab reports taps.
        mTabs[0].setEnabled(false);
        mTabs[1] = (ViewGroup) view.findViewById(R.id.tab_2);
        mTabTexts[0] = (TextView) view.findViewById(R.id.tab_1_text);
        mTabTexts[1] = (TextView) view.findViewById(R.id.tab_2_text);
        mTabNumbers[0] = (TextView) view.findViewById(R.id.tab_1_number);
        mTabNumbers[1] = (TextView) view.findViewById(R.id.tab_2_number);
        setTitle(view);
        mInnerOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnTabClickListener != null) {
                    mOnTabClickListener.onTabClick(view, (Integer) view.getTag(R.id.tag_key_position));
                }
            }
        };
        for (int i = 0; i < mTabs.length; i++) {
            ViewGroup vgTab = mTabs[i];
            // Stores each tab's index under a tag key so one shared listener can tell the tabs
            // apart.
            vgTab.setTag(R.id.tag_key_position, i);
            vgTab.setOnClickListener(mInnerOnClickListener);
        }
    }

    public void setTab1Name(int resId) {
        setTab1Name(getContext().getString(resId));
    }

    public void setTab1Name(String name) {
        mTabTexts[0].setText(name);
    }

    public void setTab2Name(int resId) {
        setTab2Name(getContext().getString(resId));
    }

    public void setTab2Name(String name) {
        mTabTexts[1].setText(name);
    }

    /**
     * 设置当前Tab，内部不回调
     * @param tabIndex
     */
    public void setTab(int tabIndex) {
        // Re-enables the old tab and disables the new one; the index must be 0 or 1, or the array
        // access throws.
        if (mSelectedTabIndex != tabIndex) {
            mTabs[mSelectedTabIndex].setEnabled(true);
            mTabs[tabIndex].setEnabled(false);
            mSelectedTabIndex = tabIndex;
        }
    }

    /**
     * 设置Tab的数字
     * @param tab1Number
     * @param tab2Number
     */
    public void setTabNumber(int tab1Number, int tab2Number) {
        // Zero shows nothing, above 99 shows (99+), and any other value shows the number in
        // parentheses: 5 gives (5), 150 gives (99+).
        mTabNumbers[0].setText(tab1Number == 0 ? "" :  "(" + (tab1Number > 99 ? "99+" : tab1Number) + ")");
        mTabNumbers[1].setText(tab2Number == 0 ? "" :  "(" + (tab2Number > 99 ? "99+" : tab2Number) + ")");
    }

    public void setOnTabClickListener(OnTabClickListener l) {
        mOnTabClickListener = l;
    }

    public interface OnTabClickListener {
        void onTabClick(View view, int position);
    }
}

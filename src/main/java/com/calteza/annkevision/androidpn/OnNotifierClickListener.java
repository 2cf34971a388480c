/*
 * Callbacks for a notification list: item click, icon click, check button, delete button and long
 * press.
 */
package com.calteza.annkevision.androidpn;

import com.videogo.alarm.AlarmLogInfoEx;

/**
 * 通知消息被点击事件
 */
public interface OnNotifierClickListener {

    public void onItemClick(AlarmLogInfoEx info, int iChannelListNum);

    public void onIconClick(AlarmLogInfoEx info);

    public void onCheckBtnClick();

    public void onDelBtnClick(int type);

    public void onItemLongClick(final int type);

}

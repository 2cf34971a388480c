/*
 * Callbacks for a tap on a list row's more button and for a tap on a list item.
 */
package com.calteza.annkevision.remoteplayback.list.querylist;

import com.calteza.annkevision.remoteplayback.list.bean.ClickedListItem;

public interface RemoteListClickListener {
    /**
     * 列表item更多的点击事件
     */
    public void onMoreBtnClick(int itemCount, boolean isPlayLocal);

    /**
     * 列表item的点击事件
     */
    public void onListItemClick(ClickedListItem clickedListItem);
}

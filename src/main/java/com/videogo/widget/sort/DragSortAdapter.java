package com.videogo.widget.sort;

import android.graphics.Bitmap;

/**
 * 可拖动排序列表的 Adapter：提供被拖动那一行的图像
 */
public interface DragSortAdapter {

    /**
     * @return 第 position 行的图像，没有时为 null
     */
    Bitmap getSelectedView(int position);
}

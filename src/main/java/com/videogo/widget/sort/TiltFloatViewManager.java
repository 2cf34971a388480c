/*
 * Supplies the floating view for a DragSortListView drag. It is a tilted copy of the dragged row's
 * bitmap, taken from the list's DragSortAdapter and released again when the drag ends.
 */
package com.videogo.widget.sort;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class TiltFloatViewManager implements DragSortListView.FloatViewManager {

    private ListView mListView;

    private TiltView mImageView;

    private Bitmap mFloatBitmap;

    public TiltFloatViewManager(ListView lv) {
        mListView = lv;
    }

    @Override
    public View onCreateFloatView(int position) {
        // Converts the adapter position to a child index by adding the header views and
        // subtracting the first visible position.
        View v = mListView.getChildAt(position + mListView.getHeaderViewsCount() -
                mListView.getFirstVisiblePosition());

        DragSortAdapter adp = (DragSortAdapter) mListView.getAdapter();

        Bitmap bitmap = adp.getSelectedView(position);
        if (bitmap != null) {
            mFloatBitmap = Bitmap.createBitmap(bitmap);
            mImageView = new TiltView(mListView.getContext(), bitmap);
            mImageView.setBackgroundColor(0x00000000);
            mImageView.setPadding(0, 0, 0, 0);
            // Scale the bitmap height to the width of the list item
            int height = bitmap.getHeight() * v.getWidth() / bitmap.getWidth();
            mImageView.setLayoutParams(new ViewGroup.LayoutParams(v.getWidth(), height));

            return mImageView;
        } else {
            return null;
        }
    }

    @Override
    public void onDragFloatView(View floatView, Point position, Point touch) {
    }

    @Override
    public void onDestroyFloatView(View floatView) {
        // Frees the copy made in onCreateFloatView.
        mFloatBitmap.recycle();
        mFloatBitmap = null;
    }


}

/*
 * Feeds a Gallery of full-screen previews. Each list position becomes either an inflated video
 * item with a play button or a PreviewImageView for pictures, and its bitmap comes from an
 * AsyncImageLoader owned by this adapter. Screen and status-bar sizes are kept here and forwarded
 * to the loader; they should be set before the first getView because the picture view is built
 * from them. Every getView loads its own item into the view and preloads the items on either side
 * into the loader's cache. cleanAdapterData ends loading, while clearCachedData empties the cache
 * and re-initialises the loader.
 */
package com.calteza.annkevision.filesmgt.preview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.calteza.annkevision.R;
import com.videogo.filesmgt.Image;
import com.videogo.widget.PreviewImageView;

import java.util.List;

/**
 * 全屏预览滑动画廊视图适配器
 */
public class PreviewGalleryAdapter extends BaseAdapter {
    /** 图片类型 */
    private static final int TYPE_PICTURE = 0;
    
    /** 视频类型 */
    private static final int TYPE_VIDEO = 1;
    
    /** 视图类型总数 */
    private static final int TYPE_MAX_COUNT = TYPE_VIDEO + 1;

    /** 列表对象 */
    private List<Image> mImageList = null;
    
    /** 异步加载图片对象 */
    private AsyncImageLoader mImageLoader = new AsyncImageLoader();
    
    /** 上下文对象 */
    private Context mContext = null;
    
    /** 播放按钮点击事件 */
    private View.OnClickListener mPlayClickListener = null;
    
    /** 屏幕显示高度 */
    private int mScreenHeight = 0;
    
    /** 屏幕显示宽度 */
    private int mScreenWidth = 0;
    
    /** 状态栏高度 */
    private int mStatusBarHeight = 0;
    
    /** 图片消失的位置, -1时候表示都不消失*/
    private int mImageInvisiblePosition = -1;
    
    /** 按钮消失的位置, -1时候表示都不消失*/
    private int mButtonInvisiblePosition = -1;
    
    /** 缓存控件对象 */
    static class ViewHolder {
        /**
         * Set for both item types. imagebtn is set only for video items, so it stays null on
         * picture items and is read only when the position is a video.
         */
        public ImageView imageview;
        public ImageButton imagebtn;
    }
    
    /**
     * 构造函数<br>
     * 
     * @param context 上下文对象
     * @param itemList 图片列表对象
     */
    public PreviewGalleryAdapter(Context context, List<Image> itemList) {
        // The list is held by reference; getCount and getItem read it live.
        mImageList = itemList;
        mContext = context;

        // 初始化异步加载预览图片对象
        mImageLoader.init(context);
    }
    
    /**
     * 设置屏幕宽度和高度<br>
     * 
     * @param screenWidth 宽度
     * @param screenHeight 高度
     */
    public void setScreenWidthHeight(int screenWidth, int screenHeight) {
        mScreenWidth = screenWidth;
        mScreenHeight = screenHeight;
        // Forwarded because the loader computes decode sample sizes and video view sizes from the
        // same values.
        mImageLoader.setScreenWidthHeight(screenWidth, screenHeight);
    }
    
    /**
     * 设置状态栏高度<br>
     * 
     * @param statusBarHeight 状态栏高度
     */
    public void setStatusBarHeight(int statusBarHeight) {
        mStatusBarHeight = statusBarHeight;
        mImageLoader.setStatusBarHeight(statusBarHeight);
    }
    
    /**
     * 设置图片和按钮消失的位置, -1的时候表示都不消失<br>
     * 
     * @param imageInvisiblePosition 图片消失的位置
     * @param buttonInvisiblePosition 按钮消失的位置
     */
    public void setInvisiblePosition(int imageInvisiblePosition, int buttonInvisiblePosition) {
        // Positions start at 0, so -1 never matches in getView and every view stays visible.
        mImageInvisiblePosition = imageInvisiblePosition;
        mButtonInvisiblePosition = buttonInvisiblePosition;
    }
    
    /**
     * 设置播放按钮点击事件<br>
     * 
     * @param onClickListener 播放按钮点击事件
     */
    public void setPlayClickListener(View.OnClickListener onClickListener) {
        // Only play buttons inflated after this call get this listener; existing video items keep
        // the listener they were given when they were created.
        mPlayClickListener = onClickListener;
    }
    
    /* (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return ((mImageList != null) ? mImageList.size() : 0);
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Image getItem(int position) {
        // A position at or beyond the size yields null, which getItemViewType turns into the
        // picture type.
        return ((mImageList != null && getCount() > position) ? mImageList.get(position) : null);
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        
        ViewHolder holder = null;
        // A new view is built only when there is nothing to recycle. Because getItemViewType and
        // getViewTypeCount split items into two types, a recycled convertView matches this
        // position's type and its tag holds the right ViewHolder.
        if (view == null) {
            holder = new ViewHolder();

            // 判断视频类型
            if (getItemViewType(position) == TYPE_VIDEO) {
                // 视频item资源文件
                view = LayoutInflater.from(mContext).inflate(
                        R.layout.image_detail_video_item, parent, false);
                holder.imageview = (ImageView) view.findViewById(R.id.imagedetail_video_imageview);
                holder.imagebtn = (ImageButton) view.findViewById(R.id.imagedetail_playback_play_btn);
                holder.imagebtn.setOnClickListener(mPlayClickListener);
            } else {
                // 自定义类，增加图片左右滑动功能
                holder.imageview = new PreviewImageView(mContext, mScreenWidth, 
                        mScreenHeight - mStatusBarHeight);
                // The picture view is itself the item view and fills the Gallery cell.
                holder.imageview.setLayoutParams(new Gallery.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
                view = holder.imageview;
            }
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }

        //first load the listed item img
        Image image = mImageList.get(position);
        if (image != null ) {
            // The holder's view is passed, so a cache hit is shown at once and a miss is decoded
            // on this thread before getView returns.
            mImageLoader.loadDrawable(image, holder.imageview);
        }

        //then preload the previous and the next one.
        int count = getCount();
        //리스트에서 타입, 썸네일 이름 번호등 정보를 획득한다.
        Image previousImage = ((position > 0) ? mImageList.get(position - 1) : null);
        // Neighbours are requested with a null view, so they are only decoded into the cache.
        // Position 0 has no previous item, and at the last position count > position + 1 fails, so
        // no next item is loaded.
        if (previousImage != null ) {
            //이  이미지 비트맵은 리스트에 없는다.
            mImageLoader.loadDrawable(previousImage, null);
        }
        Image nextImage = ((count > position + 1) ? mImageList.get(position + 1) : null);
        if (nextImage != null ) {
            //이 이미지 비트맵은 리스트에 없는다.
            mImageLoader.loadDrawable(nextImage, null);
        }
        
        // 设置图片和按钮的消失位置, -1表示都不消失
        holder.imageview.setVisibility((position == mImageInvisiblePosition) ? 
                View.INVISIBLE : View.VISIBLE);
        // Only video items have a button, so button visibility is set only for that type.
        if (getItemViewType(position) == TYPE_VIDEO) {
            holder.imagebtn.setVisibility((position == mButtonInvisiblePosition) ? 
                    View.INVISIBLE : View.VISIBLE);
        }

        return view;
    }

    /**
     * 清除数据
     */
    public void cleanAdapterData() {
        // After this, getCount reports 0 and the loader refuses every load; it is not
        // re-initialised here.
        mImageList = null;

        // 退出所有异步加载功能
        if (null != mImageLoader) {
            mImageLoader.cleanAllBitmap();
        }
    }
    
    /**
     * 清除缓存数据
     */
    public void clearCachedData() {
        // 释放所有图片并重新初始化
        if (null != mImageLoader) {
            // Recycling first and then calling init replaces the cache with an empty one and
            // clears the exit flag, so loading keeps working with fresh decodes.
            mImageLoader.cleanAllBitmap();
            mImageLoader.init(mContext);
        }
    }
    
    /* (non-Javadoc)
     * @see android.widget.BaseAdapter#getItemViewType(int)
     */
    @Override
    public int getItemViewType(int position) {
        int type = TYPE_PICTURE;
        final Image image = getItem(position);
        
        // 判断图片属性是否是视频类型
        if (image != null) {
            // Only Image.VIDEO maps to the video layout; every other type, and a null item, uses
            // the picture view.
            type = image.getType() == Image.VIDEO ? 
                    TYPE_VIDEO : TYPE_PICTURE;
        }
        return type;
    }

    /* (non-Javadoc)
     * @see android.widget.BaseAdapter#getViewTypeCount()
     */
    @Override
    public int getViewTypeCount() {
        // Covers both type values, 0 and 1, so the Gallery keeps a separate recycling pool per
        // layout.
        return TYPE_MAX_COUNT;
    }
}

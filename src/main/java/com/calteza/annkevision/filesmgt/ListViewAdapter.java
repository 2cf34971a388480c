/*
 * Feeds a ListView that groups local image and video files by date: each Item becomes one date
 * header row, followed by rows of three thumbnails taken from its mImageList. getCount,
 * getItemViewType and getView each derive the same flat row layout from the Item list, so the list
 * must be set through setList before the view asks for rows. The two view types keep recycled rows
 * matched to their layouts. Each thumbnail cell is also checked against DownloadHelper for a task
 * keyed by the image's big image path, and shows that task's progress, waiting or retry overlay,
 * with taps and long presses passed to listeners set from outside.
 */
package com.calteza.annkevision.filesmgt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.filesmgt.ImagesManagerActivity.Item;
import com.calteza.annkevision.localmgt.download.DownloadHelper;
import com.videogo.filesmgt.Image;
import com.videogo.localmgt.download.TaskBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.widget.RoundProgressBar;

import java.util.List;

public class ListViewAdapter extends BaseAdapter {
    private static final String TAG = "DownloadHelper";
    /**
     * These are the two values getItemViewType returns; getViewTypeCount reports TYPE_MAX_COUNT so
     * ListView keeps separate recycle pools for date rows and image rows.
     */
    private static final int TYPE_DATE = 0;
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_MAX_COUNT = 2;
    private final Context mContext;
    private OnDownloadItemClickListener onDownloadItemClickListener;
    private List<Item> mList = null;
    private OnClickListener mImageViewOnClickListener;
    private ImageLoader mImageLoader = null;
    /**
     * Shared size for every thumbnail cell, set once in the constructor and applied to all three
     * cells of each image row.
     */
    private LinearLayout.LayoutParams mItemLp = null;
    private DownloadHelper downloadHelper;

    public ListViewAdapter(Context context) {
        mContext = context;

        mImageLoader = ImageLoader.getInstance();

        // Each cell takes a third of the screen width, with a height of 0.5625 times that width;
        // on a 1080-pixel-wide screen that is 360 by 202, since the cast drops the .5.
        int width = LocalInfo.getInstance().getScreenWidth() / 3;
        mItemLp = new LinearLayout.LayoutParams(width, (int) (width * 0.5625f));

        downloadHelper = DownloadHelper.getInstance();
    }

    public List<Item> getList() {
        return mList;
    }

    /**
     * Stores the given list reference itself, so later addItem and clear calls modify the caller's
     * list object.
     */
    public void setList(List<Item> data) {
        mList = data;
    }

    /**
     * 加入Item
     *
     * @param item
     */
    public void addItem(Item item) {
        // Requires setList to have been given a non-null list first.
        mList.add(item);
    }

    /**
     * 清空相关
     */
    public void clear() {
        // Drops cached thumbnails from the shared loader's memory before the items themselves are
        // released.
        if (mImageLoader != null) {
            mImageLoader.clearMemoryCache();
        }

        if (mList != null) {

            // Each Item gets its own clear call before the list is emptied; the size is read once
            // because the loop does not change the list.
            int count = mList.size();
            for (int i = 0; i < count; ++i) {
                mList.get(i).clear();
            }

            mList.clear();
        }
    }

    @Override
    public int getCount() {
        // Each Item adds one date row plus one row per three images, rounded up; a null image list
        // adds only the date row. For example, items with 4 and 2 images give 2 + 2 + 1 = 5 rows.
        if (mList != null) {
            int ret = mList.size();
            for (int i = 0; i < mList.size(); ++i) {
                Item item = mList.get(i);
                if (item.mImageList != null) {
                    int size = item.mImageList.size();
                    ret += size / 3;
                    ret += size % 3 > 0 ? 1 : 0;
                }
            }

            return ret;
        } else {
            return 0;
        }
    }

    private String transToShowString(String str) {
        // Only an eight-character name is reformatted, as characters 0-3, 4-5 and 6-7 joined by
        // dots, so abcdefgh becomes abcd.ef.gh; any other length returns null, which leaves the
        // date text empty.
        if (str.length() == 8) {  //年月日
            return str.subSequence(0, 4) + "." + str.substring(4, 6) + "." + str.substring(6, 8);
        } else {
            return null;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        Item item = null;
        // Index of the first image shown in this row, or -1 for a date row
        int startPosition = -1;
        // temp counts the rows used so far, and the loop walks items until the row at position
        // falls on an item's date row or inside its image rows. With items of 4 and 2 images,
        // position 2 ends inside the first item with temp 3; position 3 hits the second item's
        // date row.
        int temp = 0;
        for (int i = 0; i < mList.size(); ++i) {
            item = mList.get(i);
            ++temp;
            if (temp == position + 1) {
                startPosition = -1;
                break;
            } else {
                if (item.mImageList != null) {
                    int size = item.mImageList.size();
                    temp += size / 3;
                    temp += size % 3 > 0 ? 1 : 0;

                    if (temp >= position + 1) {
                        // position + 1 - temp + rows - 1 is the row's index among this item's
                        // image rows, and multiplying by three gives its first image index; for
                        // position 2 above that is (3 - 3 + 2 - 1) * 3 = 3, so the row shows only
                        // image 3.
                        startPosition = (position + 1 - temp + (size / 3) + (size % 3 > 0 ? 1 : 0) - 1) * 3;
                        break;
                    }
                }
            }
        }

        // A new row inflates the layout for its type, while a recycled convertView already carries
        // the matching layout and holder because ListView reuses views only within the type
        // getItemViewType reports.
        if (convertView == null) {
            holder = new ViewHolder();

            if (startPosition >= 0) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.images_manager_infoitem, parent, false);

                holder.temRl = (RelativeLayout) convertView.findViewById(R.id.imageview_layout1);
                holder.temRl.setLayoutParams(mItemLp);

                holder.temR2 = (RelativeLayout) convertView.findViewById(R.id.imageview_layout2);
                holder.temR2.setLayoutParams(mItemLp);

                holder.temR3 = (RelativeLayout) convertView.findViewById(R.id.imageview_layout3);
                holder.temR3.setLayoutParams(mItemLp);

                // The click listener is attached only when the row is created, so
                // setOnImageClickListener must be called before rows are first built for it to
                // reach every thumbnail.
                if (null != mImageViewOnClickListener) {
                    holder.temRl.findViewById(R.id.imageview1).setOnClickListener(mImageViewOnClickListener);
                    holder.temR2.findViewById(R.id.imageview1).setOnClickListener(mImageViewOnClickListener);
                    holder.temR3.findViewById(R.id.imageview1).setOnClickListener(mImageViewOnClickListener);
                }

            } else {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.images_manager_dateitem, parent, false);

                holder.day = (TextView) convertView.findViewById(R.id.day);

            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The row view's id is set to its adapter position on every bind, including reuse.
        convertView.setId(position);
        // An empty list leaves item null, so nothing is bound and the freshly inflated row stays
        // blank.
        if (item != null && startPosition >= 0) {

            int size = item.mImageList.size();
            // The last row of an item can hold fewer than three images; missing slots pass null so
            // itemRefresh hides those cells.
            Image image = size > startPosition ? item.mImageList.get(startPosition) : null;
            itemRefresh(image, holder.temRl, item);

            image = size > startPosition + 1 ? item.mImageList.get(startPosition + 1) : null;
            itemRefresh(image, holder.temR2, item);

            image = size > startPosition + 2 ? item.mImageList.get(startPosition + 2) : null;
            itemRefresh(image, holder.temR3, item);

        } else if (holder != null && item != null) {
            //日期item
            String showString = transToShowString(item.mName);
            // day is filled only in holders built from the date layout.
            if (null != holder.day) {
                holder.day.setText(showString);
            }
        }

        return convertView;
    }

    /**
     * Binds one of a row's three cells. A null image hides the cell and clears its picture;
     * otherwise the thumbnail is loaded and, when DownloadHelper holds a task for the image's big
     * image path, a download overlay is laid over it. Each branch sets every view state it touches
     * because cells are reused across positions.
     */
    private void itemRefresh(final Image image, View temRl, Item item) {
        final ImageView imageview1 = (ImageView) temRl.findViewById(R.id.imageview1);
        final ImageView watermark1 = (ImageView) temRl.findViewById(R.id.video_file_watermark1);
        final View llyDownload1 = temRl.findViewById(R.id.llyDownload1);
        final View imgRetry1 = temRl.findViewById(R.id.imgRetry1);
        final TextView tvDownloadInfo1 = (TextView) temRl.findViewById(R.id.tvDownloadInfo1);
        final RoundProgressBar pbRound1 = (RoundProgressBar) temRl.findViewById(R.id.pbRound1);
        if (image != null) {
            temRl.setVisibility(View.VISIBLE);
            final TaskBean bean = downloadHelper.getTaskBean(image.getBigImagePath());
            imageview1.setTag(image.getThumbnailsPath());
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.images_cache_bg)
                    .showImageForEmptyUri(R.drawable.images_cache_bg)
                    .showImageOnFail(R.drawable.images_cache_bg)
                    .cacheInMemory(true)
                    .considerExifParams(true)
                    .build();
            // Cancels any pending load on this recycled ImageView so an earlier image's thumbnail
            // cannot land here after the new one.
            mImageLoader.cancelDisplayTask(imageview1);
            mImageLoader.displayImage("file://" + image.getThumbnailsPath(), imageview1, options);
            imageview1.setVisibility(View.VISIBLE);
            // The video watermark set here may be overridden just below while a download task
            // exists.
            watermark1.setVisibility(image.getType() == Image.VIDEO ? View.VISIBLE : View.INVISIBLE);
            if (null != bean) {
                watermark1.setVisibility(View.INVISIBLE);
                temRl.setTag(bean.getFilePath());
                LogUtil.debugLog(TAG, "bean.getFilePath()" + bean.getFilePath());
                // White is restored on every bind because the waiting state below turns the circle
                // and text gray, and a recycled cell would otherwise keep that color.
                pbRound1.setCricleColor(mContext.getResources().getColor(R.color.white));
                pbRound1.invalidate();
                tvDownloadInfo1.setTextColor(mContext.getResources().getColor(R.color.white));
                // State 3 hides the overlay and shows the watermark, 1 shows progress, 5 shows a
                // gray waiting circle at zero, and any other state shows the retry icon with the
                // dowload_failed text.
                if (bean.getState() == 3) {
                    llyDownload1.setVisibility(View.GONE);
                    watermark1.setVisibility(View.VISIBLE);
                } else if (bean.getState() == 1) {
                    llyDownload1.setVisibility(View.VISIBLE);
                    pbRound1.setVisibility(View.VISIBLE);
                    imgRetry1.setVisibility(View.GONE);
                    // Progress is completeSize over the cloud file size as a percentage, with a
                    // zero size giving 0 instead of a division by zero; 250 of 1000 bytes gives
                    // 25.
                    pbRound1.setProgress(bean.getCloudFile().getFileSize() == 0 ? 0 : (int) (bean.getCompleteSize() * 1f / bean.getCloudFile().getFileSize() * 100));
                    tvDownloadInfo1.setText(R.string.dowloading);
                } else if (bean.getState() == 5) {
                    llyDownload1.setVisibility(View.VISIBLE);
                    imgRetry1.setVisibility(View.GONE);
                    pbRound1.setVisibility(View.VISIBLE);
                    tvDownloadInfo1.setText(R.string.wait_to_download);
                    pbRound1.setProgress(0);
                    pbRound1.setCricleColor(mContext.getResources().getColor(R.color.upgrade_gray));
                    pbRound1.invalidate();
                    tvDownloadInfo1.setTextColor(mContext.getResources().getColor(R.color.upgrade_gray));
                } else {
                    llyDownload1.setVisibility(View.VISIBLE);
                    imgRetry1.setVisibility(View.VISIBLE);
                    pbRound1.setVisibility(View.GONE);
                    tvDownloadInfo1.setText(R.string.dowload_failed);
                }

                // These handlers call onDownloadItemClickListener directly, so
                // setOnDownloadItemClickListener must be called before a user can press a download
                // cell. A long press on the overlay or the retry icon reports the task, image and
                // item, while a tap on retry reports only the task.
                llyDownload1.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        onDownloadItemClickListener.onClick(bean, image, item);
                        return true;
                    }
                });
                imgRetry1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onDownloadItemClickListener.onRetry(bean);
                    }
                });
                imgRetry1.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        onDownloadItemClickListener.onClick(bean, image, item);
                        return true;
                    }
                });
            } else {
                // Without a task the overlay is hidden and the cell tag is an empty string instead
                // of a file path.
                llyDownload1.setVisibility(View.GONE);
                temRl.setTag("");
            }

        } else {
            // Hiding the cell alone would leave the old bitmap and tag on a reused ImageView, so
            // both are cleared.
            temRl.setVisibility(View.GONE);
            imageview1.setVisibility(View.INVISIBLE);
            watermark1.setVisibility(View.INVISIBLE);
            imageview1.setTag(null);
            imageview1.setImageBitmap(null);
        }
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null for every row; item data is reached through getList.
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public int getItemViewType(int position) {
        // Repeats the row walk from getView and must stay in step with it and with getCount, or a
        // recycled row could reach getView holding the other layout's holder.
        int startPosition = -1;
        int temp = 0;
        for (int i = 0; i < mList.size(); ++i) {
            Item item = mList.get(i);
            ++temp;
            if (temp == position + 1) {
                startPosition = -1;
                break;
            } else {
                if (item.mImageList != null) {
                    int size = item.mImageList.size();
                    temp += size / 3;
                    temp += size % 3 > 0 ? 1 : 0;

                    if (temp >= position + 1) {
                        startPosition = (position + 1 - temp + (size / 3) + (size % 3 > 0 ? 1 : 0) - 1) * 3;
                        break;
                    }
                }
            }
        }
        return startPosition < 0 ? TYPE_DATE : TYPE_IMAGE;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    public void setOnImageClickListener(OnClickListener onImageClickListener) {
        mImageViewOnClickListener = onImageClickListener;
    }

    public OnDownloadItemClickListener getOnDownloadItemClickListener() {
        return onDownloadItemClickListener;
    }

    public void setOnDownloadItemClickListener(OnDownloadItemClickListener onDownloadItemClickListener) {
        this.onDownloadItemClickListener = onDownloadItemClickListener;
    }

    /**
     * onClick fires on a long press of a download overlay or its retry icon, and onRetry on a tap
     * of the retry icon.
     */
    protected interface OnDownloadItemClickListener {
        void onClick(TaskBean taskBean, Image image, Item item);

        void onRetry(TaskBean taskBean);
    }

    /**
     * Holds the views of one row: temRl, temR2 and temR3 are the three cells of an image row, and
     * day is the header text of a date row; the fields for the other layout stay null.
     */
    static class ViewHolder {
        public RelativeLayout temRl;
        public RelativeLayout temR2;
        public RelativeLayout temR3;

        public TextView day;
    }
}

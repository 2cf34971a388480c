/*
 * Supplies list rows for media files, each with name, size, date, thumbnail and, once an upload
 * record exists, a progress bar, status text and an action button whose label follows the upload
 * state. getView reuses or inflates a row, tags it with its FileInfo and calls updateView.
 * updateView makes the adapter the click listener of every row's button and stores the FileInfo in
 * that button's tag, so onClick can hand the button to the listener given to setListener, which
 * reads the file from the tag. It keeps the caller's list itself rather than a copy.
 */
package com.calteza.annkevision.fileupdate.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.fileupdate.entity.FileInfo;
import com.calteza.annkevision.fileupdate.entity.ThumbCallback;
import com.calteza.annkevision.fileupdate.util.ThumbManager;
import com.calteza.annkevision.fileupdate.util.UploadFile;

import java.util.ArrayList;
import java.util.List;

public class ListThumbnailAdapter extends BaseAdapter implements View.OnClickListener{
    private LayoutInflater inflater;
    /**
     * Shares the caller's list after setFileList, so removeItem and outside changes affect the
     * same list.
     */
    private List<FileInfo> list = new ArrayList<FileInfo>();
    private ThumbManager thumdStore;
    /**
     * Taken once from the context and used for the button text colors.
     */
    private Resources resources = null;
    private ThumbCallback call;
    private Context context;
    /**
     * Stays null until setListener is called; button clicks are dropped while it is null.
     */
    private View.OnClickListener listener = null;

    public ListThumbnailAdapter(Context context, ThumbManager thumdStore, ThumbCallback call) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.thumdStore = thumdStore;
        this.call = call;
        this.context = context;
        resources = context.getResources();
    }

    /**
     * Stores the reference directly; passing null makes getCount return 0 and getView leave rows
     * unbound.
     */
    public synchronized void setFileList(List<FileInfo> fileList) {
        list = fileList;
    }
    
    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public synchronized int getCount() {
        return (null == list) ? 0 : list.size();
    }

    @Override
    public synchronized Object getItem(int position) {
        if (list == null) {
            return null;
        }
        return (position + 1 <= getCount()) ? list.get(position) : null;
    }
    
    /**
     * Removes the first entry equal to info through List.remove(Object), returning false when the
     * list is null or holds no such entry; the row stays on screen until notifyDataSetChanged.
     */
    public synchronized boolean removeItem(FileInfo info) {
        if(list != null) {
            return list.remove(info);
        }
        return false;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public synchronized View getView(int position, View convertView, ViewGroup parent) {
        View v;
        if (convertView != null) {
            v = convertView;
        } else {
            v = inflater.inflate(R.layout.list_item, null);
        }

        // Out-of-range positions return the view without rebinding it.
        if ((null != list) && (position < list.size())) {
            FileInfo info = list.get(position);
            v.setTag(info);
            updateView(info, v);
        }
        return v;
    }

    /**
     * Suppresses warnings for the deprecated Resources.getColor(int) and setBackgroundDrawable
     * calls below.
     */
    @SuppressWarnings("deprecation")
    public void updateView(FileInfo info, View v) {
        // Entries without an upload record show their name, size, date and image, with the
        // button, progress bar and waiting text hidden.
        if (info == null || v == null)
            return;
        // Holding the FileInfo's monitor keeps its upload fields consistent while the row is
        // drawn, for any thread that also synchronizes on it.
        synchronized (info) {
            // hide play icon
            v.findViewById(R.id.play_icon).setVisibility(View.INVISIBLE);
            ImageView imgae = (ImageView) v.findViewById(R.id.image);
            // 取消按钮
            Button button = (Button) v.findViewById(R.id.button);
            // Reset on every bind so a recycled row's button always refers to the FileInfo now
            // shown.
            button.setOnClickListener(this);
            button.setTag(info);
            button.setVisibility(info.uploadFile == null ? View.INVISIBLE : View.VISIBLE);
            // 进度条
            final ProgressBar bar = (ProgressBar) v.findViewById(R.id.list_uploading);
            // 文字
            final TextView wait = (TextView) v.findViewById(R.id.list_upload_wait);
            // 文件名称
            TextView name = (TextView) v.findViewById(R.id.name);
            // 文件大小
            final TextView size = (TextView) v.findViewById(R.id.fileSize);
            // 文件日期
            TextView date = (TextView) v.findViewById(R.id.fileDate);

            if (info.uploadFile == null) {
                bar.setVisibility(View.INVISIBLE);
                wait.setVisibility(View.INVISIBLE);
            }

            name.setText(info.getName());
            size.setText(info.getDisplaySize());
            date.setText(info.getDisplayDate());

            // 等待上传
            if (info.uploadFile != null && info.uploadFile.uploadState == UploadFile.UPLOAD_WAITTING_UPLOAD) {
                // Waiting rows show the waiting text with an enabled Cancel button; the progress
                // bar stays hidden until the upload starts.
                wait.setText(R.string.waiting_for_updading);
                
                button.setEnabled(true);
                button.setText(R.string.cancel);
                button.setTextColor(resources.getColor(R.color.auto_wifi_blue));

                button.setBackgroundResource(R.drawable.btn_r1_retry_selector);
                bar.setVisibility(View.INVISIBLE);
                wait.setVisibility(View.VISIBLE);
            }

            // Each block tests a different uploadState value, so at most one of these blocks runs
            // per bind.
            if (info.uploadFile != null && (info.uploadFile.uploadState == UploadFile.UPLOAD_UPLOADING
                    || info.uploadFile.uploadState == UploadFile.UPLOAD_UPLOAD_PREPARE)) {
                // 文件准备和正在上传都显示"取消"按钮、进度条为上传进度，不显示"等待上传"和"失败重试"
                if (info.uploadFile.isCancelAble()) {
                    // Cancel is only clickable while the upload record reports that it can be
                    // cancelled.
                    button.setEnabled(true);
                } else {
                    button.setEnabled(false);
                }

                button.setText(R.string.cancel);
                button.setTextColor(resources.getColor(R.color.auto_wifi_blue));

                button.setBackgroundResource(R.drawable.btn_r1_retry_selector);
                bar.setVisibility(View.VISIBLE);
                wait.setVisibility(View.INVISIBLE);
                // 进度更新
                bar.setProgress(info.uploadFile.getUploadPercent());
            }

            if (info.uploadFile != null && info.uploadFile.uploadState == UploadFile.UPLOAD_SUCCESS) {
                // 上传完成显示"已完成"字样、进度条隐藏、不显示"等待上传"和"失败重试"
                button.setEnabled(false);

                button.setText(R.string.finished);
                button.setTextColor(resources.getColor(R.color.gray_text));

                // Removing the background leaves only the gray Finished text, and the disabled
                // button ignores taps.
                button.setBackgroundDrawable(null);
                bar.setVisibility(View.INVISIBLE);
                wait.setVisibility(View.INVISIBLE);
            }

            if (info.uploadFile != null && info.uploadFile.uploadState == UploadFile.UPLOAD_FAILURE) {
                // 上传失败显示"失败重试"按钮，不显示“等待上传”和进度条
                button.setEnabled(true);

                button.setText(R.string.retry);
                button.setTextColor(resources.getColor(R.color.white));

                button.setBackgroundResource(R.drawable.btn_r1_upload_selector);
                bar.setVisibility(View.INVISIBLE);
                // The waiting text view is reused to show the failure message next to the Retry
                // button.
                wait.setVisibility(View.VISIBLE);
                wait.setText(R.string.r1_upload_failed);
            }

            // 正在取消
            if (info.uploadFile != null && info.uploadFile.uploadState == UploadFile.UPLOAD_CANCEL) {
                // While cancelling, the button is disabled and shows the cancelling label, with no
                // bar or status text.
                button.setEnabled(false);
                button.setBackgroundResource(R.drawable.btn_r1_upload_selector);
                button.setText(R.string.r1_cancel_ing);
                button.setTextColor(context.getResources().getColor(R.color.color_r1_cancel_color));

                bar.setVisibility(View.INVISIBLE);
                wait.setVisibility(View.INVISIBLE);
            }

            // 1: audio, 2: image, 3: video
            if (info.getType() == 1) {
                ((ImageView) v.findViewById(R.id.image)).setImageResource(R.drawable.music);
            } else if ((info.getType() == 2)
                    || (info.getType() == 3)) {
                // A null thumbnail falls back to default_img.
                Bitmap bm = thumdStore.getThumb(info.getPath(), info.getType(), info, call);
                if (null != bm) {
                    ((ImageView) v.findViewById(R.id.image)).setImageBitmap(bm);
                } else {
                    ((ImageView) v.findViewById(R.id.image)).setImageResource(R.drawable.default_img);
                }

                if (info.getType() == 3) {
                    // Only videos (type 3) bring back the play icon hidden at the start.
                    v.findViewById(R.id.play_icon).setVisibility(View.VISIBLE);
                }
            } else {
                // imgae is the same R.id.image view that the other branches look up again.
                imgae.setImageResource(R.drawable.default_img);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Forwards the clicked button itself; its tag holds the FileInfo set in updateView.
        if (listener != null) {
            listener.onClick(v);
        }
    }

}

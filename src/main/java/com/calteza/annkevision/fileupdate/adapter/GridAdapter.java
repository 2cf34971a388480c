/*
 * Supplies grid cells for a list of media files, each showing a thumbnail plus either a selection
 * mark or the file's upload status. getView reuses or inflates a cell, tags it with its FileInfo
 * and passes both to updateView, which can also be called on its own to refresh one visible cell.
 * Image and video thumbnails come from the shared ThumbManager, with a default picture whenever it
 * returns none. List access is synchronized on the adapter, while updateView locks the FileInfo
 * being drawn.
 */
package com.calteza.annkevision.fileupdate.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.fileupdate.entity.FileInfo;
import com.calteza.annkevision.fileupdate.entity.ThumbCallback;
import com.calteza.annkevision.fileupdate.util.ThumbManager;
import com.calteza.annkevision.fileupdate.util.UploadFile;

import java.util.ArrayList;
import java.util.List;

public class GridAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Owned by the adapter: setFileList copies entries in, so later changes to the caller's list
     * do not appear here.
     */
    private ArrayList<FileInfo> list =  new ArrayList<FileInfo>();
    private ThumbManager thumdStore;
    private ThumbCallback call;
    
    public GridAdapter(Context context, ThumbManager thumdStore,ThumbCallback call){
        this.list=new ArrayList<FileInfo>();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.thumdStore = thumdStore;
        this.call = call;
    }
    
    /**
     * Clears first and then adds the new entries, so a null argument leaves the grid empty; the
     * grid only redraws once notifyDataSetChanged is called.
     */
    public synchronized void setFileList(List<FileInfo> fileList){
        list.clear();
        if(null != fileList){
            list.addAll(fileList);
        } else {
            list.clear();
        }
    }
    

    @Override
    public synchronized int getCount() {
        return (null == list) ? 0 : list.size();
    }
    
    @Override
    public synchronized Object getItem(int position) {
        if(null == list){
            return null;
        }
        // position + 1 <= getCount() is the same test as position < getCount(); with 5 items,
        // position 5 returns null instead of throwing.
        return (position + 1 <= getCount()) ? list.get(position) : null;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public synchronized View getView(int position, View convertView, ViewGroup parent) {
        View v;
        if (convertView != null) {
            v = (RelativeLayout) convertView;
        } else {
            // Inflated with a null parent; the cast assumes the layout's root is a RelativeLayout.
            v = (RelativeLayout) inflater.inflate(R.layout.grid_item, null);
        }
        // A position past the end returns the view without rebinding it, keeping whatever a
        // recycled cell last showed.
        if((null != list) && (position < list.size())){
            FileInfo info = list.get(position);
            // The tag lets code holding only the view find which FileInfo it shows.
            v.setTag(info);
            updateView(info, v);
        }
        return v;
    }
    
    /**
     * Does nothing if either argument is null. Holding the FileInfo's monitor keeps its upload and
     * selection fields from changing mid-draw for any thread that also synchronizes on it.
     */
    public void updateView(FileInfo info, View v){
        if((null == info) || (null == v)){
            return;
        }
        
        synchronized (info) {
            //hide play icon
            v.findViewById(R.id.play_icon).setVisibility(View.INVISIBLE);
            final View tag = v.findViewById(R.id.tag);
            final TextView wait_tag = (TextView)v.findViewById(R.id.wait_tag);
            final View uploading_bar = v.findViewById(R.id.uploading_bar);
            
            if(null != info.uploadFile){
                // Each indicator is hidden first and the matching state then shows its own, so a
                // recycled cell never keeps an earlier state's indicator; a state matching none of
                // the checks leaves all three hidden.
                tag.setVisibility(View.INVISIBLE);
                wait_tag.setVisibility(View.INVISIBLE);
                uploading_bar.setVisibility(View.INVISIBLE);
                // states 1 and 2: upload in progress
                if (info.uploadFile.uploadState == UploadFile.UPLOAD_UPLOADING
                        || info.uploadFile.uploadState == UploadFile.UPLOAD_UPLOAD_PREPARE) {
                    // uploading_bar is cast to ProgressBar just below, so the layout must use one
                    // for that id.
                    uploading_bar.setVisibility(View.VISIBLE);
                    ((ProgressBar) uploading_bar).setProgress(info.uploadFile.getUploadPercent());
                }
                
                // waiting for upload
                if (info.uploadFile.uploadState == UploadFile.UPLOAD_WAITTING_UPLOAD) {
                    wait_tag.setVisibility(View.VISIBLE);
                    wait_tag.setText(R.string.waiting_for_updading);
                }
                
                // upload succeeded
                if (info.uploadFile.uploadState == UploadFile.UPLOAD_SUCCESS) {
                    tag.setVisibility(View.INVISIBLE);
                    wait_tag.setVisibility(View.VISIBLE);
                    wait_tag.setText(R.string.r1_upload_success);
                }
                
                // upload failed
                if (info.uploadFile.uploadState == UploadFile.UPLOAD_FAILURE) {
                    wait_tag.setVisibility(View.VISIBLE);
                    wait_tag.setText(R.string.r1_upload_failed);
                }
                // cancelling
                if (info.uploadFile.uploadState == UploadFile.UPLOAD_CANCEL) {
                    tag.setVisibility(View.INVISIBLE);
                }
            }else{
                uploading_bar.setVisibility(View.INVISIBLE);
                wait_tag.setVisibility(View.INVISIBLE);
                
                // With no upload record the selection mark is always visible; only its icon tells
                // selected from unselected.
                if(info.isSelected()){
                    tag.setVisibility(View.VISIBLE);
                    ((ImageView)tag).setImageResource(R.drawable.icn_select_sel);
                }else{
                    tag.setVisibility(View.VISIBLE);
                    ((ImageView)tag).setImageResource(R.drawable.icn_select);
                }
            }
            
            // 1: audio, 2: image, 3: video
            if(info.getType() == 1){
                ((ImageView) v.findViewById(R.id.image)).setImageResource(R.drawable.music);
            }else if((info.getType() == 2)||(info.getType() == 3)){
                // A null result shows default_img instead, so the cell always gets some image.
                Bitmap bm = thumdStore.getThumb(info.getPath(),info.getType(),info,call);
                if(null != bm){
                    ((ImageView) v.findViewById(R.id.image)).setImageBitmap(bm);
                }else{
                    ((ImageView) v.findViewById(R.id.image)).setImageResource(R.drawable.default_img);
                }
                
                if(info.getType() == 3){
                    // Only videos (type 3) get back the play icon that was hidden at the top.
                    v.findViewById(R.id.play_icon).setVisibility(View.VISIBLE);
                }
            }else{
                ((ImageView) v.findViewById(R.id.image)).setImageResource(R.drawable.default_img);
            }
        }
    }
  
}

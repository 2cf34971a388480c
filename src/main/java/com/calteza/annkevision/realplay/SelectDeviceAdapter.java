/*
 * List adapter that shows one row per camera, with its name, a locally stored cover image and an
 * offline label. Rows are recycled through a Holder kept in each view's tag, so the three child
 * views are looked up only when a row is first inflated. Online cameras show their local capture
 * if one exists and hide the offline label. Offline cameras show the label and no image.
 */
package com.calteza.annkevision.realplay;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.videogo.camera.CameraInfoEx;
import com.videogo.cameralist.CaptureManager;

import java.util.List;

/**
 * The adapter holds the caller's list directly, so any changes the caller makes to that list
 * appear the next time rows are built.
 */
public class SelectDeviceAdapter extends BaseAdapter {

    private Context mContext;
    private List<CameraInfoEx> mCameraInfoList;

    public SelectDeviceAdapter(Context context, List<CameraInfoEx> cameraInfoExs) {
        this.mContext = context;
        this.mCameraInfoList = cameraInfoExs;
    }

    /**
     * A null list counts as empty, so the ListView asks for no rows.
     */
    @Override
    public int getCount() {
        return (mCameraInfoList==null?0:mCameraInfoList.size());
    }

    /**
     * No null check here; it is only reached for positions below getCount.
     */
    @Override
    public Object getItem(int i) {
        return mCameraInfoList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * A fresh row is inflated and tagged with a new Holder; a recycled row reuses the Holder
     * already in its tag.
     */
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        Holder mHolder = null;
        if (view == null) {
            mHolder = new Holder();
            // Inflated without a parent.
            view = LayoutInflater.from(mContext).inflate(R.layout.select_device_adapter, null);
            mHolder.mCameraCover = (ImageView) view.findViewById(R.id.image_view);
            mHolder.mCameraNameTv = (TextView) view.findViewById(R.id.camera_name_tv);
            mHolder.mCameraOffLineTv = (TextView) view.findViewById(R.id.camera_offline_tv);
            view.setTag(mHolder);
        } else {
            mHolder = (Holder) view.getTag();
        }
        CameraInfoEx mCameraInfoEx = mCameraInfoList.get(position);

        mHolder.mCameraNameTv.setText(mCameraInfoEx.getCameraName());

        // Clearing first stops a recycled row from keeping the previous camera's image when this
        // camera has no capture or is offline.
        mHolder.mCameraCover.setImageDrawable(null);
        if (mCameraInfoEx.isOnline()) {
            // Only online cameras load their local capture; a null result leaves the cover empty.
            Bitmap mBitmap = CaptureManager.getInstance().getLocalImage(mCameraInfoEx, false);
            if (mBitmap != null)
                mHolder.mCameraCover.setImageBitmap(mBitmap);
            mHolder.mCameraOffLineTv.setVisibility(View.GONE);
        } else {
            mHolder.mCameraOffLineTv.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Caches the row's child views so recycled rows skip the findViewById lookups.
     */
    class Holder {
        ImageView mCameraCover;
        TextView mCameraNameTv;
        TextView mCameraOffLineTv;
    }
}

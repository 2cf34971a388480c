/*
 * Shows one row per camera, with the camera's name and either its locally stored capture image or
 * an offline label. Each row is inflated once and then reused through a holder kept in the view
 * tag, so getView sets every field again on each call. The constructor keeps the list object it is
 * given, so later changes to that same list reach getCount and getView.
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

public class SelectFullDeviceAdapter extends BaseAdapter {
    private Context mContext;
    private List<CameraInfoEx> mCameraInfoList;
    public SelectFullDeviceAdapter(Context context,List<CameraInfoEx> list){
        mContext = context;
        mCameraInfoList = list;
    }
    /**
     * 设备数量<br>
     */
    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows.
        return mCameraInfoList == null ? 0 : mCameraInfoList.size();
    }
    /**
     * 获取数据项<br>
     */
    @Override
    public Object getItem(int position) {
        return mCameraInfoList.get(position);
    }
    /**
     * 获取项id<br>
     */
    @Override
    public long getItemId(int position) {
        // Row ids are positions, so an id does not stay with a camera if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        final Holder mHolder;
        if (convertView == null) {
            mHolder = new Holder();
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.select_full_device_adapter,  null);
            mHolder.mCameraCover = (ImageView) convertView.findViewById(R.id.image_view);
            mHolder.mCameraNameTv = (TextView) convertView.findViewById(R.id.camera_name_tv);
            mHolder.mCameraOffLineTv = (TextView) convertView.findViewById(R.id.camera_offline_tv);
            // The holder is cached on the row, so a recycled row skips the findViewById lookups.
            convertView.setTag(mHolder);
        } else {
            mHolder = (Holder) convertView.getTag();
        }
        CameraInfoEx mCameraInfoEx = mCameraInfoList.get(position);
        mHolder.mCameraNameTv.setText(mCameraInfoEx.getCameraName());

        // Both branches set the cover and the offline label, because a recycled row may still show
        // the previous camera's state.
        if (mCameraInfoEx.isOnline()) {
            // Only online cameras load a cover. The image is cleared when no local capture is returned.
            Bitmap mBitmap = CaptureManager.getInstance().getLocalImage(mCameraInfoEx, false);
            mHolder.mCameraCover.setImageBitmap(mBitmap);
            mHolder.mCameraOffLineTv.setVisibility(View.GONE);
        } else {
            mHolder.mCameraCover.setImageBitmap(null);
            mHolder.mCameraOffLineTv.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class Holder {
        ImageView mCameraCover;
        TextView mCameraNameTv;
        TextView mCameraOffLineTv;
    }
}

/*
 * Shows two camera lists in one list view: bound cameras first, then connectable cameras, each
 * preceded by a title row that appears only when its list is non-empty. getCount, getItem and
 * getItemViewType all use one position scheme derived from the two list sizes, and getView and the
 * click listener look up rows through them. Each item row's icon stores its row position as a tag,
 * so a tap maps back to a camera and is reported through OnBindListener with its sub-serial and an
 * operation code. Both lists start null, so no rows appear until setCameraList is called.
 */
package com.calteza.annkevision.devicemgt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.videogo.restful.bean.resp.BindCameraItem;
import com.videogo.restful.bean.resp.ConnectCameraItem;

import java.util.List;

public class ConnectBindCameraAdapter extends BaseAdapter {

    /**
     * These are the row view types. ListView recycles a view only for a row of the same type, so
     * title and item rows keep the setup done when they were first inflated.
     */
    private static final int TYPE_BIND_TITLE = 0;

    private static final int TYPE_CONNECT_TITLE = 1;

    private static final int TYPE_BIND_ITEM = 2;

    private static final int TYPE_CONNECT_ITEM = 3;

    /**
     * This must stay one past the highest type value, because getViewTypeCount returns it and
     * ListView requires every type to be below that count.
     */
    private static final int TYPE_MAX_COUNT = TYPE_CONNECT_ITEM + 1;

    private final Context mContext;

    private List<ConnectCameraItem> mConnectCameras;

    private List<BindCameraItem> mBindCameras;

    /**
     * It is called without a null check when an item icon is tapped, so it must be non-null
     * whenever item rows are shown.
     */
    private OnBindListener mOnBindListener;

    public ConnectBindCameraAdapter(Context context, OnBindListener listener) {
        mContext = context;
        mOnBindListener = listener;
    }

    /**
     * This keeps references to the given lists without copying them. Nothing here calls
     * notifyDataSetChanged, so the caller must do so after changing the lists.
     */
    public void setCameraList(List<ConnectCameraItem> connectCameras,
            List<BindCameraItem> bindCameras) {
        mConnectCameras = connectCameras;
        mBindCameras = bindCameras;
    }

    @Override
    public int getCount() {
        // Each non-empty list adds its size plus one title row. For 2 bound and 3 connectable
        // cameras the count is 3 + 4 = 7; with both lists empty or null it is 0.
        int count = 0;
        if (mBindCameras != null && mBindCameras.size() > 0) {
            count += mBindCameras.size() + 1;
        }
        if (mConnectCameras != null && mConnectCameras.size() > 0) {
            count += mConnectCameras.size() + 1;

        }
        return count;
    }

    @Override
    public Object getItem(int position) {

        Object obj = null;
        // With B bound and C connectable cameras, position 0 is the bound title, 1..B are bound
        // cameras, B+1 is the connectable title and B+2..B+1+C are connectable cameras. Title rows
        // and out-of-range positions return null.
        if (mBindCameras != null && mBindCameras.size() > 0){
            // 去除绑定列表头部（0）
            if (position != 0) {
                //绑定摄像机
                if (position <= mBindCameras.size()) {
                    obj = mBindCameras.get(position - 1);
                } else {
                    // 连接摄像机
                    if(mConnectCameras != null && mConnectCameras.size() > 0) {
                        //除去连接列表的头及越界位置
                        if(position != mBindCameras.size() + 1 && position <= mBindCameras.size() + 1 + mConnectCameras.size()){
                            // This subtracts the bound block and both titles. With B = 2, position
                            // 4 gives index 4 - 1 - 3 = 0, the first connectable camera.
                            int index = position - 1 - (mBindCameras.size() + 1);
                            obj = mConnectCameras.get(index);
                        }
                    }
                }
            }
        }else{
            //未绑定摄像机去除头部（0）
            if(mConnectCameras != null && mConnectCameras.size() > 0 && position != 0 && position <= mConnectCameras.size()){
                // With no bound cameras, the connectable title takes position 0, so the item index
                // is position - 1.
                obj = mConnectCameras.get(position - 1);
            }
        }
        return obj;
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id, so an id follows the row rather than the camera.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // This follows getItem's position scheme. Any position left unmatched, including
        // out-of-range ones, keeps TYPE_BIND_TITLE.
        int type = TYPE_BIND_TITLE;
        if (mBindCameras != null && mBindCameras.size() > 0){
            // 去除绑定列表头部（0）
            if (position != 0) {
                //绑定摄像机
                if (position <= mBindCameras.size()) {
                    type = TYPE_BIND_ITEM;
                } else {
                    // 连接摄像机
                    if(mConnectCameras != null && mConnectCameras.size() > 0) {
                        //连接列表的头
                        if(position == mBindCameras.size() + 1){
                            type = TYPE_CONNECT_TITLE;
                        }else if(position <= mBindCameras.size() + 1 + mConnectCameras.size()){
                            type = TYPE_CONNECT_ITEM;
                        }
                    }
                }
            }
        }else{
            //未绑定摄像机去除头部（0）
            if(mConnectCameras != null && mConnectCameras.size() > 0){
                // Without bound cameras, the first row is the connectable title instead of the
                // bound-title default.
                if (position == 0) {
                    type = TYPE_CONNECT_TITLE;
                } else if(position <= mConnectCameras.size()){
                    type = TYPE_CONNECT_ITEM;
                }
            }
        }
        return type;
    }

    static class ViewHolder {
        public TextView cameraTv;
        public ImageView bindIv;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        Object item = null;
        int type = getItemViewType(position);
        // Every type inflates the same layout; the type decides the title text, the icon and
        // whether the icon is hidden. Title rows hide the icon and get no click listener.
        if (convertView == null) {
            holder = new ViewHolder();
            switch (type) {
                case TYPE_BIND_TITLE:
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.connect_bind_camere_list_item, parent, false);
                    holder.cameraTv = (TextView) convertView.findViewById(R.id.camera_name);
                    holder.bindIv = (ImageView) convertView.findViewById(R.id.bind_iv);
                    holder.cameraTv.setText(R.string.bind_camera);
                    holder.bindIv.setVisibility(View.GONE);
                    break;
                case TYPE_BIND_ITEM:
                    item = getItem(position);
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.connect_bind_camere_list_item, parent, false);
                    holder.cameraTv = (TextView) convertView.findViewById(R.id.camera_name);
                    holder.bindIv = (ImageView) convertView.findViewById(R.id.bind_iv);
                    // getItem returns null for a position outside the lists, and then the name is
                    // left as inflated.
                    if(item != null && item instanceof BindCameraItem){
                        BindCameraItem bindCameraItem = (BindCameraItem)item;
                        holder.cameraTv.setText(bindCameraItem.getDevSubSerial());
                    }
                    // Bound rows show a delete icon and connectable rows an add icon. Both use the
                    // shared listener, which tells them apart by view type.
                    holder.bindIv.setImageResource(R.drawable.del_sel);
                    holder.bindIv.setOnClickListener(mOnClickListener);
                    break;
                case TYPE_CONNECT_TITLE:
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.connect_bind_camere_list_item, parent, false);
                    holder.cameraTv = (TextView) convertView.findViewById(R.id.camera_name);
                    holder.bindIv = (ImageView) convertView.findViewById(R.id.bind_iv);
                    holder.cameraTv.setText(R.string.connect_camera);
                    holder.bindIv.setVisibility(View.GONE);
                    break;
                case TYPE_CONNECT_ITEM:
                    item = getItem(position);
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.connect_bind_camere_list_item, parent, false);

                    holder.cameraTv = (TextView) convertView.findViewById(R.id.camera_name);
                    holder.bindIv = (ImageView) convertView.findViewById(R.id.bind_iv);
                    if(item != null && item instanceof ConnectCameraItem){
                        ConnectCameraItem connectCameraItem = (ConnectCameraItem)item;
                        holder.cameraTv.setText(connectCameraItem.getDeviceSubSerial());
                    }
                    holder.bindIv.setImageResource(R.drawable.add_camera);
                    holder.bindIv.setOnClickListener(mOnClickListener);

                    break;
                default:
                    break;
            }
            // The ViewHolder is stored as the tag so a recycled view skips the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            // Only the camera name is refreshed here. The icon, its visibility and its listener
            // were set at inflation and still fit, since a recycled view comes from a row of the
            // same type. Title rows get null from getItem and keep their title text.
            holder = (ViewHolder) convertView.getTag();
            // 复用的视图需要刷新摄像机序列号
            item = getItem(position);
            if (item instanceof BindCameraItem) {
                holder.cameraTv.setText(((BindCameraItem) item).getDevSubSerial());
            } else if (item instanceof ConnectCameraItem) {
                holder.cameraTv.setText(((ConnectCameraItem) item).getDeviceSubSerial());
            }
        }
        // This is set on every call, for both inflated and recycled views, so the tag always holds
        // the row's current position for the click listener.
        holder.bindIv.setTag(position);
        return convertView;
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // The position written in getView is read back, and the type and item are resolved
            // again against the current lists.
            int position = (Integer) v.getTag();
            Object item = null;
            switch (getItemViewType(position)) {
                case TYPE_BIND_TITLE:
                    break;
                case TYPE_BIND_ITEM:
                    item = getItem(position);
                    if(item != null && item instanceof BindCameraItem){
                        BindCameraItem bindItem = (BindCameraItem)item;
                        // Bound cameras are reported with operation code 2, and connectable
                        // cameras below with 1.
                        mOnBindListener.onBind(bindItem.getDevSubSerial(), 2);
                    }
                    break;
                case TYPE_CONNECT_TITLE:
                    break;
                case TYPE_CONNECT_ITEM:
                    item = getItem(position);
                    if(item != null){
                        if(item instanceof ConnectCameraItem){
                            ConnectCameraItem connectItem = (ConnectCameraItem)item;
                            mOnBindListener.onBind(connectItem.getDeviceSubSerial(), 1);
                        }

                    }
                    break;
            }
        }
    };

    /**
     * The listener for bind
     */
    public interface OnBindListener {
        /**
         * subSerial is the sub-serial of the tapped row's camera. bindOpt is 1 for a connectable
         * camera row and 2 for a bound camera row.
         */
        void onBind(String subSerial, int bindOpt);
    }

}

/*
 * Binds a list of DeviceInfoEx entries to rows that show the device name, an icon loaded from a
 * URL and a masked password field of at most 16 characters. The host passes the list in with
 * setList and calls setKeyboardStatus as the soft keyboard shows or hides. Typed text is copied
 * into the device through setUpgradeInputPwd only while that flag is true. Touching a password
 * field records its row in mIndex, and the next bind of that row attaches the saving watcher and
 * requests focus there.
 */
package com.calteza.annkevision.deviceupgrade;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.videogo.device.DeviceInfoEx;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class DeviceInputPwdAdapter extends BaseAdapter {

    private final Context mContext;
    private ImageLoader mImageLoader = null;
    private List<DeviceInfoEx> mInputPwdDeviceList = null;
    /**
     * Row whose password field last got a touch release; -1 until any field is touched. Only that
     * row gets the saving text watcher and focus when it is bound again.
     */
    private int mIndex = -1;
    /**
     * Set by the host to mirror the soft keyboard state; edits are written into the device only
     * while this is true.
     */
    private boolean mKeyboardStatus = false;

    public DeviceInputPwdAdapter(Context context) {
        mContext = context;
        mImageLoader = ImageLoader.getInstance();
    }

    /**
     * 清空图片缓存
     */
    public void clearImageCache() {
        // Clears only the shared loader's in-memory bitmap cache; files cached on disk are kept.
        mImageLoader.clearMemoryCache();
    }

    public void setList(List<DeviceInfoEx> inputPwdDeviceList) {
        // The list is held by reference, so later changes to it show after notifyDataSetChanged; a
        // null list shows no rows.
        mInputPwdDeviceList = inputPwdDeviceList;
    }

    @Override
    public int getCount() {
        return mInputPwdDeviceList != null ? mInputPwdDeviceList
                .size() : 0;
    }

    @Override
    public DeviceInfoEx getItem(int position) {
        // A null list or an out-of-range position yields null, which getView treats as a row with
        // no name, icon or stored password.
        return mInputPwdDeviceList != null && position >= 0
                && position < mInputPwdDeviceList.size() ?
                mInputPwdDeviceList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so no listener or
        // focus from an earlier row carries over.
        ViewHolder holder = new ViewHolder();
        convertView = LayoutInflater.from(mContext).inflate(
                R.layout.device_input_pwd_item, parent, false);
        holder.itemIv = (ImageView) convertView.findViewById(R.id.item_icon);
        holder.nameTv = (TextView) convertView.findViewById(R.id.device_name_tv);
        holder.inputPwdEt = (EditText) convertView.findViewById(R.id.new_password_et);
        holder.inputPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());

        // Caps input at 16 characters; longer pasted text is cut to its first 16.
        InputFilter[] filters = {new InputFilter.LengthFilter(16)};
        holder.inputPwdEt.setFilters(filters);

        convertView.setTag(holder);

        // The icon stays hidden and untagged until a load for this row's URL completes; rows
        // without a URL keep it hidden.
        holder.itemIv.setVisibility(View.INVISIBLE);
        holder.itemIv.setImageDrawable(null);
        holder.itemIv.setTag(null);

        DeviceInfoEx upgradeDeviceInfoEx = getItem(position);
        holder.inputPwdEt.setTag(Integer.valueOf(position));
        if (upgradeDeviceInfoEx != null) {
            holder.nameTv.setText(upgradeDeviceInfoEx.getDeviceName());
            String picUrl = upgradeDeviceInfoEx.getPicUrl();
            if (!TextUtils.isEmpty(picUrl)) {
                holder.itemIv.setTag(picUrl);
                // Tagging the view with the URL before loading lets the callback reject a bitmap
                // whose URL no longer matches this view.
                mImageLoader.cancelDisplayTask(holder.itemIv);
                // 显示图片的配置
                DisplayImageOptions options =
                        new DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .cacheOnDisk(true)
                                .considerExifParams(true)
                                .build();
                mImageLoader.displayImage(picUrl, holder.itemIv, options,
                        mImgCallback);
            }
        }
        holder.inputPwdEt.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the release of a touch marks the row; returning false leaves normal focus
                // and cursor handling to the EditText.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mIndex = position;
                }
                return false;
            }
        });
        holder.inputPwdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The stored password is restored before the saving watcher is attached below, so this
        // setText is not written back into the device; the cursor goes to the end of the text.
        if (upgradeDeviceInfoEx != null && upgradeDeviceInfoEx.getUpgradeInputPwd() != null) {
            String inputPwd = upgradeDeviceInfoEx.getUpgradeInputPwd();
            holder.inputPwdEt.setText(inputPwd);
            holder.inputPwdEt.setSelection(inputPwd.length());
        } else {
            holder.inputPwdEt.setText("");
            holder.inputPwdEt.setSelection(0);
        }
        holder.inputPwdEt.clearFocus();
        // For the last touched row, a watcher saves each edit into the device found at mIndex,
        // which is looked up again on every change, and the field takes focus so typing continues
        // after the row is rebuilt.
        if (mIndex != -1 && mIndex == position) {
            holder.inputPwdEt.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (mKeyboardStatus) {
                        DeviceInfoEx device = getItem(mIndex);
                        if (device != null) {
                            device.setUpgradeInputPwd(s.toString());
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            holder.inputPwdEt.requestFocus();
        }
        return convertView;
    }

    public void setKeyboardStatus(boolean status) {
        mKeyboardStatus = status;
    }

    public boolean getKeyboardStatus() {
        return mKeyboardStatus;
    }

    /**
     * 图片加载监听器
     */
    private final ImageLoadingListener mImgCallback =
            new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // The tag check drops a load whose URL differs from the one the view is now
                    // tagged with; on a match the hidden icon is filled and made visible.
                    if (view != null && view instanceof ImageView && loadedImage != null) {
                        ImageView imgView = (ImageView) view;
                        if (TextUtils.equals(imageUri, (String) imgView.getTag())) {
                            imgView.setImageBitmap(loadedImage);
                            imgView.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            };

    static class ViewHolder {
        ImageView itemIv;
        TextView nameTv;
        EditText inputPwdEt;
    }

}

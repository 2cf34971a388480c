/*
 * Lets the user choose a camera for a screen slot and returns the choice to the caller. The
 * activity loads all cameras from CameraManager and drops those whose IDs appear in the list
 * passed in the intent. It then shows the rest, or a no-data layout when nothing is left. Picking
 * a row returns its device serial and channel number together with the screen index that came in.
 * The refresh button reloads and filters again.
 */
package com.calteza.annkevision.realplay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calteza.annkevision.R;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.main.RootActivity;
import com.videogo.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class SelectDeviceInfoActivity extends RootActivity implements AdapterView.OnItemClickListener,View.OnClickListener {
    private ListView mDeviceList;
    private Button refreshBtn;
    private LinearLayout noDataLayout;
    private LinearLayout exceptionLayout;
    private SelectDeviceAdapter mSelectDeviceAdapter;
    /**
     * Loaded by isCameraException on each refresh. After filtering, its contents are replaced in
     * place and it becomes the adapter's list, so row positions index straight into it.
     */
    private List<CameraInfoEx> mCameraInfoList = null;
    /**
     * Cameras passed in by the caller to be excluded; may be null, in which case nothing is
     * excluded.
     */
    private List<CameraInfoEx> mCameraInfoExs;
    /**
     * Defaults to 0 when absent and is sent back unchanged with the selection.
     */
    private int screenIndex;
    private TitleBar mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_device_layout);
        initUi();
        initListener();
    }

    private void initListener() {
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectDeviceInfoActivity.this.onBackPressed();
            }
        });
    }

    private void initUi() {
        screenIndex = getIntent().getIntExtra("screen_index", 0);
        // The cast requires the caller to have put an ArrayList in this extra.
        mCameraInfoExs = (ArrayList<CameraInfoEx>) getIntent().getSerializableExtra("cameraInfoEx");
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(R.string.select_channel);
        refreshBtn = (Button) findViewById(R.id.refresh_btn);
        refreshBtn.setOnClickListener(this);
        noDataLayout = (LinearLayout) findViewById(R.id.no_data_layout);
        exceptionLayout = (LinearLayout) findViewById(R.id.exception_layout);
        mDeviceList = (ListView) findViewById(R.id.device_list);
        refresh();
    }


    /**
     * Switches between three layouts: exception, no data and the device list. Exactly one of them
     * is visible after each call.
     */
    private void refresh() {
        // This call also reloads mCameraInfoList. It always returns false, so the branches below
        // are the ones that run.
        if (isCameraException()) {
            mDeviceList.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
            exceptionLayout.setVisibility(View.VISIBLE);
        } else if (mCameraInfoList == null || mCameraInfoList.size() == 0) {
            mDeviceList.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            exceptionLayout.setVisibility(View.GONE);
        } else {
            mDeviceList.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            exceptionLayout.setVisibility(View.GONE);
            // For example, cameras [A, B, C] with [B] passed in give [A, C]. An empty result falls
            // through to the no-data layout.
            List<CameraInfoEx> tmpList = filterCameraInfoEx();
            if (tmpList != null && tmpList.size() != 0) {
                // Replaces the list in place with the filtered cameras so that the adapter and
                // onItemClick both see the same entries.
                mCameraInfoList.clear();
                mCameraInfoList.addAll(tmpList);
                // A new adapter is set on each refresh, and it wraps the same list object.
                mSelectDeviceAdapter = new SelectDeviceAdapter(this, mCameraInfoList);
                mDeviceList.setAdapter(mSelectDeviceAdapter);
                mDeviceList.setOnItemClickListener(this);
            } else {
                mDeviceList.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
                exceptionLayout.setVisibility(View.GONE);
            }
        }
    }

    /** Returns the cameras that are not already in the passed-in selection. */
    private List<CameraInfoEx> filterCameraInfoEx() {
        List<CameraInfoEx> mCameraInfos = null;
        if (mCameraInfoList == null) {
            mCameraInfos = null;
        } else if (mCameraInfoExs == null) {
            // a copy, since the caller clears mCameraInfoList before adding the result back
            mCameraInfos = new ArrayList<CameraInfoEx>(mCameraInfoList);
        } else {
            mCameraInfos = new ArrayList<CameraInfoEx>();
            int sourceSize = mCameraInfoList.size(), includeSize = mCameraInfoExs.size();
            // Compares each loaded camera against every passed-in camera by camera ID. The first
            // match marks the camera as excluded; each unmatched camera is kept in its original
            // order.
            for (int i = 0; i < sourceSize; i++) {
                CameraInfoEx mSourceCameraInfoEx = mCameraInfoList.get(i);
                boolean contain = false;
                for (int j = 0; j < includeSize; j++) {
                    String cameraId = mSourceCameraInfoEx.getCameraID();
                    if (cameraId.equals(mCameraInfoExs.get(j).getCameraID())) {
                        contain = true;
                        break;
                    }
                }
                if (!contain) {
                    mCameraInfos.add(mSourceCameraInfoEx);
                }
            }

        }

        return mCameraInfos;
    }

    /**
     * Loads the current camera list as a side effect, so refresh must call it before reading
     * mCameraInfoList.
     */
    private boolean isCameraException() {
        mCameraInfoList=CameraManager.getInstance().getCameraList();
        return false;
    }

    /**
     * The position maps onto mCameraInfoList because that list holds exactly the filtered rows the
     * adapter shows.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // Returns RESULT_OK with the device serial, channel number and the screen index that came
        // in, then closes.
        CameraInfoEx mCameraInfoEx = mCameraInfoList.get(position);
        intent.putExtra("deviceSerial", mCameraInfoEx.getDeviceID());
        intent.putExtra("channelNo", mCameraInfoEx.getChannelNo());
        intent.putExtra("screen_index", screenIndex);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Only the refresh button is handled; it reloads and refilters the whole list.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.refresh_btn:
                refresh();
                break;
            default:
                break;
        }
    }
}

/*
 * Shows either a list of zone (defend) types or a list of detector types for one alarm-host zone,
 * and lets the user pick one. onCreate reads the mode, zone id and current type id from the intent
 * and creates the presenter for that mode. It then fills the list from the LocalInfo cache, or
 * asks the presenter to fetch it. The presenter answers through the contract View methods.
 * getTypeListSuccess turns a comma-separated id string into rows and caches them, setTypeSuccess
 * moves the selection mark, and loadingMode switches between the loading, content and failure
 * panels. Back returns the last confirmed type id to the caller.
 */
package com.calteza.annkevision.pre.alarmhost.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calteza.annkevision.R;
import com.calteza.annkevision.pre.BaseActivity;
import com.calteza.annkevision.pre.alarmhost.adapter.DefendTypeSelectAdapter;
import com.videogo.pre.http.bean.device.transmission.alarmhost.GetDefendAreaTypeListResp;
import com.videogo.pre.http.bean.device.transmission.alarmhost.GetDetectorTypeListResp;
import com.videogo.pre.model.device.alarmhost.DefendTypeInfo;
import com.videogo.util.LocalInfo;
import com.videogo.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * As the adapter's detail listener it shows a description panel, and as the list's item listener
 * it asks the presenter to change the zone's type.
 */
public class DetOrDefTypeSelectActivity extends BaseActivity implements DefendTypeSelectAdapter.OnDefendTypeDetailListener, AdapterView.OnItemClickListener, DetOrDefTypeSelectActivityContract.View {
    /**
     * These two values are read from the "com.videogo.EXTRA_DEFEND_TYPE" extra. They also choose
     * the adapter mode and the LocalInfo cache key.
     */
    public static final int DETECTOR_TYPE = 1;
    public static final int DEFEND_TYPE = 0;

    @Bind(R.id.title_bar)
    TitleBar mTitleBar;
    @Bind(R.id.detector_type_lv)
    ListView mDetectorTypeLv;
    @Bind(R.id.name_tv)
    TextView mNameTv;
    @Bind(R.id.detail_tv)
    TextView mDetailTv;
    @Bind(R.id.close_iv)
    ImageView mCloseIv;
    @Bind(R.id.detector_detail)
    RelativeLayout mDetectorDetailLayout;
    @Bind(R.id.loading_layout)
    LinearLayout mLoadingLayout;
    @Bind(R.id.refresh_loading_tv)
    TextView mRefreshLoadingTv;
    @Bind(R.id.loading_fail)
    LinearLayout mLoadingFailLayout;
    @Bind(R.id.main_load_layout)
    RelativeLayout mMainLoadLayout;
    @Bind(R.id.main_content_layout)
    FrameLayout mMainContentLayout;


    private DefendTypeSelectAdapter defendTypeSelectAdapter;

    /**
     * Overwritten in initData. Bundle.getInt returns 0 (DEFEND_TYPE) when the extra is absent.
     */
    private int type = DETECTOR_TYPE;
    /**
     * The adapter is built on this same list, so it is only changed in place (clear, add, addAll).
     * Reassigning it would leave the adapter showing the old list.
     */
    private List<DefendTypeInfo> defendTypeInfoList = new ArrayList<DefendTypeInfo>();
    /**
     * The type id currently applied to the device. Each row's id is compared with it to set the
     * selection mark, and it is handed back on back press.
     */
    private String mCurrentType = null;
    private String deviceSerial;
    /**
     * Zone index taken from the "com.videogo.EXTRA_DEFEND_ID" extra and passed unchanged to
     * setType.
     */
    private int zondId;
    private DetOrDefTypeSelectActivityContract.Presenter mPresenter;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.defend_type_select);
        ButterKnife.bind(this);
        // initData must run before initAdapter, because initAdapter uses type, deviceSerial,
        // mCurrentType and mPresenter. ButterKnife.bind must come first so that mDetectorTypeLv
        // and mTitleBar are set.
        initData();
        initAdapter();
        initTitleBar();

    }

    public void initData() {
        Bundle bundle = getIntent().getExtras();
        type = bundle.getInt("com.videogo.EXTRA_DEFEND_TYPE");

        // The serial comes from the LocalInfo singleton, not from the intent.
        deviceSerial = LocalInfo.getInstance().getDeviceSerial();
        zondId = bundle.getInt("com.videogo.EXTRA_DEFEND_ID");
        mCurrentType = bundle.getString("com.videogo.EXTRA_DEFEND_TYPE_ID");
        // Any mode other than DEFEND_TYPE gets the detector presenter.
        if (type == DEFEND_TYPE) {
            mPresenter = new DefendTypeSelectActivityPresenter(this);
        } else {
            mPresenter = new DetectorTypeSelectActivityPresenter(this);
        }
    }

    public void initTitleBar() {
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        if (type == DEFEND_TYPE) {
            mTitleBar.setTitle(getResources().getString(R.string.host_defend_type));
        } else {
            mTitleBar.setTitle(getResources().getString(R.string.host_detector_type));
        }
    }

    @Override
    public void onBackPressed() {

        // The result is always RESULT_CANCELED and carries mCurrentType, so the caller must read
        // the extra whatever the code. Only setTypeSuccess changes mCurrentType, so after a failed
        // change the original id is returned.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("com.videogo.EXTRA_CALLBACK_DEFEND_TYPE", mCurrentType);
        intent.putExtras(bundle);
        setResult(RESULT_CANCELED, intent);
        super.onBackPressed();
    }

    public void initAdapter() {
        defendTypeSelectAdapter = new DefendTypeSelectAdapter(this, defendTypeInfoList, type);
        defendTypeSelectAdapter.setOnDefendTypeDetailListener(this);
        mDetectorTypeLv.setAdapter(defendTypeSelectAdapter);
        mDetectorTypeLv.setOnItemClickListener(this);
        // The cache is keyed by serial and mode. On a hit no request is made, and the selection
        // flags are recomputed from mCurrentType instead of trusting the flags stored with the
        // cached items.
        if(LocalInfo.getInstance().getDetOrDefList(deviceSerial, type) != null){

            List<DefendTypeInfo> list = LocalInfo.getInstance().getDetOrDefList(deviceSerial, type);
            defendTypeInfoList.addAll(list);
            for (DefendTypeInfo defendTypeInfo : defendTypeInfoList) {
                defendTypeInfo.setSelect(defendTypeInfo.getId().equals(mCurrentType));
            }
            defendTypeSelectAdapter.notifyDataSetChanged();
        }else{
            // On a miss the presenter fetches the list and later calls getTypeListSuccess or
            // getTypeListFail.
            mPresenter.getTypeList(deviceSerial);
        }

    }


    @Override
    public void onDefendTypeDetailClick(String name, String detail) {

        // Fades the description panel in from alpha 0 to 1 over 200 ms.
        AlphaAnimation anim = new AlphaAnimation(0, 1);
        anim.setDuration(200);
        mDetectorDetailLayout.setAnimation(anim);
        mDetectorDetailLayout.setVisibility(View.VISIBLE);
        mNameTv.setText(name);
        mDetailTv.setText(detail);
    }

    @OnClick({R.id.refresh_loading_tv, R.id.close_iv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.refresh_loading_tv:
                // The refresh text sits in the failure panel, so this retries the same fetch that
                // initAdapter started.
                mPresenter.getTypeList(deviceSerial);
                break;
            case R.id.close_iv:
                // Fades the panel out over 200 ms, then removes it from the layout with GONE.
                AlphaAnimation anim = new AlphaAnimation(1, 0);
                anim.setDuration(200);
                mDetectorDetailLayout.setAnimation(anim);
                mDetectorDetailLayout.setVisibility(View.GONE);
                break;
       }
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes defendTypeInfoList directly, which holds because the adapter shows
        // that same list. The mark is not moved here; it moves only when setTypeSuccess arrives.
        mPresenter.setType(deviceSerial,defendTypeInfoList.get(position).getId(), zondId);
    }

    @Override
    public void getTypeListSuccess(Object obj) {
        // Clearing first keeps a retried fetch from appending duplicate rows.
        defendTypeInfoList.clear();
        if (obj instanceof GetDefendAreaTypeListResp) {
            GetDefendAreaTypeListResp getDefendAreaTypeListResp = (GetDefendAreaTypeListResp) obj;
            // For example, "instantZone,delayZone" gives two rows with ids "instantZone" and
            // "delayZone" and their localized names. An id that getDefendTypeById does not know
            // gets a null name.
            String defendTypeArrayReal[] = getDefendAreaTypeListResp.zoneType.split(",");
            for (int i = 0; i < defendTypeArrayReal.length; i++) {
                DefendTypeInfo defendTypeInfo = new DefendTypeInfo();
                defendTypeInfo.setName(getDefendTypeById(defendTypeArrayReal[i]));
                defendTypeInfo.setId(defendTypeArrayReal[i]);
                defendTypeInfo.setSelect(mCurrentType.equals(defendTypeArrayReal[i]));
                defendTypeInfoList.add(defendTypeInfo);
            }
        } else if (obj instanceof GetDetectorTypeListResp) {
            GetDetectorTypeListResp getDetectorTypeListResp = (GetDetectorTypeListResp) obj;
            // Same parsing for detector ids, named through getDetectorTypeById.
            String detectorTypeArrayReal[] = getDetectorTypeListResp.detecType.split(",");
            for (int i = 0; i < detectorTypeArrayReal.length; i++) {
                DefendTypeInfo defendTypeInfo = new DefendTypeInfo();
                defendTypeInfo.setName(getDetectorTypeById(detectorTypeArrayReal[i]));
                defendTypeInfo.setId(detectorTypeArrayReal[i]);
                defendTypeInfo.setSelect(mCurrentType.equals(detectorTypeArrayReal[i]));
                defendTypeInfoList.add(defendTypeInfo);
            }

        }
        // Caches the parsed list under this serial and mode, so the next opening of the screen
        // skips the fetch.
        LocalInfo.getInstance().setDetOrDefList(deviceSerial, type, defendTypeInfoList);
        defendTypeSelectAdapter.notifyDataSetChanged();

    }

    @Override
    public void getTypeListFail() {
        // Only a toast is shown here; the failure panel is switched by the presenter through
        // loadingMode.
        showToast(getResources().getString(R.string.operational_fail));
    }

    @Override
    public void setTypeSuccess(String type) {
        // Inside this method, type is the chosen type id string and hides the mode field of the
        // same name.
        mCurrentType = type;
        for(int i = 0; i < defendTypeInfoList.size(); i++) {
            DefendTypeInfo defendTypeInfo = defendTypeInfoList.get(i);
            defendTypeInfo.setSelect(defendTypeInfo.getId().equals(type));
        }
        defendTypeSelectAdapter.notifyDataSetChanged();
    }

    @Override
    public void setTypeFail(int errorCode) {
        // Code 1 gets its own status message. Any other code shows the generic message with the
        // code in parentheses, e.g. errorCode 5 appends "(5)".
        if (errorCode == 1) {
            showToast(getResources().getString(R.string.host_load_fail_bystatus));
        } else {
            showToast(getResources().getString(R.string.operational_fail) + "(" + errorCode + ")");
        }
    }

    @Override
    public void loadingMode(int loadingState) {
        switch (loadingState) {
            case 0:
                mMainContentLayout.setVisibility(View.GONE);
                mMainLoadLayout.setVisibility(View.VISIBLE);
                mLoadingLayout.setVisibility(View.VISIBLE);
                mLoadingFailLayout.setVisibility(View.GONE);
                break;
            case 1:
                mMainContentLayout.setVisibility(View.VISIBLE);
                mMainLoadLayout.setVisibility(View.GONE);
                mLoadingLayout.setVisibility(View.GONE);
                mLoadingFailLayout.setVisibility(View.GONE);
                break;
            case 2:
                mMainContentLayout.setVisibility(View.GONE);
                mMainLoadLayout.setVisibility(View.VISIBLE);
                mLoadingLayout.setVisibility(View.GONE);
                mLoadingFailLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Maps a zone-type id from the device to its localized label. An unknown id returns null.
     */
    public String getDefendTypeById(String id) {
        String defendType = null;
        switch (id) {
            case "instantZone":
                defendType = getResources().getString(R.string.hostdef_instant_zone);
                break;
            case "24hourAudibleZone":
                defendType = getResources().getString(R.string.hostdef_24hour_audible_zone);
                break;
            case "delayZone":
                defendType = getResources().getString(R.string.hostdef_delay_zone);
                break;
            case "interiorWithDelayZone":
                defendType = getResources().getString(R.string.hostdef_interior_with_delay_zone);
                break;
            case "keyswitchZone":
                defendType = getResources().getString(R.string.hostdef_keyswitch_zone);
                break;
            case "supervisedFireZone":
                defendType = getResources().getString(R.string.hostdef_supervised_fire_zone);
                break;
            case "perimeterZone":
                defendType = getResources().getString(R.string.hostdef_perimeter_zone);
                break;
            case "24hourSlientZone":
                defendType = getResources().getString(R.string.hostdef_24hour_slient_zone);
                break;
            case "24hourAuxiliaryAlarmIn":
                defendType = getResources().getString(R.string.hostdef_24hour_auxiliary_alarmin);
                break;
            case "24hourVibrationAlarmIn":
                defendType = getResources().getString(R.string.hostdef_24hour_vibration_alarmin);
                break;
            case "disable":
                defendType = getResources().getString(R.string.hostdef_disable);
                break;
            default:
                break;
        }
        return defendType;
    }

    /**
     * Maps a detector-type id to its localized label. An unknown id returns null.
     */
    public String getDetectorTypeById(String id) {
        String detectorType = null;
        switch (id) {
            case "panicButton":
                detectorType = getResources().getString(R.string.hostdet_panic_button);
                break;
            case "magneticContact":
                detectorType = getResources().getString(R.string.hostdet_magnetic_contact);
                break;
            case "smokeDetector":
                detectorType = getResources().getString(R.string.hostdet_smoke_detector);
                break;
            case "activeInfraredDetector":
                detectorType = getResources().getString(R.string.hostdet_active_infrared_detector);
                break;
            case "passiveInfraredDetector":
                detectorType = getResources().getString(R.string.hostdet_passive_infrared_detector);
                break;
            case "glassBreakDetector":
                detectorType = getResources().getString(R.string.hostdet_glass_break_detector);
                break;
            case "vibrationDetector":
                detectorType = getResources().getString(R.string.hostdet_vibration_detector);
                break;
            case "dualTechnologyPirDetector":
                detectorType = getResources().getString(R.string.hostdet_dual_technology_pir_detector);
                break;
            case "tripleTechnologyPirDetector":
                detectorType = getResources().getString(R.string.hostdet_triple_technology_pir_detector);
                break;
            case "humidityDetector":
                detectorType = getResources().getString(R.string.hostdet_humidity_detector);
                break;
            case "temperatureDetector":
                detectorType = getResources().getString(R.string.hostdet_temperature_detector);
                break;
            case "combustibleGasDetector":
                detectorType = getResources().getString(R.string.hostdet_combustible_gas_detector);
                break;
            case "otherDetector":
                detectorType = getResources().getString(R.string.hostdet_other_detector);
                break;
            default:
                break;
        }
        return detectorType;
    }


}

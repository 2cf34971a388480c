/*
 * Screen for renaming an alarm-host zone. It reads the current name and zone id from the intent
 * extras and the device serial from LocalInfo. Typed text is filtered to an allowed character set.
 * The confirm button sends the trimmed name through the presenter. On success, one intent carrying
 * the new name and zone id is both set as the activity result and broadcast locally under
 * "com.modify.name", then the screen closes with a fade-down animation.
 */
package com.calteza.annkevision.pre.alarmhost.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.pre.BaseActivity;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.widget.TitleBar;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ModifyDefendNameActivity extends BaseActivity implements ModifyDefendNameActivityContract.View {
    private TitleBar mTitleBar;
    private EditText mNameText;
    private ImageButton mNameDelButton;
    private TextView mDetectorTypeView;
    private TextView mInputHintView;
    private ViewGroup mCommonNameLayout;
    private GridView mCommonNameGridView;
    private String mDefendName;
    private String deviceSerial;
    private int zoneId;
    private String mNewDefendName;
    private ModifyDefendNameActivityPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_device_name_page);
        // Must run before initTitleBar and initViews, which use the fields it fills.
        findViews();
        initData();
        initTitleBar();
        initViews();
        // Created after the views are set up; the confirm handler reads mPresenter, so it must
        // exist before the user can tap confirm.
        mPresenter = new ModifyDefendNameActivityPresenter(this);
    }

    private void findViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mNameText = (EditText) findViewById(R.id.name_text);
        mNameDelButton = (ImageButton) findViewById(R.id.name_del);
        mDetectorTypeView = (TextView) findViewById(R.id.detector_type);
        mInputHintView = (TextView) findViewById(R.id.input_hint);
        mCommonNameLayout = (ViewGroup) findViewById(R.id.common_name_layout);
        mCommonNameGridView = (GridView) findViewById(R.id.common_name_gridview);
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        mDefendName = bundle.getString("com.videogo.EXTRA_DEFEND_NAME");
        // Bundle.getInt returns 0 when the key is absent.
        zoneId = bundle.getInt("com.videogo.EXTRA_DEFEND_ID");
        // The serial comes from the shared LocalInfo singleton, not from the intent.
        deviceSerial = LocalInfo.getInstance().getDeviceSerial();
    }

    private void initTitleBar() {
        mTitleBar.setTitle(getResources().getString(R.string.host_modifyname_title));
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTitleBar.addRightButton(R.drawable.common_title_confirm_selector,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        modifyDeviceName();
                    }
                });
    }

    private void initViews() {
        // The 50 shown in the hint matches the LengthFilter below; change both together.
        mInputHintView.setText(getString(R.string.detail_modify_device_name_limit_tip, 50));
        mNameText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(50)});
        mNameText.setText(mDefendName);
        // Puts the cursor after the prefilled name.
        mNameText.setSelection(mNameText.getText().length());
        mNameText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String nickStr = s.toString();
                // Empty text is skipped, so clearing the field with the delete button shows no
                // toast.
                if (nickStr.length() > 0 ) {
                    Pattern p;
                    Matcher m;
                    // Allows letters, digits, comma, whitespace, parentheses, hyphen, underscore
                    // and @; for example "Door#1" fails and becomes "Door1".
                    p = Pattern.compile("^[A-Za-z0-9,\\s()\\-_@]+$");
                    m = p.matcher(nickStr);
                    boolean b = m.matches();
                    if (!b) {
                        // Drop every character that is not allowed, keeping the rest
                        nickStr = nickStr.replaceAll("[^A-Za-z0-9,\\s()\\-_@]", "");
                        // setText fires afterTextChanged again with the cleaned text, which
                        // then matches or is empty, so only one toast is shown.
                        mNameText.setText(nickStr);
                        // setText moves the cursor to the start, so it is put back at the end of
                        // the cleaned text.
                        mNameText.setSelection(mNameText.getText().toString()
                                .length());
                        showToast(R.string.camera_name_contain_illegel_word);
                    }
                }
            }
        });
        mNameDelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the field; afterTextChanged then sees an empty string and does nothing.
                mNameText.setText(null);
            }
        });

    }

    /**
     * 提交修改框中用户输入的内容
     */
    private void modifyDeviceName() {
        // Trimming makes a name of only spaces count as empty in the check below.
        mNewDefendName = mNameText.getText().toString().trim();
        if (TextUtils.isEmpty(mNewDefendName)) {
            showToast(R.string.company_addr_is_empty);
        } else if (!ConnectionDetector.isNetworkAvailable(this)) {
            showToast(R.string.offline_warn_text);
        } else {
            // The presenter shows the waiting dialog and calls back modifyDeviceNameSuccess or
            // modifyDeviceNameFail.
            mPresenter.modifyDeviceName(deviceSerial, zoneId, mNewDefendName);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is set after finish so it applies to this activity's closing.
        overridePendingTransition(0, R.anim.fade_down);
    }

    @Override
    public void modifyDeviceNameSuccess() {
        // The same intent serves both as the result for the caller and as the local broadcast, so
        // both carry the same extras.
        Intent intent = new Intent("com.modify.name");
        Bundle bundle = new Bundle();
        bundle.putString("com.videogo.EXTRA_DEFEND_NAME", mNewDefendName);
        bundle.putInt("com.videogo.EXTRA_DEFEND_ID", zoneId);
        intent.putExtras(bundle);
        setResult(0,intent);
        showToast(
                getResources().getString(R.string.account_modify_update_success));
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }

    @Override
    public void modifyDeviceNameFail(int errorCode) {
        // The code is shown in brackets, for example "(0)" when the error was not one of the two
        // known types.
        showToast(getResources().getString(R.string.operational_fail) + "(" + errorCode + ")");
    }

}

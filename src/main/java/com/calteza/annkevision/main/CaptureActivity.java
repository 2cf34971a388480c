/*
 * Takes a scanned or typed QR text from an input box and decides which add flow to start.
 * handleResult treats text that starts with http(s) as a follow page. Otherwise it parses the
 * lines into serial, verify code and model, then routes by the mode read from the intent in
 * onCreate: adding a defence zone, adding a detector, or adding an ordinary device. The follow and
 * probe flows are started for a result, which onActivityResult passes back before finishing; the
 * other flows finish this screen at once.
 */
package com.calteza.annkevision.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.calteza.annkevision.R;
import com.calteza.annkevision.devicelist.ChooseDeviceModeActivity;
import com.calteza.annkevision.devicemgt.AddProbeActivity;
import com.calteza.annkevision.pre.alarmhost.activity.SearchDefendIdActivity;
import com.calteza.annkevision.pre.alarmhost.activity.SearchDefendResultActivity;
import com.videogo.device.DetectorType;
import com.videogo.main.RootActivity;
import com.videogo.util.LogUtil;
import com.videogo.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描二维码添加设备。没有摄像头：扫到的文字由手机相机（或手工）填入输入框。
 * 网址为关注页（结果带 follow_success 返回）；其余按行为 [网址行]、序列号、验证码、型号：
 * 报警主机加防区时查找该探测器，A1加探测器或扫到探测器时关联探测器，否则进入设备的配网方式选择
 */
public class CaptureActivity extends RootActivity implements View.OnClickListener {
    private static final String TAG = "CaptureActivity";

    private static final int REQUEST_FOLLOW = 1;
    private static final int REQUEST_ADD_PROBE = 2;

    private static final String EXTRA_DEFEND_SUBSYSID = "com.videogo.EXTRA_DEFEND_SUBSYSID";

    private TitleBar mTitleBar;
    private EditText mCodeView;

    /** 给A1添加探测器时A1的序列号 */
    private String mA1DeviceSeries;
    /** 给报警主机的子系统添加防区时为true */
    private boolean mAddDefend;
    private int mSubSysId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture_page);

        mA1DeviceSeries = getIntent().getStringExtra("a1_device_series");
        // Defence-zone mode depends on whether the extra is present, not on its value; the
        // subsystem ID defaults to 0.
        mAddDefend = getIntent().hasExtra(EXTRA_DEFEND_SUBSYSID);
        mSubSysId = getIntent().getIntExtra(EXTRA_DEFEND_SUBSYSID, 0);

        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(mAddDefend ? R.string.scan_title_txt : R.string.capture_title);
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mCodeView = (EditText) findViewById(R.id.capture_code);
        findViewById(R.id.capture_ok).setOnClickListener(this);
        View manualButton = findViewById(R.id.capture_manual);
        manualButton.setOnClickListener(this);
        // 手工输入序列号只用于添加防区
        manualButton.setVisibility(mAddDefend ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.capture_ok:
                handleResult(mCodeView.getText().toString().trim());
                break;
            case R.id.capture_manual:
                Intent intent = new Intent(this, SearchDefendIdActivity.class);
                intent.putExtra(EXTRA_DEFEND_SUBSYSID, mSubSysId);
                startActivity(intent);
                // Finishing here means that backing out of the manual search does not return to
                // this screen.
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 扫描结果的处理
     */
    private void handleResult(String text) {
        LogUtil.debugLog(TAG, "scan result:" + text);
        if (text.startsWith("http://") || text.startsWith("https://")) {
            Intent intent = new Intent(this, FollowActivity.class);
            intent.putExtra("com.videogo.EXTRA_URL", text);
            startActivityForResult(intent, REQUEST_FOLLOW);
            return;
        }

        List<String> lines = new ArrayList<String>();
        // Splits on runs of CR/LF characters, so blank lines and CRLF endings give no extra
        // entries.
        for (String line : text.split("[\\r\\n]+")) {
            line = line.trim();
            // 开头的网址行不是设备信息
            if (!line.isEmpty() && !(lines.isEmpty() && (line.contains(".") || line.contains("/")))) {
                lines.add(line);
            }
        }
        // The serial must be letters and digits only. Empty text, or text made only of URL-like
        // lines, gets the same invalid-code toast.
        if (lines.isEmpty() || !lines.get(0).matches("[A-Za-z0-9]+")) {
            showToast(R.string.capture_code_invalid);
            return;
        }
        String serial = lines.get(0);
        // A missing verify code or model becomes an empty string rather than failing.
        String verifyCode = lines.size() > 1 ? lines.get(1) : "";
        String deviceType = lines.size() > 2 ? lines.get(2) : "";
        boolean isDetector = DetectorType.isDetectorType(deviceType);

        if (mAddDefend) {
            Intent intent = new Intent(this, SearchDefendResultActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt(EXTRA_DEFEND_SUBSYSID, mSubSysId);
            bundle.putString("com.videogo.EXTRA_DEFEND_SERIAL", serial);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        } else if (!TextUtils.isEmpty(mA1DeviceSeries) || isDetector) {
            if (!isDetector) {
                showToast(R.string.capture_not_detector);
                return;
            }
            Intent intent = new Intent(this, AddProbeActivity.class);
            intent.putExtra("probe_series", serial);
            intent.putExtra("probe_very_code", verifyCode);
            // The model is sent under both probe_ex and probe_type.
            intent.putExtra("probe_ex", deviceType);
            intent.putExtra("probe_type", deviceType);
            intent.putExtra("a1_device_series", mA1DeviceSeries);
            // This screen is not finished here; onActivityResult finishes it only when the probe
            // flow returns RESULT_OK.
            startActivityForResult(intent, REQUEST_ADD_PROBE);
        } else {
            Intent intent = new Intent(this, ChooseDeviceModeActivity.class);
            intent.putExtra("SerialNo", serial);
            intent.putExtra("very_code", verifyCode);
            intent.putExtra(ChooseDeviceModeActivity.DEVICE_TYPE, deviceType);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned data finishes this screen, whatever resultCode the follow page set; with
        // null data the user stays here.
        if (requestCode == REQUEST_FOLLOW && data != null) {
            // 关注页的结果交给列表页：结果码1，带 follow_success
            setResult(Activity.RESULT_FIRST_USER, data);
            finish();
        } else if (requestCode == REQUEST_ADD_PROBE && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }
}

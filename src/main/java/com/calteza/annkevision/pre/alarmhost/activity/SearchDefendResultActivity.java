/*
 * Shows the screen for adding a defend entry, named by a subsystem id and serial number, to the
 * current device, and lets the user start that add. onCreate reads the two values from the intent
 * extras and the device serial from LocalInfo, then draws the views for mState. The add button
 * hands all three values to the presenter, whose success callback sets mState to 2 and redraws.
 * The back button reopens AlarmMainActivity only after that success.
 */
package com.calteza.annkevision.pre.alarmhost.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calteza.annkevision.R;
import com.calteza.annkevision.pre.BaseActivity;
import com.videogo.util.LocalInfo;
import com.videogo.widget.TitleBar;

public class SearchDefendResultActivity extends BaseActivity implements SearchDefendResultActivityContract.View {

    /**
     * Created at the end of onCreate, so it is still null during initData, initTitleBar and the
     * first changeState. The add button is its only caller here.
     */
    private SearchDefendResultActivityPresenter mPresenter;

    @Bind(R.id.title_bar)
    TitleBar mTitleBar;

    @Bind(R.id.default_iv)
    ImageView mDefaultIv;
    @Bind(R.id.serial_number_tv)
    TextView mSerialNumberTv;
    @Bind(R.id.serial_main_layout)
    LinearLayout mSerialMainLayout;
    @Bind(R.id.add_btn)
    Button mAddBtn;
    @Bind(R.id.add_success_iv)
    ImageView mAddSuccessIv;
    @Bind(R.id.add_progress)
    ProgressBar mAddProgress;
    @Bind(R.id.add_state_tv)
    TextView mAddStateTv;
    @Bind(R.id.serial_number_layout)
    RelativeLayout mSerialNumberLayout;

    /**
     * Read once in initData from the intent extras and passed unchanged to addDefend, like
     * mSerialNum.
     */
    private int mSubSysId;
    private String mSerialNum;
    /**
     * Comes from the LocalInfo singleton, not from the intent.
     */
    private String mDeviceSerial;

    /**
     * Screen state read by changeState. 0 shows the add button; 1 shows the progress bar with
     * status text; 2 shows the success icon with status text; 3 shows status text alone. Any other
     * value leaves the views as they were. Only the right title button and addDefendSuccess change
     * it.
     */
    public int mState = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_defend_for_result);
        ButterKnife.bind(this);

        // initData runs first because addDefend later relies on its fields. changeState runs after
        // ButterKnife.bind because it touches the bound views.
        initData();
        initTitleBar();
        changeState();

        mPresenter = new SearchDefendResultActivityPresenter(this);
    }
    public void initData(){
        // getExtras returns null when the launching intent has no extras, so this screen must be
        // started with its extras set. A missing int key reads as 0, and a missing string key
        // reads as null.
        Bundle bundle = getIntent().getExtras();
        mSubSysId = bundle.getInt("com.videogo.EXTRA_DEFEND_SUBSYSID");
        mSerialNum = bundle.getString("com.videogo.EXTRA_DEFEND_SERIAL");
        mDeviceSerial = LocalInfo.getInstance().getDeviceSerial();
    }
    @OnClick({R.id.add_btn})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.add_btn:
                // Sends the three values read in initData. The views change only when the
                // presenter calls back.
                mPresenter.addDefend(mDeviceSerial,mSubSysId,mSerialNum);
                break;
            default:
                break;
        }
    }

    public void initTitleBar() {
        // Looks up the same title bar view that ButterKnife already bound to this field.
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(R.string.scan_title_txt);
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back reopens AlarmMainActivity only in state 2, after a successful add.
                // CLEAR_TOP with SINGLE_TOP reuses an existing instance and closes the activities
                // above it, instead of stacking a new copy.
                if(mState == 2){
                    Intent intent = new Intent(SearchDefendResultActivity.this,
                            AlarmMainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
                // Runs in every state, so back always closes this screen.
                SearchDefendResultActivity.this.finish();
            }
        });
        mTitleBar.addRightButton(R.drawable.common_title_input_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap adds one with no upper bound. From 0, taps give 1, 2 and 3. A fourth
                // tap gives 4, which changeState ignores, so the state-3 views stay on screen.
                mState++;
                changeState();
            }
        });

    }
    public void changeState(){
        switch (mState){
            case 0:
                mAddBtn.setVisibility(View.VISIBLE);
                mAddProgress.setVisibility(View.GONE);
                mAddSuccessIv.setVisibility(View.GONE);
                mAddStateTv.setVisibility(View.GONE);
                break;
            case 1:
                mAddBtn.setVisibility(View.GONE);
                mAddProgress.setVisibility(View.VISIBLE);
                mAddSuccessIv.setVisibility(View.GONE);
                mAddStateTv.setVisibility(View.VISIBLE);
                mAddStateTv.setText("正在添加");
                break;
            case 2:
                mAddBtn.setVisibility(View.GONE);
                mAddSuccessIv.setVisibility(View.VISIBLE);
                mAddProgress.setVisibility(View.GONE);
                mAddStateTv.setVisibility(View.VISIBLE);
                mAddStateTv.setText("添加成功");
                break;
            case 3:
                mAddBtn.setVisibility(View.GONE);
                mAddProgress.setVisibility(View.GONE);
                mAddSuccessIv.setVisibility(View.GONE);
                mAddStateTv.setVisibility(View.VISIBLE);
                mAddStateTv.setText("此设备已添加");
                break;
                default:
                    break;
        }
    }
    @Override
    public void addDefendSuccess() {
        // Sets state 2 whatever the current state is. This also makes the back button return to
        // AlarmMainActivity.
        mState = 2 ;
        changeState();
    }

    @Override
    public void addDefendFail(int errorCode) {

    }
}

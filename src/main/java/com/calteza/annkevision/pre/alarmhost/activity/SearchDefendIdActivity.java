/*
 * Screen where the user types a serial number to search for a detector. It passes the subsystem id
 * it received, together with the typed text, on to SearchDefendResultActivity. The subsystem id is
 * read once in onCreate and reused for every search. The view fields are filled by the ButterKnife
 * binder, which also routes search-button clicks to onClick.
 */
package com.calteza.annkevision.pre.alarmhost.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calteza.annkevision.R;
import com.calteza.annkevision.pre.BaseActivity;
import com.videogo.widget.TitleBar;

public class SearchDefendIdActivity extends BaseActivity {

    @Bind(R.id.title_bar)
    TitleBar mTitleBar;
    @Bind(R.id.search_btn)
    ImageButton mSearchBtn;
    @Bind(R.id.series_number_et)
    EditText mSeriesNumberEt;
    @Bind(R.id.input_number_layout)
    RelativeLayout mInputNumberLayout;

    /**
     * Subsystem id taken from the launching intent; it defaults to 0 when the extra is absent.
     */
    private int mSubSysId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.add_defend_by_number);
        // Must follow setContentView, since binding looks the views up in the inflated layout.
        ButterKnife.bind(this);
        mSubSysId = getIntent().getIntExtra("com.videogo.EXTRA_DEFEND_SUBSYSID", 0);
        initTitleBar();
    }


    public void initTitleBar() {

        // Looks up the same title bar that ButterKnife already bound, so the field refers to the
        // same view.
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(R.string.scan_title_txt);
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @OnClick({R.id.search_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_btn:
                // The text is passed as typed, untrimmed and possibly empty; no check is made
                // here.
                String serialNum = mSeriesNumberEt.getText().toString();
                Intent intent = new Intent(this, SearchDefendResultActivity.class);
                Bundle bundle =new Bundle();
                // The key names match those the result screen is given, with the subsystem id
                // forwarded unchanged.
                bundle.putInt("com.videogo.EXTRA_DEFEND_SUBSYSID",mSubSysId);
                bundle.putString("com.videogo.EXTRA_DEFEND_SERIAL",serialNum);
                intent.putExtras(bundle);
                // finish is not called, so this screen stays on the back stack under the results.
                startActivity(intent);
                break;
            default:
                break;
        }
    }


}

/*
 * Shows either the terms of use or the privacy statement in a web view, chosen by the boolean
 * EXTRA_FLAG extra: true or absent gives the terms, false gives the privacy statement. The flag
 * picks both the title and the URL pair. The language from LanguageMode then picks Chinese,
 * French, Italian or Spanish pages, with English for any other language. The close button finishes
 * the activity.
 */
package com.calteza.annkevision.localmgt.about;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.util.LanguageMode;
import com.videogo.main.RootActivity;
import com.videogo.widget.WebViewEx;

/**
 * @ClassName: ServiceTermActivity
 * @Description: 「使用条款」、「隐私条款」界面
 */

public class ServiceTermActivity extends RootActivity implements View.OnClickListener {

    private boolean mFlag;
    private Button mCancelBtn = null;
    private TextView mTitle;
    private WebViewEx mProvisiontWv = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.service_term_page);
        findViews();
        // initUI needs mTitle and mProvisiontWv, which findViews looks up first.
        initUI();
    }

    /*****************************************************************************
     * 初始化数据
     ****************************************************************************/
    private void initUI() {
        mFlag = getIntent().getBooleanExtra("com.videogo.EXTRA_FLAG", true);
        // Script support is switched on before loadUrl, so it applies to the page being loaded.
        mProvisiontWv.getSettings().setJavaScriptEnabled(true);
        LanguageMode languageMode = new LanguageMode(this);
        String lang = languageMode.getLanguageMode();
        mTitle.setText(mFlag ? R.string.servic_item_text : R.string.about_page_privacy_statement);
        // getLanguageMode must return non-null, since equals is called on it. A value such as de
        // matches no branch and gets the English URL for the chosen page.
        if (lang.equals("zh")) {
                mProvisiontWv.loadUrl(getString(mFlag ? R.string.china_provisiont_url : R.string.china_privacy_url));
        } else if (lang.equals("fr")) {
            mProvisiontWv.loadUrl(getString(mFlag ? R.string.french_provisiont_url : R.string.french_privacy_url));
        } else if (lang.equals("it")) {
            mProvisiontWv.loadUrl(getString(mFlag ? R.string.italy_provisiont_url : R.string.italy_privacy_url));
        } else if (lang.equals("es")) {
            mProvisiontWv.loadUrl(getString(mFlag ? R.string.spain_provisiont_url : R.string.spain_privacy_url));
        } else {
            mProvisiontWv.loadUrl(getString(mFlag ? R.string.english_provisiont_url : R.string.english_privacy_url));
        }

    }

    /*****************************************************************************
     * 初始化UI组件
     ****************************************************************************/
    private void findViews() {

        mCancelBtn = (Button) findViewById(R.id.close_btn);
        mCancelBtn.setOnClickListener(this);

        mTitle = (TextView) findViewById(R.id.register_tv);
        mProvisiontWv = (WebViewEx) findViewById(R.id.provisiont_wv);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.close_btn:
                finish();
                break;
            default:
                break;
        }
    }
}

/*
 * Lists the languages passed in "language" as a comma-separated string. A tap returns the chosen
 * one under the same key with RESULT_OK.
 */
package com.calteza.annkevision.devicelist;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calteza.annkevision.R;
import com.videogo.main.RootActivity;
import com.videogo.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择设备语言：列出传入的设备支持语言("language"，逗号分隔)；点选后以 "language" 返回所选语言，由调用者设置到设备
 */
public class ChooseLanguageActivity extends RootActivity implements AdapterView.OnItemClickListener {

    private TitleBar mTitleBar;
    private ListView mListView;
    private List<String> mLanguageList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_language_page);
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(R.string.choose_language_title);
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        String languages = getIntent().getStringExtra("language");
        if (!TextUtils.isEmpty(languages)) {
            // Entries are trimmed and blanks dropped: "en, zh,,fr" gives en, zh and fr. A missing
            // or empty extra leaves the list empty.
            for (String language : languages.split(",")) {
                if (!TextUtils.isEmpty(language.trim())) {
                    mLanguageList.add(language.trim());
                }
            }
        }
        mListView = (ListView) findViewById(R.id.language_list);
        mListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice,
                mLanguageList));
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The adapter was built from mLanguageList, so the clicked position indexes that same
        // list.
        intent.putExtra("language", mLanguageList.get(position));
        setResult(RESULT_OK, intent);
        finish();
    }
}

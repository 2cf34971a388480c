/*
 * Shows the time-zone table from TimeZoneManage by display name and pre-checks the entry whose
 * code matches the "tzcoce" extra. A tap returns that TimeZoneData under "timeZone" with
 * RESULT_OK.
 */
package com.calteza.annkevision.devicelist;

import android.content.Intent;
import android.os.Bundle;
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
 * 选择设备时区：列出当前语言的时区表，选中传入的时区编号("tzcoce")；点选后以 "timeZone" 返回所选的 TimeZoneData，
 * 由调用者设置到设备
 */
public class ChooseTimeZoneActivity extends RootActivity implements AdapterView.OnItemClickListener {

    private TitleBar mTitleBar;
    private ListView mListView;
    private List<TimeZoneData> mTimeZoneList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_time_zone_page);
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(R.string.choose_time_zone_title);
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mTimeZoneList = TimeZoneManage.getInstance().getTimeZoneData();
        // -1 is used when the extra is missing. If no entry has that code, selected stays -1 and
        // nothing is pre-checked.
        int tzCode = getIntent().getIntExtra("tzcoce", -1);
        List<String> names = new ArrayList<String>();
        int selected = -1;
        for (int i = 0; i < mTimeZoneList.size(); i++) {
            TimeZoneData data = mTimeZoneList.get(i);
            names.add(data.getDisPlayName());
            // If several entries share the code, the last one found is selected.
            if (data.getTzCode() == tzCode) {
                selected = i;
            }
        }
        mListView = (ListView) findViewById(R.id.time_zone_list);
        mListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, names));
        mListView.setOnItemClickListener(this);
        if (selected >= 0) {
            mListView.setItemChecked(selected, true);
            mListView.setSelection(selected);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // names was built in mTimeZoneList order, so a list position maps straight to its
        // TimeZoneData.
        intent.putExtra("timeZone", mTimeZoneList.get(position));
        setResult(RESULT_OK, intent);
        finish();
    }
}

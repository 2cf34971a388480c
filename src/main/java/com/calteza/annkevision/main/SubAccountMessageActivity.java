/*
 * Shows the message tab screen with its title and marks the message tab as selected whenever it
 * resumes inside MainTabActivity.
 */
package com.calteza.annkevision.main;

import android.os.Bundle;

import com.calteza.annkevision.R;
import com.videogo.main.RootActivity;
import com.videogo.widget.TitleBar;

public class SubAccountMessageActivity extends RootActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sub_account_tab_message);
        TitleBar mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(R.string.message);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // getParent is non-null only when embedded in a host activity; the instanceof check guards
        // the cast.
        if (getParent() != null) {
            if (getParent() instanceof MainTabActivity) {
                ((MainTabActivity) getParent()).setTabClicked(MainTabActivity.MESSAGE);
            }
        }
    }
}

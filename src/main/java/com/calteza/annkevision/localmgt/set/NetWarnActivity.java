/*
 * Lets the user pick a traffic warning threshold from a fixed list of 5, 10, 15, 20, 30 and 50,
 * then hands it back to the calling activity. The current value arrives as the "flow_value" extra
 * and goes to NetWarnAdapter, so the matching row shows a check mark. Tapping a row, the back icon
 * or the hardware back key each sets RESULT_OK with a "flow_value" extra and finishes. Only a row
 * tap changes the value; the other two return it unchanged.
 */
package com.calteza.annkevision.localmgt.set;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.calteza.annkevision.R;
import com.videogo.main.RootActivity;
import com.videogo.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 告警页面
 */
public class NetWarnActivity extends RootActivity
{
	/**
	 * TAG
	 */
	private final String TAG = "NetWarnActivity";

	/**
	 * 返回按钮IV
	 */
	private ImageView mBackBtn = null;
	/**
	 * 流量列表LV
	 */
	private ListView mFlowLv = null;

	
	/**
	 * 流量数据List
	 */
	private List<String> mFlowList = null;
	/**
	 * 内容自定义适配器对象
	 */
	private NetWarnAdapter mAdapter = null;
	
	/**
	 * 获取上个页面所传递过来的值
	 */
	private Bundle mBundle = null;
	
	/**
	 * 流量值
	 */
	private int mFlowValue = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.net_warn_page);
		findViews();
		initUI();
		setListener();
	}

	/**
	 * 初始化控件
	 */
	private void findViews()
	{
		mBackBtn = (ImageView) findViewById(R.id.back_btn);
		mFlowLv = (ListView) findViewById(R.id.flowlist_lv);
	}

	/**
	 * 初始化界面
	 */
	private void initUI()
	{
		mBundle = getIntent().getExtras();
		if (null != mBundle)
		{
			// Without extras mFlowValue stays 0, which matches no row, so no check mark shows at
			// first.
			mFlowValue = mBundle.getInt("flow_value");
		}
		// Every entry must parse as an integer, because NetWarnAdapter compares each one with the
		// flow value through Integer.parseInt.
		mFlowList = new ArrayList<String>();
		mFlowList.add("5");
		mFlowList.add("10");
		mFlowList.add("15");
		mFlowList.add("20");
		mFlowList.add("30");
		mFlowList.add("50");
		
		if (null != mFlowLv)
		{
			mAdapter = new NetWarnAdapter(this, mFlowList, mFlowValue);
			mAdapter.setFlowList(this.mFlowList);
			mFlowLv.setAdapter(mAdapter);
		}
	}

	/**
	 * 设置监听事件
	 */
	private void setListener()
	{
		mBackBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent mIntent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("flow_value", mFlowValue);
				mIntent.putExtras(bundle);
				setResult(RESULT_OK, mIntent);
				finish();
			}
		});
		
		mFlowLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int postion,
					long id) {
			    LogUtil.errorLog(TAG, "setListener->onItemClick:postion:" + postion);
			    // Recording the tapped position makes the adapter mark that row instead of the row
			    // matching the incoming value.
			    mAdapter.setSelectPos(postion);
				mAdapter.notifyDataSetChanged();		
				
				int showFlow = 0;
				// Maps the position to the threshold shown in that row, so this chain must stay in
				// step with the strings added in initUI; any position above 5 would return 0.
				if (0 == postion)
				{
				    showFlow = 5;
				}
				else if (1 == postion)
				{
                    showFlow = 10;
                }
				else if (2 == postion)
				{
                    showFlow = 15;
                }
				else if (3 == postion)
				{
                    showFlow = 20;
                }
				else if (4 == postion)
				{
                    showFlow = 30;
                }
				else if (5 == postion)
				{
                    showFlow = 50;
                }
				mFlowValue = showFlow;
				
				Intent mIntent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("flow_value", mFlowValue);
				mIntent.putExtras(bundle);
				setResult(RESULT_OK, mIntent);
				finish();
			}
		});
	}

	/**
	 * 手机返回按钮，退出当前页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean bRet = true;
		switch (keyCode)
		{
		// Consumes the back key and returns the unchanged value the same way the back icon does;
		// all other keys get the default handling and its result.
		case KeyEvent.KEYCODE_BACK:
			Intent mIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("flow_value", mFlowValue);
			mIntent.putExtras(bundle);
			setResult(RESULT_OK, mIntent);
			finish();
			break;
		default:
			bRet = super.onKeyDown(keyCode, event);
			break;
		}
		return bRet;
	}
}

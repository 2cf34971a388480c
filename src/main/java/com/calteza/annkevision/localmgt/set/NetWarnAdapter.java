/*
 * Renders the threshold strings as list rows with an "MB" suffix and a check icon. At first the
 * icon marks the row whose parsed value equals the flow value passed to the constructor. Once
 * setSelectPos stores a position other than -1, setItem overrides that and marks only the row at
 * that position. Rows reuse inflated views through ViewHolder tags.
 */
package com.calteza.annkevision.localmgt.set;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calteza.annkevision.R;

import java.util.List;

/**
 * 自定义流量告警适配器
 */
public class NetWarnAdapter extends BaseAdapter
{
	/**
	 * 流量数据List
	 */
	private List<String> mItemDataList = null;
	/**
	 * 布局填充器
	 */
	private LayoutInflater mListContainer = null;
	/**
	 * Holder对象
	 */
	public static class ViewHolder
	{
		/**
		 * 流量值
		 */
		public TextView flowValueTv;
		/**
		 * 选中显示图标
		 */
		public ImageView showCheckIv;
	}
	
	/**
	 * 流量值
	 */
	private int mFlowValue = 0;
	
	/**
	 * 选择的位置
	 */
	private int mSelectPos = -1;
	
	
	/**
	 * 设置流量表
	 * @param mflowlistdata
	 */
	public void setFlowList(List<String> mflowlistdata)
	{
		this.mItemDataList = mflowlistdata;
	}
	
	/**
	 * 设置流量位置
	 * @param selectPos
	 */
	public void setSelectPos(int selectPos)
	{
		this.mSelectPos = selectPos;
	}
	
	
	/**
	 * A recycled view carries its ViewHolder in its tag, so findViewById runs only when a row is
	 * first inflated.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView)
		{
			holder = new ViewHolder();
			convertView = mListContainer.inflate(R.layout.net_warn_item, null);
			holder.flowValueTv = (TextView) convertView.findViewById(R.id.flow_value_tv);
			holder.showCheckIv = (ImageView) convertView.findViewById(R.id.show_check_iv);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}   

		holder.flowValueTv.setText(mItemDataList.get(position) + "MB");
		//传入的流量值与当前项的流量值相等时显示选中图标
		if (mFlowValue == Integer.parseInt(mItemDataList.get(position)))
		{
			holder.showCheckIv.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.showCheckIv.setVisibility(View.GONE);
		}
		
	    // -1 means no row has been tapped yet; after a tap, position matching replaces value
	    // matching for every row.
	    if(mSelectPos != -1){
		    setItem(position, holder);
	    }
		return convertView;
	}

	@Override
	public int getCount() 
	{
		// A null list yields zero rows.
		return (null != mItemDataList) ? mItemDataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * 构造方法
	 */
	public NetWarnAdapter()
	{
	}
	
	//构造方法
	public NetWarnAdapter(Context context, List<String> appList, int flowValue)
	{
		mItemDataList = appList;
		mFlowValue = flowValue;
		mListContainer = LayoutInflater.from(context);
	}

	/**
	 * 按用户选择的位置设置选中图标的可见性
	 */
	private void setItem(int position, ViewHolder holder)
	{
		// Clears the icon on every row except the selected one, so a recycled view never keeps a
		// stale check mark.
		if ((null != holder) && (null != holder.showCheckIv))
		{
			if (position == mSelectPos)
			{
				holder.showCheckIv.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.showCheckIv.setVisibility(View.GONE);
			}
		}
	}
}

/*
 * Shows a list of time plans as begin and end times formatted by DefencePlanMamage.parseTime. The
 * caller supplies the list with setData and switches edit mode with setEditState; getView reads
 * both whenever a row is built, so changes appear only when rows are rebuilt, for example after
 * notifyDataSetChanged.
 */
package com.calteza.annkevision.cameraalarm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.videogo.restful.bean.resp.TimePlanInfo;

import java.util.List;

public class PlanAdapter extends BaseAdapter {
	/**
	 * When true, rows show the selection indicator, whose selected state comes from each plan's
	 * isSelected.
	 */
	private boolean isEditState = false;
	private LayoutInflater layoutInflator;
	private Context mContext;
	private List<TimePlanInfo> data;
	public PlanAdapter(Context current) {
		mContext = current;
		layoutInflator = LayoutInflater.from(mContext);

	}

	public int getCount() {
		// A null list counts as empty, so no rows are built before setData is called.
		return getData() == null ? 0 :getData().size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convetView, ViewGroup parent) {
		View view = convetView;
		if (view == null) {
			// Inflated only when there is no recycled row; the child views are looked up again on
			// every call.
			view = layoutInflator.inflate(R.layout.alarm_plan_item, null);
		}

		ImageView edtSelectView = (ImageView) view.findViewById(R.id.edt_select_ckb);
		TextView beginTime = (TextView) view.findViewById(R.id.begin_time);
		TextView endTime = (TextView) view.findViewById(R.id.end_time);

		if (isEditState) {
			edtSelectView.setVisibility(View.VISIBLE);
		} else {
			edtSelectView.setVisibility(View.GONE);
		}

		edtSelectView.setSelected(getData().get(position).isSelected());

		beginTime.setText(DefencePlanMamage.parseTime(getData().get(position).getBeginTime()));
		endTime.setText(DefencePlanMamage.parseTime(getData().get(position).getEndTime()));
		return view;
	}

	public boolean isEditState() {
		return isEditState;
	}

	public void setEditState(boolean isEditState) {
		this.isEditState = isEditState;
	}

	public List<TimePlanInfo> getData() {
		return data;
	}

	public void setData(List<TimePlanInfo> data) {
		this.data = data;
	}
}

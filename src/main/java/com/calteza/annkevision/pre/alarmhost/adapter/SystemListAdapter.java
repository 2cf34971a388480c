/*
 * Lists the subsystems of an alarm host, one row per SubSystemInfo. Each row is labelled with the
 * host_sub_system string followed by the entry's subsysIdx. The row whose index equals the
 * systemId passed to setData is coloured c1, and every other row c4. Rows are recycled through a
 * ViewHolder kept in each view's tag.
 */
package com.calteza.annkevision.pre.alarmhost.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.videogo.pre.model.device.alarmhost.SubSystemInfo;

import java.util.ArrayList;
import java.util.List;

public class SystemListAdapter extends BaseAdapter{
    /**
     * Starts empty so the adapter shows no rows before setData is called.
     */
    private List<SubSystemInfo> listSystem = new ArrayList<SubSystemInfo>();
    private Context mContext = null;
    private int systemId;
    public SystemListAdapter(Context context){
        this.mContext = context;
    }
    /**
     * Replaces the list by reference; a null list makes getCount and getView throw. systemId is
     * compared with each entry's subsysIdx.
     */
    public void setData(List<SubSystemInfo> listSystem,int systemId){
        this.listSystem = listSystem;
        this.systemId = systemId;
    }
    @Override
    public int getCount() {
        return listSystem.size();
    }

    @Override
    public Object getItem(int i) {
        return listSystem.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {

        final SubSystemInfo subSystemInfo = listSystem.get(i);

        ViewHolder holder = null;
        if(view == null)
        {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.system_list_item, parent, false);
            holder.systemTv = (TextView)view.findViewById(R.id.system_tv);
            holder.systemItemLayout = (LinearLayout) view.findViewById(R.id.system_item_layout);
            view.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)view.getTag();
        }
        // The index is appended straight after the string with no separator added here; for
        // example, subsysIdx 2 adds "2" to the end.
        holder.systemTv.setText(mContext.getResources().getString(R.string.host_sub_system)+subSystemInfo.getSubsysIdx());
        // Both colours are set explicitly because a recycled row keeps the colour of the row it
        // showed before.
        if(systemId == subSystemInfo.getSubsysIdx()){
            holder.systemTv.setTextColor(mContext.getResources().getColor(R.color.c1));
        }else{
            holder.systemTv.setTextColor(mContext.getResources().getColor(R.color.c4));
        }

        return view;
    }

    /**
     * getView writes only systemTv; systemItemLayout is looked up and cached alongside it.
     */
    class ViewHolder{
        TextView systemTv;
        LinearLayout systemItemLayout;
    }

}

/*
 * Lists defend-type choices, one row per DefendTypeInfo, and shows a check icon on entries marked
 * selected. getView inflates a fresh row on every call instead of reusing the view passed in. Each
 * row wires its detail icon to OnDefendTypeDetailListener with the entry's name and detail, and
 * sets that icon to GONE.
 */
package com.calteza.annkevision.pre.alarmhost.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.videogo.pre.model.device.alarmhost.DefendTypeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 防区类型的切换选择
 */

public class DefendTypeSelectAdapter extends BaseAdapter{
    /**
     * The constructor replaces this with the given list by reference, so a null list makes
     * getCount throw.
     */
    private List<DefendTypeInfo> list = new ArrayList<>();
    private Context mContext;
    private OnDefendTypeDetailListener onDefendTypeDetailListener;
    private int type;
    public DefendTypeSelectAdapter(Context context,List<DefendTypeInfo> defendTypeInfos,int type){
        this.mContext = context;
        this.list = defendTypeInfos;
        this.type = type;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final DefendTypeInfo defendTypeInfo = list.get(i);
        view = LayoutInflater.from(mContext).inflate(R.layout.defend_type_select_item,viewGroup,false);
        ImageView moreIv = (ImageView) view.findViewById(R.id.detector_type_more);
        TextView nameTv = (TextView) view.findViewById(R.id.detector_type_name_tv);
        ImageView selectIv = (ImageView) view.findViewById(R.id.select_iv);
        // INVISIBLE, unlike GONE, keeps the icon's space, so the row layout does not shift between
        // selected and unselected entries.
        selectIv.setVisibility(defendTypeInfo.isSelect() ? View.VISIBLE : View.INVISIBLE);
        moreIv.setVisibility(View.GONE);
        nameTv.setText(defendTypeInfo.getName());
        moreIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onDefendTypeDetailListener != null){
                    if(TextUtils.isEmpty(defendTypeInfo.getName()) || TextUtils.isEmpty(defendTypeInfo.getDetail())){
                        onDefendTypeDetailListener.onDefendTypeDetailClick(defendTypeInfo.getName(),defendTypeInfo.getDetail());
                    }
                }
            }
        });
        return view;
    }
    public void setOnDefendTypeDetailListener(OnDefendTypeDetailListener onDefendTypeDetailListener){
        this.onDefendTypeDetailListener = onDefendTypeDetailListener;
    }
    public interface OnDefendTypeDetailListener{
        void onDefendTypeDetailClick(String name,String detail);
    }
}

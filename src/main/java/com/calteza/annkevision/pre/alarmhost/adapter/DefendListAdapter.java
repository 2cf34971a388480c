/*
 * Lists the zones of an alarm host, one row per ZoneStatus, with its name, one or two state
 * badges, and play and settings icons. setData swaps in the zone list. getView recycles rows
 * through a ViewHolder tag and calls setZoneStatus to pick the badge text and icons from the
 * zone's alarm and power values. It shows the play icon only when CameraManager has a camera added
 * on the zone's channel. Taps on either icon are passed, with that row's ZoneStatus, to the
 * listener set for it.
 */
package com.calteza.annkevision.pre.alarmhost.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.pre.model.device.alarmhost.ZoneStatus;

import java.util.List;

public class DefendListAdapter extends BaseAdapter{

    /**
     * Held by reference and null until setData is called, in which case getCount reports 0 rows.
     */
    private List<ZoneStatus> zoneStatusList;

    /**
     * Either listener may be left null, because the row click handlers check before calling.
     */
    public OnDefendSettingListener onDefendSettingListener;
    public OnPlayClickListener onPlayClickListener;
    private Context mContext;
    private String deviceSerial;
    public DefendListAdapter(Context context){
        this.mContext = context;
    }
    /**
     * Keeps the caller's list without copying it. The caller must call notifyDataSetChanged
     * afterwards for the list to redraw.
     */
    public void setData(List<ZoneStatus> zoneStatusList,String serialNum){
        this.zoneStatusList = zoneStatusList;
        deviceSerial = serialNum;
    }
    @Override
    public int getCount() {
        return zoneStatusList==null ? 0 : zoneStatusList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Declared final so the click listeners created below can capture this row's zone.
        final ZoneStatus zoneStatus = zoneStatusList.get(i);
        ViewHolder viewHolder = null;
        // A recycled row already carries its ViewHolder in its tag, so the five findViewById
        // lookups run only when a new row is inflated.
        if(view == null){
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.defend_system_list_item,viewGroup,false);
            viewHolder.mDefendName = (TextView) view.findViewById(R.id.defend_name);
            viewHolder.mStateOne = (TextView) view.findViewById(R.id.state_one_tv);
            viewHolder.mStateTwo = (TextView) view.findViewById(R.id.state_two_tv);
            viewHolder.mPlayIv = (ImageView) view.findViewById(R.id.defend_play);
            viewHolder.mSettingIv = (ImageView) view.findViewById(R.id.defend_setting);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) view.getTag();
        }
        // Every visible part is set on every call, since a recycled row still shows the previous
        // zone's values.
        setZoneStatus(viewHolder,zoneStatus);
        // A camera added on the zone's channel index makes the play icon visible. Otherwise the
        // icon is hidden, so there is nothing to tap.
        CameraInfoEx cameraInfoEx = CameraManager.getInstance().getAddedCameraByChannel(zoneStatus.getChanIdx());

        if(cameraInfoEx == null)
            viewHolder.mPlayIv.setVisibility(View.GONE);
        else
            viewHolder.mPlayIv.setVisibility(View.VISIBLE);

        viewHolder.mDefendName.setText(zoneStatus.getZoneName());
        // New listeners replace the old ones on each bind, so a recycled row always reports the
        // zone it now shows.
        viewHolder.mSettingIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onDefendSettingListener != null)
                    onDefendSettingListener.onDefendSettingListener(zoneStatus);
            }
        });
        viewHolder.mPlayIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onPlayClickListener != null)
                    onPlayClickListener.onPlayClick(zoneStatus);
            }
        });
        return view;
    }
    /**
     * Picks the badges from zoneAlarm and zonePower. Both zero gives a single R.string.normal
     * badge. Only power nonzero gives a single low-power badge. Only alarm nonzero gives a single
     * badge for the alarm code. Both nonzero puts low power in the first badge and the alarm code
     * in the second. For example, alarm 2 with power 1 reaches the last branch and shows low power
     * plus host_break_down.
     */
    public void setZoneStatus(ViewHolder viewHolder,ZoneStatus zoneStatus){
        if(zoneStatus.getZoneAlarm() == 0 && zoneStatus.getZonePower() == 0){
            // Every branch sets mStateTwo's visibility, because a recycled row may still show a
            // second badge.
            viewHolder.mStateTwo.setVisibility(View.GONE);
            viewHolder.mStateOne.setText(mContext.getResources().getString(R.string.normal));
            viewHolder.mStateOne.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.defend_state_normal),null,null,null);
        }else if(zoneStatus.getZoneAlarm() == 0 && zoneStatus.getZonePower() != 0){
            viewHolder.mStateOne.setText(mContext.getResources().getString(R.string.host_electricity_low));
            viewHolder.mStateOne.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.defend_state_lowpower),null,null,null);
            viewHolder.mStateTwo.setVisibility(View.GONE);
        }else if(zoneStatus.getZoneAlarm() != 0 && zoneStatus.getZonePower() == 0){
            String text = null;
            Drawable drawable = null;
            // Alarm codes 1, 3 and 2 map to the alarm, bypass and break-down strings and icons.
            // Any other nonzero code leaves text and drawable null, so the badge is blank with no
            // icon.
            if(zoneStatus.getZoneAlarm() == 1){
                text = mContext.getResources().getString(R.string.host_alarm);
                drawable = mContext.getResources().getDrawable(R.drawable.defend_state_alarm);
            }else if(zoneStatus.getZoneAlarm() == 3){
                text = mContext.getResources().getString(R.string.host_bypass);
                drawable = mContext.getResources().getDrawable(R.drawable.defend_state_disarming);
            }else if(zoneStatus.getZoneAlarm() == 2){
                text = mContext.getResources().getString(R.string.host_break_down);
                drawable = mContext.getResources().getDrawable(R.drawable.defend_state_fault);
            }
            viewHolder.mStateOne.setText(text);
            viewHolder.mStateOne.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
            viewHolder.mStateTwo.setVisibility(View.GONE);
        }else{
            // Both values are nonzero here: low power fills the first badge, and the alarm code
            // fills the second using the same mapping as above.
            viewHolder.mStateOne.setText(mContext.getResources().getString(R.string.host_electricity_low));
            viewHolder.mStateOne.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.defend_state_lowpower),null,null,null);
            String text = null;
            Drawable drawable = null;
            if(zoneStatus.getZoneAlarm() == 1){
                text = mContext.getResources().getString(R.string.host_alarm);
                drawable = mContext.getResources().getDrawable(R.drawable.defend_state_alarm);
            }else if(zoneStatus.getZoneAlarm() == 3){
                text = mContext.getResources().getString(R.string.host_bypass);
                drawable = mContext.getResources().getDrawable(R.drawable.defend_state_disarming);
            }else if(zoneStatus.getZoneAlarm() == 2){
                text = mContext.getResources().getString(R.string.host_break_down);
                drawable = mContext.getResources().getDrawable(R.drawable.defend_state_fault);
            }
            viewHolder.mStateTwo.setVisibility(View.VISIBLE);
            viewHolder.mStateTwo.setText(text);
            viewHolder.mStateTwo.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
        }
    }

    public void setOnPlayClickListener(OnPlayClickListener onPlayClickListener){
        this.onPlayClickListener = onPlayClickListener;
    }
    public void setOnDefendSettingListener(OnDefendSettingListener onDefendSettingListener){
        this.onDefendSettingListener = onDefendSettingListener;
    }
    public interface OnPlayClickListener{
        void onPlayClick(ZoneStatus zoneStatus);
    }
    public interface OnDefendSettingListener{
        void onDefendSettingListener(ZoneStatus zoneStatus);
    }
    /**
     * Cached in each row's tag. mStateOne and mStateTwo are the two badges filled by
     * setZoneStatus.
     */
    class ViewHolder{
        TextView mDefendName;
        ImageView mSettingIv;
        ImageView mPlayIv;
        TextView mStateTwo;
        TextView mStateOne;
    }
}

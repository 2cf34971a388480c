/*
 * Backs a list view whose rows are either leave messages or alarm log entries, telling the two
 * apart by runtime type. Selection is kept by message id rather than by position, so checks
 * survive list replacement and view recycling; setList, checkAll, getCheckedIds and getPosition
 * all read ids through getId. getView inflates a row and wires its click, long-click and
 * context-menu listeners once, then updateView binds the data and records the row's current
 * position in its ViewHolder, which those listeners read when they fire. In check mode a click
 * toggles the row's id; otherwise clicks and long clicks go to the registered listener.
 */
package com.calteza.annkevision.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.videogo.alarm.AlarmLogInfo;
import com.videogo.alarm.AlarmType;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.leavemessage.LeaveMessageItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 消息列表的Adapter：告警消息（AlarmLogInfo）和留言（LeaveMessageItem）共用，支持编辑（勾选）模式和长按菜单
 */
public class MessageListAdapter extends BaseAdapter {

    /** 长按菜单项：删除、进入编辑模式 */
    public static final int MENU_DELETE = 2;
    public static final int MENU_CHECK_MODE = 3;

    /**
     * 条目的点击、长按和编辑模式下的勾选
     */
    public interface OnClickListener {
        void onItemLongClick(BaseAdapter adapter, View view, int position);

        void onItemClick(BaseAdapter adapter, View view, int position);

        void onCheckClick(BaseAdapter adapter, View view, int position, boolean checked);
    }

    private final Context mContext;
    /**
     * Holds LeaveMessageItem or AlarmLogInfo elements; getCount treats null as an empty list.
     */
    private List<?> mList;
    /** 编辑模式下勾选的消息ID */
    private final Set<String> mCheckedIds = new HashSet<String>();
    private boolean mCheckMode;
    /**
     * When set, long clicks are consumed, so neither the long-click callback nor the context menu
     * fires.
     */
    private boolean mNoMenu;
    private OnClickListener mOnClickListener;

    public MessageListAdapter(Context context, List<?> list) {
        mContext = context;
        mList = list;
    }

    /**
     * 换成新列表，已不在列表中的勾选去掉
     */
    public void setList(List<?> list) {
        mList = list;
        // Keeps only checked ids still present in the new list, e.g. checked {a, b} with new list
        // [b, c] leaves {b}; nothing is notified here, so the caller refreshes the view.
        Set<String> ids = new HashSet<String>();
        for (int i = 0; i < getCount(); i++) {
            ids.add(getId(mList.get(i)));
        }
        mCheckedIds.retainAll(ids);
    }

    public void setNoMenu(boolean noMenu) {
        mNoMenu = noMenu;
    }

    public void setOnClickListener(OnClickListener listener) {
        mOnClickListener = listener;
    }

    /**
     * 进入或退出编辑模式，勾选清空
     */
    public void setCheckMode(boolean checkMode) {
        mCheckMode = checkMode;
        // Checks are cleared both on entering and on leaving, so each edit session starts empty.
        mCheckedIds.clear();
        notifyDataSetChanged();
    }

    public void checkAll() {
        for (int i = 0; i < getCount(); i++) {
            mCheckedIds.add(getId(mList.get(i)));
        }
        notifyDataSetChanged();
    }

    public void uncheckAll() {
        mCheckedIds.clear();
        notifyDataSetChanged();
    }

    public boolean isCheckAll() {
        // Compares distinct checked ids with the row count, so a list in which two rows share an
        // id never reports all checked; an empty list returns false.
        return getCount() > 0 && mCheckedIds.size() == getCount();
    }

    /**
     * 勾选的消息ID，按列表顺序
     */
    public List<String> getCheckedIds() {
        List<String> ids = new ArrayList<String>();
        // Walks the list rather than the set, so ids come out in row order, not click order.
        for (int i = 0; i < getCount(); i++) {
            String id = getId(mList.get(i));
            if (mCheckedIds.contains(id)) {
                ids.add(id);
            }
        }
        return ids;
    }

    /**
     * 消息ID所在的位置，没有时为-1
     */
    public int getPosition(String id) {
        for (int i = 0; i < getCount(); i++) {
            // TextUtils.equals treats two nulls as equal, so a null id matches the first item
            // whose id is null.
            if (TextUtils.equals(id, getId(mList.get(i)))) {
                return i;
            }
        }
        return -1;
    }

    private static String getId(Object item) {
        if (item instanceof LeaveMessageItem) {
            return ((LeaveMessageItem) item).getMessageId();
        }
        // Any item that is not a LeaveMessageItem is cast to AlarmLogInfo.
        return ((AlarmLogInfo) item).getAlarmLogId();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        if (position < 0 || position >= getCount()) {
            return null;
        }
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id changes whenever the list changes.
        return position;
    }

    private static class ViewHolder {
        CheckBox check;
        View unread;
        TextView title;
        TextView from;
        TextView time;
        ProgressBar progress;
        /**
         * Row index set on every bind in updateView; the listeners are created once per inflated
         * view and read it, so a recycled row reports its current item.
         */
        int position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.message_list_item, parent, false);
            final ViewHolder holder = new ViewHolder();
            holder.check = (CheckBox) view.findViewById(R.id.message_check);
            holder.unread = view.findViewById(R.id.message_unread);
            holder.title = (TextView) view.findViewById(R.id.message_title);
            holder.from = (TextView) view.findViewById(R.id.message_from);
            holder.time = (TextView) view.findViewById(R.id.message_time);
            holder.progress = (ProgressBar) view.findViewById(R.id.message_progress);
            view.setTag(holder);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRowClick(v, holder);
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // 返回false时接着弹出长按菜单
                    if (mCheckMode || mNoMenu) {
                        // True consumes the long click, so in check mode or with menus turned off
                        // no context menu appears and the listener is not told.
                        return true;
                    }
                    if (mOnClickListener != null) {
                        mOnClickListener.onItemLongClick(MessageListAdapter.this, v, holder.position);
                    }
                    return false;
                }
            });
            view.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                @Override
                public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                    // These item ids equal MENU_DELETE and MENU_CHECK_MODE, so whoever handles the
                    // chosen menu item can tell the two apart.
                    menu.add(0, MENU_DELETE, 0, R.string.delete);
                    menu.add(0, MENU_CHECK_MODE, 0, R.string.edit_txt);
                }
            });
        }
        updateView(view, position);
        return view;
    }

    private void onRowClick(View view, ViewHolder holder) {
        // getItem returns null for a position past the end, so a click on a row bound before the
        // list shrank does nothing.
        Object item = getItem(holder.position);
        if (item == null) {
            return;
        }
        if (mCheckMode) {
            String id = getId(item);
            // Toggle: an id already checked is removed, otherwise added; only this row's checkbox
            // is updated instead of notifying the whole list.
            boolean checked = !mCheckedIds.contains(id);
            if (checked) {
                mCheckedIds.add(id);
            } else {
                mCheckedIds.remove(id);
            }
            holder.check.setChecked(checked);
            if (mOnClickListener != null) {
                mOnClickListener.onCheckClick(this, view, holder.position, checked);
            }
        } else if (mOnClickListener != null) {
            mOnClickListener.onItemClick(this, view, holder.position);
        }
    }

    /**
     * 按当前数据刷新一行（例如留言的播放进度），view 不是本Adapter的行时不处理
     */
    public void updateView(View view, int position) {
        Object item = getItem(position);
        // Ignores views without a ViewHolder tag and positions outside the list.
        if (view == null || item == null || !(view.getTag() instanceof ViewHolder)) {
            return;
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.position = position;
        holder.check.setVisibility(mCheckMode ? View.VISIBLE : View.GONE);
        holder.check.setChecked(mCheckedIds.contains(getId(item)));

        if (item instanceof LeaveMessageItem) {
            LeaveMessageItem leave = (LeaveMessageItem) item;
            CameraInfoEx camera = CameraManager.getInstance().getAddedCamera(leave.getDeviceSerial(),
                    leave.getChannelNo());
            // Uses the name of the added camera found by serial and channel, falling back to the
            // serial when there is no such camera or it has no name.
            holder.title.setText(camera != null && camera.getCameraName() != null ? camera.getCameraName()
                    : leave.getDeviceSerial());
            // E.g. sender Ann with duration 12 gives Ann 12", while a null sender gives 12".
            holder.from.setText((leave.getSenderName() == null ? "" : leave.getSenderName() + " ")
                    + leave.getDuration() + "\"");
            holder.time.setText(leave.getCreateTime());
            // INVISIBLE rather than GONE keeps the dot's space, so row text does not shift between
            // read and unread.
            holder.unread.setVisibility(leave.getStatus() == 0 ? View.VISIBLE : View.INVISIBLE);
            // 2: 播放中
            if (leave.getPlayStatus() == 2) {
                holder.progress.setVisibility(View.VISIBLE);
                holder.progress.setProgress(leave.getProcessValue());
            } else {
                holder.progress.setVisibility(View.GONE);
            }
        } else {
            AlarmLogInfo alarm = (AlarmLogInfo) item;
            AlarmType alarmType = AlarmType.getAlarmTypeById(alarm.getAlarmType());
            // Doorbell alarms show their sample name; every other type shows the text resource of
            // its AlarmType.
            holder.title.setText(alarmType == AlarmType.DOORBELL_ALARM ? alarm.getSampleName()
                    : mContext.getString(alarmType.getTextResId()));
            holder.from.setText(mContext.getText(R.string.from) + " " + alarm.getObjectName());
            holder.time.setText(alarm.getAlarmStartTime());
            // 0: 未读
            holder.unread.setVisibility(alarm.getCheckState() == 0 ? View.VISIBLE : View.INVISIBLE);
            // Hidden explicitly because a recycled row may last have shown a playing leave
            // message.
            holder.progress.setVisibility(View.GONE);
        }
    }
}

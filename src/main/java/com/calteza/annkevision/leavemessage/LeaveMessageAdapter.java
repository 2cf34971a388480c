/*
 * Feeds a ListView of voice and video leave-messages kept in an in-memory list, picking one of two
 * row layouts per item by its content type and rebinding recycled rows on each getView call. Row
 * clicks never act directly: one shared listener reads the row position from the clicked view's
 * tag and posts a Handler message with a MSG_ code as what, the position as arg1 and the item as
 * obj, so the owning screen does the playing, sending or saving. Each video row's SurfaceView
 * carries a callback that binds its surface to the item's message id in the helper while the
 * surface exists, and unbinds it when the row is reused or the surface goes away. The user's
 * avatar is loaded once at construction and drawn into voice rows after it arrives. The add,
 * insert, remove, clear and status methods do not call notifyDataSetChanged, so callers must
 * refresh the list themselves.
 */
package com.calteza.annkevision.leavemessage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.videogo.accountmgt.AccountMgtCtrl;
import com.videogo.accountmgt.UserInfo;
import com.videogo.leavemessage.LeaveMessageHelper;
import com.videogo.leavemessage.LeaveMessageItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 留言消息适配器类
 * 
 */
public class LeaveMessageAdapter extends BaseAdapter
{
    private static final String TAG = "LeaveMessageAdapter";
    
    /**
     * Handler message codes sent by sendMessage; the receiving Handler switches on these values,
     * so they must stay distinct.
     */
    public static final int MSG_PLAY_LEAVE_MESSAGE = 100;
    public static final int MSG_SEND_LEAVE_MESSAGE = 101;
    public static final int MSG_READ_LEAVE_MESSAGE = 102;
    public static final int MSG_SAVE_LEAVE_MESSAGE = 103;
    public static final int MSG_STOP_LEAVE_MESSAGE = 104;
    
    /**
     * Row view types returned by getItemViewType; BaseAdapter requires each to lie in the range 0
     * to getViewTypeCount minus 1, which TYPE_MAX_COUNT (here 2) keeps true as long as VIDEO stays
     * the highest type.
     */
    public static final int TYPE_LEAVE_VOICE = 0x00;
    public static final int TYPE_LEAVE_VIDEO = 0x01;
    private static final int TYPE_MAX_COUNT = TYPE_LEAVE_VIDEO + 1;
    
    /**
     * Must be an Activity that also implements View.OnCreateContextMenuListener, because getView
     * casts it to that type for every row's content area.
     */
    private final Context mContext;
    
    /**
     * 日期格式
     */
    private static final String DATA_FORMAT = "yyyy-MM-dd";
    
    /**
     *  留言消息Handler
     */
    private Handler mHandler = null;
    
    /**
     * 留言列表　
     */
    private List<LeaveMessageItem> mList = null;
    
    /**
     * 屏幕宽度
     */
    private int mScreenWidth = 0;
    
    /**
     *  视频显示区域布局属性
     */
    private LinearLayout.LayoutParams mVideoContentLyLp = null;
    
    /**
     * 用户头像
     */
    private Bitmap mUserAvater = null;  
    
    /**
     *  留言消息帮助类
     */
    private LeaveMessageHelper mLeaveMessageHelper = null;  
    
    /**
     *  用户头像加载成功则会调用此监听
     */
    private final ImageLoadingListener mImgLoadingListener = new ImageLoadingListener()
    {
        // Start and cancel events need no handling; only a finished bitmap or a failure matter
        // here.
        @Override
        public void onLoadingStarted(String imageUri, View view)
        {
        }
        
        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason)
        {
            LogUtil.errorLog(TAG, "onLoadingFailed: " + failReason.toString());
        }
        
        // Runs asynchronously after getHeadshot starts the load, so rows bound before this point
        // keep their layout's default image until they are bound again.
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
        {
            if (null != loadedImage)
            {
                mUserAvater = loadedImage;
            }            
        }
        
        @Override
        public void onLoadingCancelled(String imageUri, View view)
        {
        }
    };
    
    /**
     * The screenWidth is in pixels and drives both the video area size and the voice bubble
     * widths, so it must match the width the list is actually laid out at.
     */
    public LeaveMessageAdapter(Activity context, Handler handler, int screenWidth)
    {
        mContext = context;
        // The helper comes from the application context, so it outlives this adapter and the
        // Activity; surfaces registered with it are cleared through the surface callback.
        mLeaveMessageHelper = LeaveMessageHelper.getInstance(context.getApplication());
        mList = new ArrayList<LeaveMessageItem>();
        mHandler = handler;
        mScreenWidth = screenWidth;
        // Height is the width minus 72dp, times 0.5625 (9/16); for example a 1080px screen at
        // density 3 gives (1080 - 216) * 0.5625 = 486px.
        mVideoContentLyLp =
            new LinearLayout.LayoutParams(mScreenWidth, (int)((mScreenWidth - Utils.dip2px(mContext,
                72)) * 0.5625f));
        // Weight lets the content area share leftover space in its LinearLayout parent instead of
        // keeping only its fixed width.
        mVideoContentLyLp.weight = 1.0f;
        
        // Starts the avatar load right away so it is usually ready before the first rows are
        // drawn.
        getHeadshot();
    }
    
    /**
     * 获取用户头像
     */
    private void getHeadshot()
    {
        // With no logged-in user info or an empty avatar path, nothing is loaded and voice rows
        // keep their default owner image.
        UserInfo userInfo = AccountMgtCtrl.getInstance().getUserInfo();
        
        if (userInfo != null)
        {
            String getAvaterPath = userInfo.getAvaterPath();
            if (!TextUtils.isEmpty(getAvaterPath))
            {
                LogUtil.infoLog(TAG, "getAvaterPath:"+getAvaterPath);
                // The image is cached on disk and rotated by its EXIF data; the result comes back
                // through mImgLoadingListener instead of being returned here.
                DisplayImageOptions options =
                    new DisplayImageOptions.Builder().cacheOnDisk(true).considerExifParams(true).build();
                ImageLoader.getInstance().loadImage(getAvaterPath, options, mImgLoadingListener);
            }
        }
                
    }
    
    /**
     * 获取留言列表
     */
    public List<LeaveMessageItem> getList()
    {
        // Returns the live backing list, not a copy, so changes made through it affect the adapter
        // directly.
        return mList;
    }
    
    /**
     * 添加留言
     */
    public void addItem(LeaveMessageItem item)
    {
        mList.add(item);
    }
    
    /**
     * 插入留言
     */
    public void insertItem(int location, LeaveMessageItem item)
    {
        // Follows List.add(int, E), so location must be between 0 and the current size or an
        // IndexOutOfBoundsException is thrown.
        mList.add(location, item);
    }
    
    /**
     * 删除留言
     */
    public void removeItem(LeaveMessageItem item)
    {
        // Removes the first element equal to item as judged by its equals method; nothing happens
        // if no element matches.
        mList.remove(item);
    }
    
    /**
     * 根据留言消息ID删除留言
     */
    public void removeItem(String messageId)
    {
        // A null id or list is ignored, so callers can pass ids straight from events without
        // checking them.
        if (messageId == null || mList == null)
        {
            return;
        }
        int count = mList.size();
        LeaveMessageItem item = null;
        // Matching ignores case and stops at the first hit, so only one item is removed even if
        // several share the id; breaking right after the removal also keeps the loop from reading
        // past the shortened list.
        for (int i = 0; i < count; i++)
        {
            item = mList.get(i);
            if (item.getMessageId().equalsIgnoreCase(messageId))
            {
                mList.remove(item);
                break;
            }
        }
    }
    
    
    /**
     * 清除所有留言播放状态
     */
    public void  clearPlayStatus()
    {
        // Sets every item's play status to 0, the value that getView draws as idle and onClick
        // treats as not playing.
        if (mList != null)
        {
            int count = mList.size();
            for (int i = 0; i < count; i++)
            {
                LeaveMessageItem item = mList.get(i);
                item.setPlayStatus(0);
            }
        }
    }
    
    /**
     * 清空留言列表
     */
    public void clear()
    {
        if (mList != null)
        {
            mList.clear();
        }
    }
    
    @Override
    public int getCount()
    {
        int count = 0;
        if (mList != null)
        {
            count = mList.size();
        }
        return count;
    }
    
    @Override
    public LeaveMessageItem getItem(int position)
    {
        LeaveMessageItem item = null;
        
        // Out-of-range positions give null instead of throwing; getView, onClick and the surface
        // callback rely on this, the last one passing -1 before it has a position.
        if (position >= 0 && getCount() > position)
        {
            item = mList.get(position);
        }
        
        return item;
    }
    
    /**
     * 根据留言消息ID获取留言对象在列表里的下标
     * 
     */
    public int getItemPosition(String messageId)
    {
        // Scans for the first id match ignoring case; with a null id, no list or no match the
        // result stays 0.
        int position = 0;
        if (messageId == null || mList == null)
        {
            return position;
        }
        
        LeaveMessageItem item = null;
        int count = mList.size();
        for (int i = 0; i < count; i++)
        {
            item = mList.get(i);
            if (item.getMessageId().equalsIgnoreCase(messageId))
            {
                position = i;
                break;
            }
        }
        
        return position;
    }
    
    @Override
    public long getItemId(int arg0)
    {
        // Uses the row position itself as the id, so ids are not stable when items are inserted or
        // removed.
        LogUtil.infoLog(TAG, "getItemId arg0:" + arg0);
        
        return arg0;
    }
        
    @Override
    public int getItemViewType(int position)
    {
        int type = TYPE_LEAVE_VOICE;
        
        // Content type 2 selects the video layout and every other value the voice layout; getView
        // applies the same test so the recycled convertView always has the layout it expects.
        LeaveMessageItem msgItem = getItem(position);
        
        // 内容类型2为视频留言
        if (2 == msgItem.getContentType())
        {
            type = TYPE_LEAVE_VIDEO;
        }
        else
        {
            type = TYPE_LEAVE_VOICE;
        }
        
        return type;
    }
    
    @Override
    public int getViewTypeCount()
    {
        return TYPE_MAX_COUNT;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LeaveVoiceViewHolder voiceViewHolder = null;
        LeaveVideoViewHolder videoViewHolder = null;
        LeaveMessageItem item = getItem(position);
        
        // Positions with no item hand back convertView unchanged, which can be null.
        if (item == null)
        {
            return convertView;
        }
        // The same content-type test as getItemViewType, repeated so the layout chosen here
        // matches the view type the list used when recycling.
        int type = TYPE_LEAVE_VOICE;
        
        if (2 == item.getContentType())
        {
            type = TYPE_LEAVE_VIDEO;
        }
        else
        {
            type = TYPE_LEAVE_VOICE;
        }

        switch (type)
        {
            case TYPE_LEAVE_VOICE:
                // Views are looked up only when a row is first inflated; recycled rows get their
                // holder from the view tag.
                if (convertView == null)
                {
                    voiceViewHolder = new LeaveVoiceViewHolder();
                    convertView =
                        LayoutInflater.from(mContext).inflate(R.layout.leavemessage_voice_item, parent, false);
                    
                    voiceViewHolder.createTimeTv = (TextView)convertView.findViewById(R.id.create_time_tv);
                    voiceViewHolder.sendTipIv = (ImageView)convertView.findViewById(R.id.send_tip_iv);
                    voiceViewHolder.sendingPb = (ProgressBar)convertView.findViewById(R.id.sending_pb);
                    voiceViewHolder.contentLy = (RelativeLayout)convertView.findViewById(R.id.voice_content_ly);
                    voiceViewHolder.durationTv = (TextView)convertView.findViewById(R.id.duration_tv);
                    voiceViewHolder.statusIv = (ImageView)convertView.findViewById(R.id.status_iv);
                    voiceViewHolder.ownerIv = (ImageView)convertView.findViewById(R.id.owner_iv);
                    
                    // These params are replaced later by a width based on the duration, set on
                    // every bind.
                    voiceViewHolder.contentLy.setLayoutParams(mVideoContentLyLp);
                    
                    voiceViewHolder.contentLy.setOnClickListener(mOnClickListener);
                    // The position tags set here are set again further down, because a recycled
                    // row can show a different position than the one it was created for.
                    voiceViewHolder.contentLy.setTag(position);
                    voiceViewHolder.contentLy.setOnCreateContextMenuListener((View.OnCreateContextMenuListener)mContext);
                    
                    voiceViewHolder.sendTipIv.setOnClickListener(mOnClickListener);
                    voiceViewHolder.sendTipIv.setTag(position);
                    
                    convertView.setTag(voiceViewHolder);
                }
                else
                {
                    voiceViewHolder = (LeaveVoiceViewHolder)convertView.getTag();
                }
                
                if (mUserAvater != null)
                {
                    voiceViewHolder.ownerIv.setImageBitmap(mUserAvater);
                }
                
                // Bubble width grows with the duration: the usable span is the screen minus 208dp,
                // and each of 20 steps adds a twentieth of it on top of a 70dp base. For example
                // at 1080px, density 3 and a 10-second item, maxWidth is 456, so the width is 456
                // * 10 / 20 + 210 = 438px. Multiplying before dividing keeps integer precision,
                // and durations above 20 grow past the span.
                int maxWidth = Math.max(0, mScreenWidth - Utils.dip2px(mContext, 208));
                
                int width = maxWidth * item.getDuration() / 20 + Utils.dip2px(mContext, 70);
                
                LinearLayout.LayoutParams lp =
                    new LinearLayout.LayoutParams(width, Utils.dip2px(mContext, 50));              
                voiceViewHolder.contentLy.setLayoutParams(lp);
                
                // Today's date, formatted as yyyy-MM-dd, is used only to test whether the create
                // time falls on today.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                
                String currentData = (String)DateFormat.format(DATA_FORMAT, calendar);
                String formatTime = item.getCreateTime();
                
                // 如当前为同一天，则只显示当前时间
                boolean timeFlag = true;
                
                if (timeFlag)
                {
                    // 去掉秒
                    if (formatTime.contains(currentData) && 19 == formatTime.length())
                    {
                        if (formatTime.contains(":"))
                        {
                            int pos = formatTime.lastIndexOf(":");
                            formatTime = TextUtils.substring(formatTime, 0, pos);
                        }
                        
                        voiceViewHolder.createTimeTv.setText(TextUtils.substring(formatTime,
                            11,
                            formatTime.length()));
                    }
                    else
                    {
                        // Older or differently sized values keep their date and only lose the text
                        // from the last colon onward, so a full timestamp shows as yyyy-MM-dd
                        // HH:mm.
                        if (formatTime.contains(":"))
                        {
                            int pos = formatTime.lastIndexOf(":");
                            formatTime = TextUtils.substring(formatTime, 0, pos);
                        }
                        voiceViewHolder.createTimeTv.setText(formatTime);
                    }
                    voiceViewHolder.createTimeTv.setVisibility(View.VISIBLE);
                }
                else
                {
                    voiceViewHolder.createTimeTv.setVisibility(View.GONE);
                }
                
                int itemStatus = item.getItemStatus();
                
                // Both indicators are hidden first so a recycled row does not keep the state of
                // the item it showed before.
                voiceViewHolder.sendTipIv.setVisibility(View.GONE);
                voiceViewHolder.sendingPb.setVisibility(View.GONE);
                switch (itemStatus)
                {
                    // Item statuses 1, 5 and 9 show the progress spinner; 2, 6 and 10 show the
                    // tappable tip that onClick handles under send_tip_iv.
                    case 1:
                    case 5:
                    case 9:
                        voiceViewHolder.sendingPb.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                    case 6:
                    case 10:
                        voiceViewHolder.sendTipIv.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
                
                // Play statuses 2 and 3 swap in the animated background and start it; any other
                // value resets to the still drawable, which also stops the animation left on a
                // recycled row.
                int playStatus = item.getPlayStatus();
                switch (playStatus)
                {
                    case 2:
                    case 3:
                        voiceViewHolder.statusIv.setBackgroundResource(R.anim.leavemessage_dialog_anim);
                        final AnimationDrawable animDrawable =
                            (AnimationDrawable)voiceViewHolder.statusIv.getBackground();
                        
                        if (animDrawable != null)
                        {
                            // 将动画的播放提交到主线程运行队列的尾部
                            voiceViewHolder.statusIv.post(new Runnable()
                            {
                                
                                public void run()
                                {
                                    animDrawable.start();
                                }
                            });
                        }
                        break;
                    default:
                        voiceViewHolder.statusIv.setBackgroundResource(R.drawable.leave_message_dialog3);
                        break;
                }
                
                // The duration shows as a whole number followed by a double-quote mark.
                voiceViewHolder.durationTv.setText(item.getDuration() + "\"");
                
                voiceViewHolder.contentLy.setTag(position);
                voiceViewHolder.sendTipIv.setTag(position);
                
                convertView.setTag(voiceViewHolder);
                
                break;
            case TYPE_LEAVE_VIDEO:
                // One callback stays with each SurfaceView for its lifetime, stored in the view
                // tag, so recycled rows reuse it instead of adding more callbacks to the holder.
                LeaveMessageSurfaceHolderCallback leaveMessageSurfaceHolderCallback;
                if (convertView == null)
                {
                    videoViewHolder = new LeaveVideoViewHolder();
                    convertView =
                        LayoutInflater.from(mContext).inflate(R.layout.leavemessage_video_item, parent, false);
                    videoViewHolder.createTimeTv = (TextView)convertView.findViewById(R.id.create_time_tv);
                    videoViewHolder.contentLy = (RelativeLayout)convertView.findViewById(R.id.video_content_ly);
                    videoViewHolder.playSv = (SurfaceView)convertView.findViewById(R.id.play_sv);
                    videoViewHolder.waitingPb = (ProgressBar)convertView.findViewById(R.id.watting_pb);
                    videoViewHolder.playIv = (ImageView)convertView.findViewById(R.id.play_iv);
                    videoViewHolder.newIv = (ImageView)convertView.findViewById(R.id.new_iv);
                    videoViewHolder.durationTv = (TextView)convertView.findViewById(R.id.duration_tv);
                    
                    leaveMessageSurfaceHolderCallback = new LeaveMessageSurfaceHolderCallback();
                    // Set before addCallback so that a surfaceCreated arriving for this new view
                    // already knows its item.
                    leaveMessageSurfaceHolderCallback.setPosition(position);
                    videoViewHolder.playSv.getHolder().addCallback(leaveMessageSurfaceHolderCallback);
                    videoViewHolder.playSv.setTag(leaveMessageSurfaceHolderCallback);
                    
                    videoViewHolder.contentLy.setOnClickListener(mOnClickListener);
                    videoViewHolder.contentLy.setTag(position);
                    videoViewHolder.contentLy.setOnCreateContextMenuListener((View.OnCreateContextMenuListener)mContext);
                    
                    videoViewHolder.playIv.setOnClickListener(mOnClickListener);
                    videoViewHolder.playIv.setTag(position);
                    
                    convertView.setTag(videoViewHolder);
                }
                else
                {
                    videoViewHolder = (LeaveVideoViewHolder)convertView.getTag();
                    leaveMessageSurfaceHolderCallback =
                        (LeaveMessageSurfaceHolderCallback)videoViewHolder.playSv.getTag();
                }
                
                Calendar calendarr = Calendar.getInstance();
                calendarr.setTimeInMillis(System.currentTimeMillis());
                
                // Same today test and trimming as the voice branch: today's 19-character
                // timestamps show as HH:mm, others drop everything from the last colon.
                String currDatae = (String)DateFormat.format(DATA_FORMAT, calendarr);
                String formatDate = item.getCreateTime();
                // 如当前为同一天，则只显示当前时间
                boolean dataFlage = true;               

                if (dataFlage)
                {
                    if (formatDate.contains(currDatae) && 19 == formatDate.length())
                    {
                        if (formatDate.contains(":"))
                        {
                            int pos = formatDate.lastIndexOf(":");
                            formatDate = TextUtils.substring(formatDate, 0, pos);
                        }
                        
                        videoViewHolder.createTimeTv.setText(TextUtils.substring(formatDate,
                            11,
                            formatDate.length()));
                    }
                    else
                    {
                        if (formatDate.contains(":"))
                        {
                            int pos = formatDate.lastIndexOf(":");
                            formatDate = TextUtils.substring(formatDate, 0, pos);
                        }
                        videoViewHolder.createTimeTv.setText(formatDate);
                    }
                    videoViewHolder.createTimeTv.setVisibility(View.VISIBLE);
                }
                else
                {
                    videoViewHolder.createTimeTv.setVisibility(View.GONE);
                }
                
                // Status 0 shows the new badge; the click handler sends a read request only for
                // items in this state.
                if (item.getStatus() == 0)
                {
                    videoViewHolder.newIv.setVisibility(View.VISIBLE);
                }
                else
                {
                    videoViewHolder.newIv.setVisibility(View.GONE);
                }
                
                videoViewHolder.durationTv.setText(item.getDuration() + "\"");
                
                videoViewHolder.contentLy.setTag(position);
                videoViewHolder.playIv.setTag(position);
                videoViewHolder.playSv.setTag(leaveMessageSurfaceHolderCallback);
                
                // Rebinding to a new position first detaches the surface from the item the row
                // showed before, so playback for that item does not draw into a row that now shows
                // something else.
                leaveMessageSurfaceHolderCallback.setPosition(position);
                
                int playStte = item.getPlayStatus();
                // Play status 1 shows the surface with a spinner, 2 shows the surface only, 3
                // shows the surface with the play button, and any other value hides the surface
                // and shows only the play button.
                switch (playStte)
                {
                    case 1:
                        videoViewHolder.playSv.setVisibility(View.VISIBLE);
                        videoViewHolder.waitingPb.setVisibility(View.VISIBLE);
                        videoViewHolder.playIv.setVisibility(View.GONE);
                        break;
                    case 2:
                        videoViewHolder.playSv.setVisibility(View.VISIBLE);
                        videoViewHolder.waitingPb.setVisibility(View.GONE);
                        videoViewHolder.playIv.setVisibility(View.GONE);
                        break;
                    case 3:
                        videoViewHolder.playSv.setVisibility(View.VISIBLE);
                        videoViewHolder.waitingPb.setVisibility(View.GONE);
                        videoViewHolder.playIv.setVisibility(View.VISIBLE);
                        break;
                    default:
                        videoViewHolder.playSv.setVisibility(View.GONE);
                        videoViewHolder.waitingPb.setVisibility(View.GONE);
                        videoViewHolder.playIv.setVisibility(View.VISIBLE);
                        break;
                }
                
                convertView.setTag(videoViewHolder);
                
                break;
            default:
                break;
        }
        
        return convertView;
    }
    
    /**
     * 按钮监听器
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Every view that uses this listener has its position stored as an Integer tag in
            // getView; a view without one would fail at this cast.
            int position = (Integer)v.getTag();
            LeaveMessageItem item = getItem(position);
            switch (v.getId())
            {
                // 语音留言播放区域，开始/暂停播放语音
                case R.id.voice_content_ly:
                    // A non-zero play status means the item is already active, so a tap stops it;
                    // an idle item is played only when its item status is one of the listed
                    // values.
                    if (0 != item.getPlayStatus())
                    {
                        sendMessage(MSG_STOP_LEAVE_MESSAGE, position, item);
                    }
                    else
                    {
                        switch (item.getItemStatus())
                        {
                            case 2:
                            case 3:
                            case 4:
                            case 6:
                            case 7:
                            case 8:
                            case 10:
                                sendMessage(MSG_PLAY_LEAVE_MESSAGE, position, item);
                                break;
                            default:
                                break;
                        }
                    }
                    
                    break;
                // 视频留言播放区域，开始/暂停播放视频
                case R.id.video_content_ly:
                    // An idle video tap only asks to mark an unread (status 0) item as read;
                    // playback itself starts from the play button.
                    if (0 == item.getPlayStatus())
                    {
                        if ((item.getStatus() == 0))
                        {
                            sendMessage(MSG_READ_LEAVE_MESSAGE, position, item);
                        }
                    }
                    else
                    {
                        sendMessage(MSG_STOP_LEAVE_MESSAGE, position, item);
                    }
                    break;
                case R.id.play_iv:
                    // The play button starts playback only for item statuses 4 through 8.
                    switch (item.getItemStatus())
                    {
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                            sendMessage(MSG_PLAY_LEAVE_MESSAGE, position, item);
                            break;
                        default:
                            break;
                    }
                    
                    break;
                // 留言发送错误区域，发送失败重新发送留言或者重新存储留言
                case R.id.send_tip_iv:
                    // The error tip sends a different request per item status: 2 resends, 6 plays
                    // and 10 saves; other statuses do nothing.
                    switch (item.getItemStatus())
                    {
                        case 2:
                            sendMessage(MSG_SEND_LEAVE_MESSAGE, position, item);
                            break;
                        case 6:
                            sendMessage(MSG_PLAY_LEAVE_MESSAGE, position, item);
                            break;
                        case 10:
                            sendMessage(MSG_SAVE_LEAVE_MESSAGE, position, item);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * 发送Handler消息，通知操作留言消息
     */
    private void sendMessage(int what, int arg1, Object obj)
    {
        // Without a Handler the request is dropped quietly. Using obtainMessage takes a Message
        // from the shared pool and sets this Handler as its target.
        if (mHandler != null)
        {
            Message msg = mHandler.obtainMessage();
            msg.what = what;
            msg.arg1 = arg1;
            msg.obj = obj;
            mHandler.sendMessage(msg);
        }
    }
    
    /**
     * 音频留言信息类
     */
    static class LeaveVoiceViewHolder
    {
        public TextView createTimeTv;
        public ImageView sendTipIv;
        public ProgressBar sendingPb;
        public RelativeLayout contentLy;
        public TextView durationTv;
        public ImageView statusIv;
        public ImageView ownerIv;
    }
    
    /**
     * 视频留言信息类
     */
    static class LeaveVideoViewHolder
    {
        public TextView createTimeTv;
        public RelativeLayout contentLy;
        public SurfaceView playSv;
        public ProgressBar waitingPb;
        public ImageView playIv;
        public ImageView newIv;
        public TextView durationTv;
    }
    
    /**
     * 视频播放回调类
     */
    private class LeaveMessageSurfaceHolderCallback implements SurfaceHolder.Callback
    {
        /**
         * Starts at -1, which getItem treats as out of range, so the first setPosition call has no
         * earlier item to unbind.
         */
        private int position = -1;
        
        /**
        * 设置回调对象的listview下标
        * @param position:下标
        */
        public void setPosition(int position)
        {
            // Only a real change of position unbinds the old item's surface, so rebinding to the
            // same row leaves playback running.
            if (this.position != position)
            {
                LeaveMessageItem item = getItem(this.position);
                if (item != null)
                {
                    mLeaveMessageHelper.setPlaySurface(item.getMessageId(), null);
                }
            }
            this.position = position;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
        {
            
        }
        
        @Override
        public void surfaceCreated(SurfaceHolder holder)
        {
            // Registers the new surface for the item at the current position so the helper can
            // draw into it.
            LeaveMessageItem item = getItem(position);
            if (item != null)
            {
                mLeaveMessageHelper.setPlaySurface(item.getMessageId(), holder);
            }
        }
        
        @Override
        public void surfaceDestroyed(SurfaceHolder holder)
        {
            // Unregisters the surface once it is gone, so the helper does not keep drawing into a
            // released surface.
            LeaveMessageItem item = getItem(position);
            if (item != null)
            {
                mLeaveMessageHelper.setPlaySurface(item.getMessageId(), null);
            }
        }
    }
}

/*
 * Draws a 24-hour timeline for one day, wider than the screen, with clock labels, hour and
 * sub-hour ticks, top and bottom borders, and a filled rectangle for each local and cloud
 * recording. The day runs from mLeftX, half a screen in from the left edge, to mRightX, half a
 * screen before the right edge, so both ends can reach the screen center. drawFileLayout supplies
 * the data and requests a redraw. onMeasure sizes the view to viewWidth and derives the per-hour
 * width and zoom ratio that onDraw uses. Zooming takes two calls: updateLastDistance, then
 * changeTheDistance.
 */
package com.videogo.remoteplayback;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.videogo.restful.bean.resp.CloudFile;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;
import com.renririx.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RemoteFileTimeBar extends View
{
    private static final String TAG = "RemoteFileTimeBar";

    private Paint mPaint = new Paint();
    private Paint mLinePaint = new Paint();
    private float mScreenWidth;
    /**
     * X of the day start: half the screen extent, so 00:00 can sit at the screen center.
     */
    private int mLeftX = 0;
    /**
     * X of the day end: viewWidth minus half the screen extent; mRightX - mLeftX spans 24 hours.
     */
    private int mRightX = 0;

    /**
     * 0 from init until onMeasure replaces it with the spec height; file rectangles use it as
     * their bottom.
     */
    private float mMeasuredHeight;
    /**
     * 289 labels, one per 5 minutes, index 0 to 288.
     */
    private ArrayList<String> mClockList;

    private Paint mTimePaint = new Paint();
    //获取每个小时的宽度
    private float mHourWith;

    //默认最小宽度
    private int minWidth;
    /**
     * Zoom limits and starting width are 2, 49 and 7 screen extents; with an extent of 1080 that
     * is 2160, 52920 and 7560.
     */
    private int maxWidth;
    private int originWidth;

    private Context mContext;
    private List<RemoteFileInfo> mFileList;
    private List<CloudFile> mCloudFileList;
    /**
     * Day bounds from RemoteFileSearch; both rectangle builders read them whenever a file list is
     * present.
     */
    private Calendar mStartTime;
    private Calendar mEndTime;
    private Paint mAlarmPaint = new Paint();
    private Paint mTransPaint = new Paint();
    private float mHalfScreenWidth;
    private float viewWidth;

    /**
     * Width captured by updateLastDistance; changeTheDistance multiplies from it.
     */
    private float lastWidth;

    /**
     * viewWidth / originWidth, set in onMeasure; it ranges from 2/7 to 7 and picks the label
     * spacing and whether 5-minute ticks appear.
     */
    private float percent = 1.0f;
    /**
     * True while laid out for portrait; lets initWithOrientation rescale viewWidth only when the
     * orientation actually flips.
     */
    private boolean vertical = true;

    /**
     * Every constructor runs init, which sets mContext, the paints and the widths.
     */
    public RemoteFileTimeBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public RemoteFileTimeBar(Context context)
    {
        super(context);
        init(context);
    }

    public RemoteFileTimeBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context)
    {
        mContext = context;
        initClock();
        mPaint.setColor(mContext.getResources().getColor(R.color.remotefile_timebar_color));
        mLinePaint.setColor(mContext.getResources().getColor(R.color.remotefile_point_color));
        mAlarmPaint.setColor(mContext.getResources().getColor(R.color.remotefile_timebar_alarm));
        // Rectangles are drawn after the labels and ticks, so this alpha leaves those partly
        // visible underneath.
        mPaint.setAlpha(0xCC);
        mAlarmPaint.setAlpha(0xCC);
        mTransPaint.setColor(mContext.getResources().getColor(R.color.transparent));
        mTimePaint.setColor(mContext.getResources().getColor(R.color.remotefile_text_color));
        mTimePaint.setStrokeWidth(Utils.dip2px(context, 2));
        mTimePaint.setAntiAlias(true);
        mTimePaint.setTypeface(Typeface.DEFAULT);
        mTimePaint.setTextSize(Utils.dip2px(context, 13));

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        mMeasuredHeight = getMeasuredHeight();
        // Overwritten right away by initWithOrientation with a LocalInfo value.
        mScreenWidth = dm.widthPixels;

        initWithOrientation();
    }

    private void initWithOrientation()
    {
        // In landscape the screen extent comes from LocalInfo's screen height, in portrait from
        // its screen width; both branches then derive the zoom limits from it.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            mScreenWidth = LocalInfo.getInstance().getScreenHeight();
            minWidth = (int) (mScreenWidth * 2);
            maxWidth = (int) (mScreenWidth * 49);
            originWidth = (int) (mScreenWidth * 7);
            mTimePaint.setColor(mContext.getResources().getColor(R.color.white));
            mTimePaint.setTextSize(Utils.dip2px(mContext, 15));

            // The first call starts at originWidth. Later calls rescale only on a flip, keeping
            // the same multiple of the extent: 7560 with width 1080 and height 1920 becomes
            // 7560*1920/1080 = 13440, still 7 extents.
            if (viewWidth == 0){
                viewWidth = originWidth;
            }else if (vertical){
                viewWidth = viewWidth * LocalInfo.getInstance().getScreenHeight()/LocalInfo.getInstance().getScreenWidth();
            }

            vertical = false;
        }
        else
        {
            mScreenWidth = LocalInfo.getInstance().getScreenWidth();
            minWidth = (int) (mScreenWidth * 2);
            maxWidth = (int) (mScreenWidth * 49);
            originWidth = (int) (mScreenWidth * 7);
            mTimePaint.setColor(mContext.getResources().getColor(R.color.remotefile_text_color));
            mTimePaint.setTextSize(Utils.dip2px(mContext, 13));

            if (viewWidth == 0){
                viewWidth = originWidth;
            }else if (!vertical){
                viewWidth = viewWidth * LocalInfo.getInstance().getScreenWidth()/LocalInfo.getInstance().getScreenHeight();
            }

            vertical = true;
        }

        mHalfScreenWidth = mScreenWidth / 2;
        mLeftX = (int) mHalfScreenWidth;
        // mRightX follows viewWidth, so the day span stays viewWidth minus one screen extent.
        mRightX = (int) (viewWidth - mHalfScreenWidth);
        mHalfScreenWidth = mScreenWidth / 2;
        // Provisional; onMeasure recomputes it from viewWidth.
        mHourWith = (5 * mScreenWidth / 24);
    }


    private void initClock()
    {

        // The cleared calendar starts at 00:00; 288 steps of 5 minutes reach 24 hours, which HH:mm
        // formats as 00:00 again, so index 288 labels the day end.
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        mClockList = new ArrayList<String>(289);
        for (int i = 0; i <= 288; i++)
        {

            String temp = sdf.format(calendar.getTime());
            mClockList.add(temp);
            calendar.add(Calendar.MINUTE, 5);
        }//for
    }

    /**
     * Synchronized with onDraw so the four fields change together; a null search keeps the
     * previous data, and postInvalidate allows calls off the UI thread.
     */
    public synchronized void drawFileLayout(RemoteFileSearch remoteFileSearch)
    {
        if (remoteFileSearch != null)
        {
            mFileList = remoteFileSearch.getFileList();
            mCloudFileList = remoteFileSearch.getCloudFileList();
            mStartTime = remoteFileSearch.getCurrentDayStart();
            mEndTime = remoteFileSearch.getCurrentDayEnd();
            postInvalidate();
        }
    }


    @Override
    protected synchronized void onDraw(Canvas canvas)
    {
        // Draw order sets the layering: labels, borders, ticks, then recording rectangles on top.
        drawTimeText(canvas);
        drawTimeLine(canvas);
        drawTimePoint(canvas);

        int top = 0;
        List<Rect> fileRect = getFileRect(top, (int) mMeasuredHeight);
        List<Rect> fileCloundRect = getCloudFileRect(top, (int) mMeasuredHeight);
        // With no recordings at all, only a transparent full-height rectangle is drawn.
        if ((fileRect == null || fileRect.size() == 0) && (fileCloundRect == null || fileCloundRect.size() == 0))
        {
            canvas.drawRect(0, top, viewWidth, mMeasuredHeight, mTransPaint);
        }
        else if (fileRect != null && fileRect.size() > 0)
        {
            // Rectangle i comes from mFileList entry i, which isAlarmRecord relies on.
            for (int i = 0; i < fileRect.size(); ++i)
            {
                Rect aRect = fileRect.get(i);
                if (isAlarmRecord(i))
                {
                    canvas.drawRect(aRect, mAlarmPaint);
                }
                else
                {
                    canvas.drawRect(aRect, mPaint);
                }
            }

        }

        // 云录像片段
        if (fileCloundRect != null && fileCloundRect.size() > 0)
        {
            // Cloud segments are drawn after local ones, always with the alarm paint, so they
            // cover any local segments they overlap.
            for (int i = 0; i < fileCloundRect.size(); ++i)
            {
                Rect aRect = fileCloundRect.get(i);
                canvas.drawRect(aRect, mAlarmPaint);
            }
        }
    }

    private boolean isAlarmRecord(int i)
    {
        RemoteFileInfo fileInfo = mFileList.get(i);

        // Any type other than 1 gets the alarm color; a null entry is drawn as a normal recording.
        if (fileInfo != null && fileInfo.getFileType() != 1)
        {
            return true;
        }

        return false;
    }

    /**
     * 画时间点
     *
     * @param canvas
     */
    private void drawTimePoint(Canvas canvas)
    {
        // Hour ticks are 10dp long and the finer ticks 5dp, drawn down from the top edge and up
        // from the bottom edge.
        int startY = 0;
        int stopY = Utils.dip2px(mContext, 10);
        int minStopY = Utils.dip2px(mContext, 5);
        int lenth = Utils.dip2px(mContext, 10);
        mLinePaint.setStrokeWidth(Utils.dip2px(mContext, 1));

        //画一小时的刻度尺
        for (int i = 0; i < 25; i++)
        {
            // 25 hour ticks, 0 through 24, so the last one lands on mRightX.
            float startX = mHalfScreenWidth + mHourWith * i;
            //画线
            canvas.drawLine(startX, startY, startX, stopY, mLinePaint);
            canvas.drawLine(startX, getMeasuredHeight() - lenth, startX, getMeasuredHeight(), mLinePaint);

            //如果不是24小时，那么我们在每个之间再画三条,相当于15分钟的刻度尺
            if (i < 24)
            {
                // j = 0 is the hour tick itself, so only j 1 to 3 add quarter marks.
                for (int j = 0; j <= 3; j++)
                {
                    float minStartX = startX + mHourWith * j / 4;
                    if (j != 0)
                    {
                        //画线
                        canvas.drawLine(minStartX, startY, minStartX, minStopY, mLinePaint);
                        canvas.drawLine(minStartX, getMeasuredHeight() - lenth / 2, minStartX, getMeasuredHeight(), mLinePaint);
                    }
                    //这里我们把一小时60分钟平均分成12份，画线
                    if (percent > 5) {
                        canvas.drawLine(minStartX + mHourWith / 12, startY, minStartX + mHourWith / 12, minStopY, mLinePaint);
                        canvas.drawLine(minStartX + mHourWith / 12, getMeasuredHeight() - lenth / 2, minStartX + mHourWith / 12, getMeasuredHeight(), mLinePaint);
                        canvas.drawLine(minStartX + mHourWith / 6, startY, minStartX + mHourWith / 6, minStopY, mLinePaint);
                        canvas.drawLine(minStartX + mHourWith / 6, getMeasuredHeight() - lenth / 2, minStartX + mHourWith / 6, getMeasuredHeight(), mLinePaint);
                    }
                }
            }

        }
    }


    /**
     * 画上下边框线
     *
     * @param canvas
     */
    private void drawTimeLine(Canvas canvas)
    {
        int startY = 0;
        mLinePaint.setStrokeWidth(Utils.dip2px(mContext, 2));
        // mLeftX minus half the screen is about 0, and mRightX plus half is about viewWidth, so
        // both borders run the full view width.
        float leftStartX = mLeftX - mHalfScreenWidth;
        float rightEndX = mRightX;
        canvas.drawLine(leftStartX, startY, rightEndX + mHalfScreenWidth, startY, mLinePaint);
        float bottomStartX = mLeftX - mHalfScreenWidth;
        float bottomY = getMeasuredHeight();
        float bottomEndX = mRightX;
        canvas.drawLine(bottomStartX, bottomY, bottomEndX + mHalfScreenWidth, getMeasuredHeight(), mLinePaint);

    }


    /**
     * 画时间文字
     *
     * @param canvas
     */
    private void drawTimeText(Canvas canvas)
    {
        int textY = Utils.dip2px(mContext, 23);
        int offsetX;
        // Labels start offsetX left of their tick; landscape text is 15dp instead of 13dp and uses
        // a larger shift.
        if (vertical)
        {
            offsetX = Utils.dip2px(mContext, 16);
        }
        else
        {
            offsetX = Utils.dip2px(mContext, 19);
        }
        // Zoom bands pick every n-th label: above 5 all (5 min), 3 to 5 every 3rd, 2 to 3 every
        // 6th, below 0.4 every 72nd, 0.4 to 0.5 every 48th, 0.5 to 0.8 every 24th, otherwise every
        // 12th (hourly).
        for (int i = 0; i <= 288; i++)
        {
            if(percent > 5){
                // Label i sits i twelfths of an hour past the day start, 5 minutes per index.
                canvas.drawText(mClockList.get(i), mHalfScreenWidth - offsetX + mHourWith / 12 * i, textY, mTimePaint);
            }else if (percent > 3 && percent < 5){
                if (i % 3 == 0){
                    canvas.drawText(mClockList.get(i), mHalfScreenWidth - offsetX + mHourWith / 12 * i, textY, mTimePaint);
                }
            }else if (percent > 2 && percent < 3){
                if (i % 6 == 0){
                    canvas.drawText(mClockList.get(i), mHalfScreenWidth - offsetX + mHourWith / 12 * i, textY, mTimePaint);
                }
            }else if (percent < 0.4){
                if (i % 72 == 0){
                    canvas.drawText(mClockList.get(i), mHalfScreenWidth - offsetX + mHourWith / 12 * i, textY, mTimePaint);
                }
            }else if (percent > 0.4 && percent < 0.5){
                if (i % 48 == 0){
                    canvas.drawText(mClockList.get(i), mHalfScreenWidth - offsetX + mHourWith / 12 * i, textY, mTimePaint);
                }
            }else if (percent > 0.5 && percent < 0.8){
                if (i % 24 == 0){
                    canvas.drawText(mClockList.get(i), mHalfScreenWidth - offsetX + mHourWith / 12 * i, textY, mTimePaint);
                }
            }else {
                if (i % 12 == 0){
                    canvas.drawText(mClockList.get(i), mHalfScreenWidth - offsetX + mHourWith / 12 * i, textY, mTimePaint);
                }
            }
        }
    }

    private List<Rect> getFileRect(int top, int bottom)
    {
        List<Rect> fileRect = null;
        // Returns null for a missing or empty list; onDraw treats null and empty alike.
        if (mFileList == null)
        {
            return null;
        }

        int size = mFileList.size();
        if (size <= 0)
        {
            return null;
        }

        fileRect = new ArrayList<Rect>(size);
        // Pixels for 24 hours; a time t maps to mLeftX + (t - day start) * width / 86,400,000.
        float width = mRightX - mLeftX;
        // Right edge of the previous rectangle, starting at the day start.
        int rightX = mLeftX;
        for (int i = 0; i < size; i++)
        {
            RemoteFileInfo info = mFileList.get(i);

            Calendar startTime = info.getStartTime();
            Calendar endTime = info.getStopTime();
            Rect aRect = new Rect();
            aRect.top = top;
            aRect.bottom = bottom;


            //当天的开始时间
            long referStartTime = mStartTime.getTimeInMillis();
            long referEndTime = mEndTime.getTimeInMillis();

            //录像片段的开始时间早于当天时间，那么画的矩形区域就从起始点开始
            if (startTime.getTimeInMillis() <= referStartTime)
            {
                // A file that began before the day is clipped to mLeftX.
                aRect.left = Math.max(rightX, mLeftX);
            }
            else
            {
                //录像文件实际开始时间距离当天起始点的时间
                float deltaMillis = startTime.getTimeInMillis() - referStartTime;
                // Example: with width 6480, a file starting at 06:00 is 21,600,000 ms in, giving
                // 540 + 1620 = 2160; the max with rightX stops it from starting inside the
                // previous rectangle.
                aRect.left = Math.max(rightX, mLeftX + (int) (deltaMillis * width / (24 * 60 * 60 * 1000)));
            }

            // A file running past the day end is clipped to mRightX, and right never falls below
            // left, so no rectangle has negative width.
            if (endTime.getTimeInMillis() > referEndTime)
            {
                aRect.right = Math.max(aRect.left, mRightX);
            }
            else
            {
                float deltaMillis = endTime.getTimeInMillis() - referStartTime;
                aRect.right = Math.max(aRect.left, mLeftX + (int) (deltaMillis * width / (24 * 60 * 60 * 1000)));
            }

            // Carried forward so the next rectangle begins no earlier than this one ends.
            rightX = aRect.right;
            fileRect.add(aRect);
        }

        return fileRect;
    }

    private List<Rect> getCloudFileRect(int top, int bottom)
    {
        List<Rect> fileRect = null;
        if (mCloudFileList == null)
        {
            return null;
        }

        int size = mCloudFileList.size();
        if (size <= 0)
        {
            return null;
        }

        fileRect = new ArrayList<Rect>(size);
        float width = mRightX - mLeftX;
        for (int i = 0; i < size; i++)
        {
            CloudFile info = mCloudFileList.get(i);

            // Cloud times are strings converted by Utils.get14TimeInMillis; the mapping matches
            // getFileRect but has no overlap or width checks.
            long startTime = Utils.get14TimeInMillis(info.getStartTime());
            long endTime = Utils.get14TimeInMillis(info.getStopTime());

            Rect aRect = new Rect();
            aRect.top = top;
            aRect.bottom = bottom;


            //当天的开始时间
            long referStartTime = mStartTime.getTimeInMillis();
            long referEndTime = mEndTime.getTimeInMillis();

            //录像片段的开始时间早于当天时间，那么画的矩形区域就从起始点开始
            if (startTime <= referStartTime)
            {
                aRect.left = mLeftX;
            }
            else
            {
                //录像文件实际开始时间距离当天起始点的时间
                float deltaMillis = startTime - referStartTime;
                aRect.left = mLeftX + (int) (deltaMillis * width / (24 * 60 * 60 * 1000));
            }

            if (endTime > referEndTime)
            {
                aRect.right = mRightX;
            }
            else
            {
                float deltaMillis = endTime - referStartTime;
                aRect.right = mLeftX + (int) (deltaMillis * width / (24 * 60 * 60 * 1000));
            }

            fileRect.add(aRect);
        }

        return fileRect;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The width spec is ignored and the view always takes viewWidth; the height follows the
        // spec.
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        mMeasuredHeight = heightSize;
        LogUtil.debugLog(TAG, "onMeasure measuredHeight:" + mMeasuredHeight);
        // Example at the starting width with an extent of 1080: (7560 - 1080) / 24 = 270px per
        // hour, and percent is 1.0.
        mHourWith = (viewWidth - mScreenWidth) / 24;
        percent = viewWidth / originWidth;
        setMeasuredDimension((int) viewWidth, heightSize);
    }

    /**
     * Call after an orientation change so the limits, label paint and viewWidth are recomputed and
     * the view is measured again.
     */
    public void changeOrientation()
    {
        initWithOrientation();
        requestLayout();
    }

    /**
     * Scales the width saved by updateLastDistance, clamps it to minWidth..maxWidth, moves
     * mRightX, relays out and returns the multiple actually applied. Example: extent 1080,
     * lastWidth 7560 and multiple 10 give 75600, clamped to 52920, returning 7.0.
     */
    public float changeTheDistance(float multiple)
    {
        // Without an earlier updateLastDistance, lastWidth is 0 and the width snaps to minWidth.
        viewWidth = lastWidth * multiple;
        if (viewWidth < minWidth)
        {
            viewWidth = minWidth;
            mRightX = (int) (viewWidth - mHalfScreenWidth);
            requestLayout();
            multiple = minWidth / lastWidth;
        }
        else if (viewWidth > maxWidth)
        {
            viewWidth = maxWidth;
            mRightX = (int) (viewWidth - mHalfScreenWidth);
            requestLayout();
            multiple = maxWidth / lastWidth;
        }
        else
        {
            mRightX = (int) (viewWidth - mHalfScreenWidth);
            requestLayout();
        }
        return multiple;
    }



    public void updateLastDistance()
    {
        // getWidth is the laid-out width, so this belongs at the start of a gesture, after layout.
        lastWidth = getWidth();
    }

    public  float getLastWidth(){
        return lastWidth;
    }

    public float getViewWidth()
    {
        return viewWidth;
    }

}

/*
 * Draws a fixed red marker at the horizontal center of the view: a small downward triangle at the
 * top and a vertical line through the full height. Its only state is the context, which is used
 * for dip conversion.
 */
package com.videogo.remoteplayback;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.videogo.util.Utils;

public class RemoteFileTimePointer extends View{

    private Context mContext;
    public RemoteFileTimePointer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawRedLine(canvas);
    }

    private void drawRedLine(Canvas canvas){
        //直接画在view的中间
        float mHalfScreenWidth = getMeasuredWidth() / 2 ;
        Paint paint = new Paint();
        paint.setColor(0xffff0000);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        int size = Utils.dip2px(mContext, 10);
        //画倒三角
        Path path = new Path();
        path.moveTo(mHalfScreenWidth - size/2, 0);
        // An apex depth of (size/2)*sqrt(3) makes an equilateral triangle with sides of length
        // size; with size 30px the apex is about 26px down.
        path.lineTo(mHalfScreenWidth, (float) ((size/2)*Math.sqrt(3)));
        path.lineTo(size/2 + mHalfScreenWidth, 0);
        path.close();
        canvas.drawPath(path, paint);
        // The same red paint is reused for the 2dp line.
        paint.setStrokeWidth(Utils.dip2px(mContext, 2));
        //画一条红线
        canvas.drawLine(mHalfScreenWidth, 0, mHalfScreenWidth, getMeasuredHeight(), paint);
    }
}

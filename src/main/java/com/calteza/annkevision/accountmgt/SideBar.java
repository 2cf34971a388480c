/*
 * Draws an A-to-Z strip and turns touches into letters. onTouchEvent maps the finger's Y position
 * to a letter, shows it in the optional hint TextView while the finger is down, and calls scrollTo
 * to move the optional ListView to that letter's section. onMeasure and onDraw share LETTERS and
 * mPaint, so each letter gets an equal slice of the view's height.
 */
package com.calteza.annkevision.accountmgt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * 列表右侧的字母索引条：按住某个字母时在提示框中显示该字母，并把列表定位到该字母开头的第一项
 */
public class SideBar extends View {

    private static final char[] LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ListView mListView;
    private TextView mTextView;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xff666666);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Multiplying 12 by scaledDensity gives 12sp in pixels, so the letters follow the user's
        // font-size setting.
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * 按住字母时显示该字母的提示框
     */
    public void setTextView(TextView textView) {
        mTextView = textView;
    }

    /**
     * 要定位的列表，其 Adapter 须实现 SectionIndexer（以字母的字符码为分组号）
     */
    public void setListView(ListView listView) {
        mListView = listView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each letter owns height/26 pixels. For example, with a height of 520 each letter gets
        // 20px, and a touch at y=130 gives 130/520*26 = 6.5, which truncates to 6, or 'G'.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        // Clamps touches that drift above or below the view to 'A' or 'Z', so LETTERS is never
        // indexed out of range.
        index = Math.max(0, Math.min(index, LETTERS.length - 1));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                char letter = LETTERS[index];
                if (mTextView != null) {
                    mTextView.setText(String.valueOf(letter));
                    mTextView.setVisibility(View.VISIBLE);
                }
                scrollTo(letter);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTextView != null) {
                    mTextView.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                break;
        }
        // Returning true for every event, ACTION_DOWN included, keeps the gesture here, so the
        // later MOVE, UP and CANCEL events arrive and can hide the hint.
        return true;
    }

    private void scrollTo(char letter) {
        if (mListView == null) {
            return;
        }
        ListAdapter adapter = mListView.getAdapter();
        // A ListView with headers wraps its adapter, so the wrapped adapter is the one that may
        // implement SectionIndexer.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (adapter instanceof SectionIndexer) {
            // The section number is the letter's character code, so 'C' asks for section 67.
            int position = ((SectionIndexer) adapter).getPositionForSection(letter);
            // Adapter positions do not count header rows, but ListView positions do, so the header
            // count is added.
            mListView.setSelection(position + mListView.getHeaderViewsCount());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = (int) (mPaint.measureText("W") + 16 * density);
        // Asks for 26 rows, each one line of font spacing plus 2dp; resolveSize still lets the
        // parent's spec limit this.
        int height = (int) (LETTERS.length * (mPaint.getFontSpacing() + 2 * density));
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = (float) getHeight() / LETTERS.length;
        float x = getWidth() / 2f;
        // ascent is negative and descent positive, so minus half their sum moves the baseline down
        // until the glyph is centred on the cell's middle.
        float textOffset = -(mPaint.ascent() + mPaint.descent()) / 2;
        for (int i = 0; i < LETTERS.length; i++) {
            canvas.drawText(String.valueOf(LETTERS[i]), x, cell * i + cell / 2 + textOffset, mPaint);
        }
    }
}

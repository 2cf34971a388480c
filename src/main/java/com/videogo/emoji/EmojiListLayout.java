/*
 * Shows the emoji table as swipeable pages of fixed-size grids with a row of page dots, and edits
 * a bound EditText when a cell is tapped. initView splits the emojis into pages of 20 plus a
 * delete cell, builds one grid per page and hands the grids to the ViewPager. Tapping an emoji
 * inserts its key at the selection, while tapping delete removes the last character, or the whole
 * emoji if one sits at the end. A TextWatcher on the EditText turns keys into image spans after
 * each change and removes what is left of any emoji a change cut into. The EditText comes from
 * setEditText, or is looked up lazily in the root view from the editText attribute.
 */
package com.videogo.emoji;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.videogo.util.LogUtil;
import com.videogo.util.Utils;
import com.videogo.widget.UnscrollableGridView;
import com.renririx.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EmojiListLayout extends FrameLayout {
    private static final String TAG = "EmojiListLayout";

    private ImageView[] mPageDots;
    private LinearLayout mPageDotsLayout;
    private ViewPager mViewPager;
    private EmojiPageAdapter mPageAdapter;
    private List<GridView> mGridViews = null;
    /**
     * Grid shape: 7 columns by 3 rows gives 21 cells per page, and the last cell is the delete
     * cell.
     */
    private int mNumColumns = 7;
    private int mNumRows = 3;
    private EditText mEditText;
    private int mEditTextResId;
    private Emoji mEmoji;
    private EmojiTextWatcher mTextWatcher;
    private int mEmojiHPaddingPixel;
    private int mEmojiVPaddingPixel;
    /**
     * Cell image size and in-text emoji size, both in dp, converted with Utils.dip2px where they
     * are used.
     */
    private int mEmojiSize = 40;
    private int mEmojiOutputSize = 18;
    /**
     * Character limit read from the EditText's LengthFilter. A value of -1 means no limit was
     * found, and insertion is then unrestricted.
     */
    private int mEditTextMaxLength = -1;
    /**
     * Spans that a pending change overlaps, collected in beforeTextChanged and drained in
     * afterTextChanged. A copy-on-write list lets the watcher's own nested calls add to or clear
     * it while afterTextChanged is still iterating.
     */
    private CopyOnWriteArrayList<ImageSpan> mEmoticonsToRemove = new CopyOnWriteArrayList<ImageSpan>();
    private static final String DELETE_KEY = "DELETE_KEY";

    private class EmojiGridAdapter extends ArrayAdapter<EmojiMapBitmapDes> implements View.OnClickListener {
        /**
         * Extra room around each emoji, in pixels from 8dp. It enlarges every cell and pads emoji
         * cells on all sides.
         */
        private int mEmojiSlop;
        private int mEmojiSizePixel;

        public EmojiGridAdapter(Context context, List<EmojiMapBitmapDes> objects) {
            super(context, 0, objects);
            mEmojiSizePixel = Utils.dip2px(context, mEmojiSize);
            mEmojiSlop = Utils.dip2px(context, 8);
        }

        @Override
        public int getCount() {
            // Every page reports all 21 cells even when it holds fewer emojis, so the delete cell
            // stays in the same place on the last page.
            return mNumColumns * mNumRows;
        }

        @Override
        public EmojiMapBitmapDes getItem(int position) {
            EmojiMapBitmapDes graphicsImage = null;

            // Positions past the page's emojis give null, an empty cell. The exception is the
            // final position, which gets a keyless placeholder marked with position -1 as the
            // delete cell. For example, a last page with 5 emojis shows them at 0 to 4, blanks at
            // 5 to 19 and delete at 20.
            if (position < super.getCount()) {
                graphicsImage = super.getItem(position);
            } else if (position == getCount() - 1) {
                // delete
                graphicsImage = new EmojiMapBitmapDes();
                graphicsImage.setPosition(-1);
            }

            return graphicsImage;
        }

        @Override
        public int getItemViewType(int position) {
            EmojiMapBitmapDes graphicsImage = getItem(position);
            if (graphicsImage == null) {
                return 0;
            }
            // 0 is an empty cell, 1 is a descriptor without a key (the delete placeholder) and 2
            // is a real emoji.
            return TextUtils.isEmpty(graphicsImage.getmEmojiKey()) ? 1 : 2;
        }

        @Override
        public int getViewTypeCount() {
            // Three types make the grid recycle views only among cells of the same type. The
            // padding and scale type set when a view is created therefore still fit when it is
            // reused.
            return 3;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final int type = getItemViewType(position);

            ImageView v;
            if (convertView == null) {
                v = new ImageView(getContext());
                // Each cell is a square of the emoji size plus the slop. Emoji cells put the slop
                // in as padding on every side and stretch the image over the rest, while the
                // delete icon is centered unscaled.
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                        mEmojiSizePixel + mEmojiSlop, mEmojiSizePixel + mEmojiSlop);
                v.setLayoutParams(params);

                if (type == 2) {
                    v.setPadding(mEmojiSlop, mEmojiSlop, mEmojiSlop, mEmojiSlop);
                    v.setScaleType(ImageView.ScaleType.FIT_XY);
                } else {
                    v.setScaleType(ImageView.ScaleType.CENTER);
                }

                convertView = v;
            } else {
                v = (ImageView) convertView;
            }

            EmojiMapBitmapDes graphicsImage = getItem(position);
            // The tag carries the item to onClick, which reads it back to tell delete from insert.
            v.setTag(graphicsImage);
            if (type == 2) {
                v.setImageBitmap(mEmoji.getBitmap(graphicsImage));
                v.setOnClickListener(this);
            } else if (type == 1) {
                v.setImageResource(R.drawable.expression_del_selector);
                v.setOnClickListener(this);
            } else {
                // Clears any listener the reused view carried, so empty cells do nothing when
                // tapped.
                v.setOnClickListener(null);
            }

            return convertView;
        }

        @Override
        public void onClick(View v) {
            EditText editText = getEditText();
            if (editText == null) {
                return;
            }
            EmojiMapBitmapDes graphicsImage = (EmojiMapBitmapDes) v.getTag();
            // The delete cell is recognised by position -1, which is also the default of
            // EmojiMapBitmapDes.position. Emoji entries therefore need another position set to
            // reach the insert branch.
            if (graphicsImage != null && graphicsImage.getPosition() == -1) {
                // delete
                Editable editable = editText.getText();
                int length = editable.length();
                if (length > 0) {
                    // Only spans at the last character are checked, so deletion works from the end
                    // of the text, not from the cursor. An ImageSpan is a ReplacementSpan, so a
                    // whole emoji goes at once: in a[em_12] with a span over 1..8, deleting 1..8
                    // leaves a.
                    ReplacementSpan[] replacementSpans = editable.getSpans(length - 1, length,
                            ReplacementSpan.class);
                    if (replacementSpans.length > 0) {
                        ReplacementSpan replacementSpan = replacementSpans[0];
                        editable.delete(editable.getSpanStart(replacementSpan), editable.getSpanEnd(replacementSpan));
                        editable.removeSpan(replacementSpan);
                    } else {
                        editable.delete(length - 1, length);
                    }
                }
            } else if (graphicsImage != null && !TextUtils.isEmpty(graphicsImage.getmEmojiKey()) && (mEditTextMaxLength == -1 || (mEditTextMaxLength - editText.length() >= graphicsImage.getmEmojiKey().length()))) {
                // Reached only when the key fits the remaining room. For example, with a limit of
                // 20, 14 characters present and a 7-character key, 6 characters are left and the
                // tap is ignored.
                inputText(graphicsImage.getmEmojiKey());
            }
        }
    }

    private class EmojiPageAdapter extends PagerAdapter {
        private List<GridView> mGridViews;

        public EmojiPageAdapter(List<GridView> gridViews) {
            mGridViews = gridViews;
        }

        @Override
        public int getCount() {
            return mGridViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the grid view itself as the page key, so identity is the
            // matching test.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            GridView gridView = mGridViews.get(position);
            // Grids are created once in initView and added or removed as the pager needs them, so
            // the same GridView objects are reused.
            container.addView(gridView, 0);
            return gridView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    private class EmojiTextWatcher implements TextWatcher {
        private CharSequence beforeText;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            LogUtil.debugLog(TAG, s.toString());
            // Only changes that remove or replace characters can cut into an emoji, so pure
            // insertions are skipped.
            if (count <= 0) {
                return;
            }
            int end = start + count;
            Editable content = getEditText().getText();
            ImageSpan[] list = content.getSpans(start, end, ImageSpan.class);
            for (ImageSpan span : list) {
                int spanStart = content.getSpanStart(span);
                int spanEnd = content.getSpanEnd(span);
                // The strict test leaves out spans that only touch the edges of the range, so
                // deleting text right next to an emoji keeps the emoji.
                if (spanStart < end && spanEnd > start) {
                    mEmoticonsToRemove.add(span);
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            LogUtil.debugLog(TAG, s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {
            LogUtil.debugLog(TAG, s.toString());
            int emojiSize = Utils.dip2px(getContext(), mEmojiOutputSize);
            // Adds image spans for any keys now in the text, sized from mEmojiOutputSize. The
            // spans land on s directly when it is a SpannableStringBuilder, and the returned value
            // is not used.
            mEmoji.convert(s, emojiSize, emojiSize);
            Editable content = getEditText().getText();
            // Each span cut by the change is removed and its remaining characters deleted, so
            // removing one character of a key drops the whole key. For example, deleting the ] of
            // [em_12] leaves a span over [em_12, which is deleted here. The span is removed before
            // the delete, so the nested beforeTextChanged fired by the delete does not collect it
            // again.
            for (ImageSpan span : mEmoticonsToRemove) {
                int start = content.getSpanStart(span);
                int end = content.getSpanEnd(span);
                content.removeSpan(span);
                if (start != end) {
                    content.delete(start, end);
                }
            }
            // Emptied after each change, so spans from one edit never carry into the next.
            mEmoticonsToRemove.clear();
        }
    }

    public EmojiListLayout(Context context) {
        this(context, null);
    }

    public EmojiListLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmojiListLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflation must come first because the dot row and the pager are looked up from it. The
        // vertical padding must also be known before initView builds the grids.
        LayoutInflater.from(context).inflate(R.layout.emoji_list_layout, this);
        mPageDotsLayout = (LinearLayout) findViewById(R.id.page_dots);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EmojiListLayout);
        // 0 when the attribute is absent, which turns off the lazy lookup in getEditText.
        mEditTextResId = typedArray.getResourceId(R.styleable.EmojiListLayout_editText, 0);
        typedArray.recycle();
        mEmoji = Emoji.getInstence(context);
        mTextWatcher = new EmojiTextWatcher();
        mEmojiHPaddingPixel = Utils.dip2px(getContext(), 7);
        mEmojiVPaddingPixel = getEmojiVPadding();
        initView();
    }

    public void setLayoutHeight(int height) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Acts only when layout params already exist and the height really changes. The pages are
        // rebuilt only if that changes the computed vertical padding.
        if (layoutParams != null && layoutParams.height != height) {
            layoutParams.height = height;
            setLayoutParams(layoutParams);

            if (height > 0) {
                int vPadding = getEmojiVPadding();
                if (mEmojiVPaddingPixel != vPadding) {
                    mEmojiVPaddingPixel = vPadding;
                    initView();
                }
            }
        }
    }

    private int getEmojiVPadding() {
        int layoutHeight;
        if (getLayoutParams() != null) {
            layoutHeight = getLayoutParams().height;
        } else {
            // Before layout params exist, as during construction, a height of 234dp is assumed.
            layoutHeight = Utils.dip2px(getContext(), 234);
        }
        int emojiHeight = Utils.dip2px(getContext(), mEmojiSize + 8);
        // Four-fifths of the height minus three rows of 48dp cells, split over four gaps: top
        // padding, two row spacings and bottom padding. At density 1 with 234 px, 187.2 - 144 =
        // 43.2, and 43.2 / 4 = 10.8, which rounds to 11.
        return Math.round((layoutHeight * 4 / 5f - emojiHeight * 3) / 4f);
    }

    public void setEditText(EditText editText) {
        // Re-binding the same EditText does nothing, so the watcher is not added to it twice.
        if (mEditText != editText) {
            if (mEditText != null) {
                mEditText.removeTextChangedListener(mTextWatcher);
            }
            editText.addTextChangedListener(mTextWatcher);
            mEditText = editText;
            // The limit is reset first, so a new EditText without a LengthFilter is treated as
            // unlimited.
            mEditTextMaxLength = -1;
            InputFilter[] inputFilters = mEditText.getFilters();
            for (InputFilter f : inputFilters) {
                if (f instanceof InputFilter.LengthFilter) {
                    Class<?> cls = InputFilter.LengthFilter.class;
                    try {
                        // The LengthFilter's limit is read from its mMax field by reflection. If
                        // that fails the limit stays -1, and when several LengthFilters are
                        // present the last one read wins.
                        Field field = cls.getDeclaredField("mMax");
                        field.setAccessible(true);
                        mEditTextMaxLength = (Integer) field.get(f);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    protected EditText getEditText() {
        // Looked up in the whole window's view tree on demand, since the target EditText may sit
        // outside this layout. Once found, it is bound through setEditText and cached.
        if (mEditText == null && mEditTextResId != 0) {
            View editText = getRootView().findViewById(mEditTextResId);
            if (editText instanceof EditText) {
                setEditText((EditText) editText);
            }
        }
        return mEditText;
    }

    public void inputText(CharSequence text) {
        EditText editText = getEditText();
        if (editText == null) {
            return;
        }
        int selectionStart = editText.getSelectionStart();
        int selectionEnd = editText.getSelectionEnd();

        Editable editable = editText.getText();
        // A backward selection has its start after its end, so the range is normalised before
        // replacing. For example, a selection from 5 back to 2 with a 6-character key replaces
        // 2..5 and puts the cursor at 8.
        if (selectionStart > selectionEnd) {
            editable.replace(selectionEnd, selectionStart, text);
            editText.setSelection(selectionEnd + text.length());
        } else {
            editable.replace(selectionStart, selectionEnd, text);
            editText.setSelection(selectionStart + text.length());
        }
    }

    private void initView() {
        int emojiCount = mEmoji.getCount();

        // One cell per page is the delete cell, leaving 20 for emojis. The page count rounds up:
        // 45 emojis give (45 + 19) / 20 = 3 pages, and no emojis give no pages.
        int pageSize = mNumColumns * mNumRows - 1;
        int pagerCount = ((emojiCount + pageSize - 1) / pageSize);

        mPageDots = new ImageView[pagerCount];
        int padding = Utils.dip2px(getContext(), 5);

        for (int i = 0; i < pagerCount; i++) {
            mPageDots[i] = new ImageView(getContext());
            mPageDots[i].setPadding(padding, padding, padding, padding);
            // The first dot starts selected to match setCurrentItem(0) at the end.
            mPageDots[i].setImageResource(i == 0 ? R.drawable.emoji_page_dot_sel : R.drawable.emoji_page_dot);
        }

        mGridViews = new ArrayList<GridView>(pagerCount);

        for (int i = 0; i < pagerCount; i++) {
            List<EmojiMapBitmapDes> s = mEmoji.list(i * pageSize, pageSize);
            // Each page gets its own adapter over a 20-item slice of the table, starting at the
            // page index times 20.
            GridView gridView = new UnscrollableGridView(getContext());
            gridView.setVerticalSpacing(mEmojiVPaddingPixel);
            gridView.setPadding(mEmojiHPaddingPixel, mEmojiVPaddingPixel, mEmojiHPaddingPixel, mEmojiVPaddingPixel);
            gridView.setNumColumns(mNumColumns);
            gridView.setGravity(Gravity.CENTER);
            EmojiGridAdapter emojiAdapter = new EmojiGridAdapter(getContext(), s);
            gridView.setAdapter(emojiAdapter);
            gridView.setSelector(android.R.color.transparent);
            mGridViews.add(gridView);
        }

        int pageDotSize = Utils.dip2px(getContext(), 10);
        // Old dots are removed, so rebuilding after a padding change does not stack a second set.
        mPageDotsLayout.removeAllViews();
        for (int i = 0; i < mPageDots.length; i++) {
            // Each dot's square side is its left padding plus 10dp.
            mPageDotsLayout.addView(mPageDots[i], mPageDots[i].getPaddingLeft() + pageDotSize,
                    mPageDots[i].getPaddingLeft() + pageDotSize);
        }
        mPageAdapter = new EmojiPageAdapter(mGridViews);
        mViewPager.setAdapter(mPageAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only the dot of the newly selected page uses the selected drawable.
                for (int i = 0; i < mPageDots.length; i++) {
                    mPageDots[i].setImageResource(position == i ? R.drawable.emoji_page_dot_sel
                            : R.drawable.emoji_page_dot);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mViewPager.setCurrentItem(0);
    }
}

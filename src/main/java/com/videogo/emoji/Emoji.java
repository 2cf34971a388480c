/*
 * Builds an in-memory emoji table and uses it to turn bracketed emoji keys in text into images or
 * descriptions. The constructor pairs a list of bitmaps with a list of EmojiMapBitmapDes
 * descriptors by index and indexes the result by key in mEmojis, which every lookup method reads.
 * convert scans text for EMOJI_EXPRESSION matches and attaches a sized EmojiSpan for each known
 * key, while convertNotification swaps known keys for their Chinese description. One shared
 * instance is handed out by getInstence. clear recycles the bitmaps, empties the tables and drops
 * that instance, so the next getInstence call builds a new one.
 */
package com.videogo.emoji;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.LruCache;

import com.videogo.util.BitmapLruCache;
import com.videogo.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情工具类
 */
public class Emoji {
    private static final String TAG = "Emoji";

    /**
     * 方法
     */

    /**
     * 构造方法
     *
     * @param context Context
     */
    public Emoji(Context context) {
        // Kept for the EmojiSpan instances that convert creates.
        mContext = context;
        mAssetManager = mContext.getAssets();
        // 初始化保存表情图片bitmap集合
        if (mEmojisBtps == null || mEmojisBtps.size() <= 0) {
            mEmojisBtps = EmojiUtils.loadEmoji();
        }
        // 初始化保存表情图片属性(key,位置id)集合
        if (mEmojisMap == null || mEmojisBtps.size() <= 0) {
            mEmojisMap = EmojiUtils.readMap(context);
        }
        // Bitmaps are attached only when both lists exist and have the same length, because the
        // i-th bitmap is taken to belong to the i-th descriptor. Otherwise mEmojis stays null,
        // getCount returns 0 and every key lookup returns null.
        if (mEmojisMap != null && mEmojisBtps != null && mEmojisBtps.size() == mEmojisMap.size()) {
            mEmojis = new HashMap<String, EmojiMapBitmapDes>();
            for (int i = 0; i < mEmojisMap.size(); i++) {
                mEmojisMap.get(i).setmEmojiBitmap(mEmojisBtps.get(i));
                // A later descriptor whose key is already present replaces the earlier entry in
                // mEmojis. Both still stay in mEmojisMap, so list can return them.
                mEmojis.put(mEmojisMap.get(i).getmEmojiKey(), mEmojisMap.get(i));
            }
        }
    }

    /**
     * 获取单例对象方法
     *
     * @param context Context
     * @return Emoji
     */
    public static Emoji getInstence(Context context) {
        // Created lazily on the first call. Later calls ignore their context and return the same
        // object until clear resets this field.
        if (mEmoji == null) {
            mEmoji = new Emoji(context);
        }
        return mEmoji;
    }

    /**
     * 获取表情总数
     *
     * @return int
     */
    public int getCount() {
        return mEmojis != null ? mEmojis.size() : 0;
    }

    /**
     * 分页获取集合中内容
     *
     * @param start  int
     * @param length int
     * @return List<EmojiMapBitmapDes>
     */
    public List<EmojiMapBitmapDes> list(int start, int length) {
        List<EmojiMapBitmapDes> result = new ArrayList<EmojiMapBitmapDes>(length);
        // Stops at the requested length or the end of mEmojisMap, whichever comes first, so a
        // start past the end yields an empty list. For example, with 45 entries, list(40, 20)
        // returns the 5 entries at indexes 40 to 44.
        for (int i = start; i < start + length && i < mEmojisMap.size(); ++i) {
            EmojiMapBitmapDes base = mEmojisMap.get(i);
            result.add(base);
        }
        return result;
    }

    /**
     * 获取表情bitmap
     *
     * @param key EmojiMapBitmapDes
     * @return key对应的表情image的bitmap类型值
     */
    public Bitmap getBitmap(EmojiMapBitmapDes key) {
        Bitmap b = null;
        if (key != null && !TextUtils.isEmpty(key.getmEmojiKey()))
        {
            if (b == null && mEmojis != null)
            {
                // Resolves through the key table rather than the argument's own bitmap field, so a
                // descriptor whose key is not registered yields null.
                EmojiMapBitmapDes emojiMap = mEmojis.get(key.getmEmojiKey());
                if (emojiMap != null) {
                    b = emojiMap.getmEmojiBitmap();
                }
            }
        }
        return b;
    }

    /**
     * 获取表情bitmap
     *
     * @param key
     * @return key对应的表情image的bitmap类型值
     */
    public Bitmap getBitmap(String key) {
        LogUtil.debugLog(TAG, "getBitmap===" + key);
        Bitmap b = null;
        if (TextUtils.isEmpty(key))
        {
            return b;
        }
        if (b == null && mEmojis != null)
        {
            // convert looks up the full matched text, brackets included, so table keys must use
            // that same form to be found.
            EmojiMapBitmapDes emojiMap = mEmojis.get(key);
            if (emojiMap != null) {
                b = emojiMap.getmEmojiBitmap();
            }
        }
        return b;
    }

    /**
     * 获取表情描述
     *
     * @param key
     * @return key对应的表情描述
     */
    public String getEmojiDes(String key) {
        LogUtil.debugLog(TAG, "getBitmap===" + key);
        String s = null;
        if (TextUtils.isEmpty(key))
        {
            return s;
        }
        if (s == null && mEmojis != null)
        {
            EmojiMapBitmapDes emojiMap = mEmojis.get(key);
            if (emojiMap != null) {
                // Returns only the Chinese description; this class does not use the English one.
                s = emojiMap.getmEmojiDesChina();
            }
        }
        return s;
    }

    /**
     * 把传入的文字表情转换为ImageSpan
     *
     * @param text
     * @param emojiWith
     * @param emojiHeight
     * @return
     */
    public CharSequence convert(CharSequence text, int emojiWith, int emojiHeight) {
        return convert(text, 0, text.length(), emojiWith, emojiHeight);
    }

    /**
     * 把传入的文字表情转换为ImageSpan
     *
     * @param text
     * @param start
     * @param length
     * @param emojiWith
     * @param emojiHeight
     * @return
     */
    public CharSequence convert(CharSequence text, int start, int length, int emojiWith, int emojiHeight) {
        SpannableStringBuilder ssb;
        // An incoming SpannableStringBuilder gets its spans added in place, so callers holding it
        // see the images. Any other CharSequence is copied, and only the returned copy carries
        // them.
        if (text instanceof SpannableStringBuilder) {
            ssb = (SpannableStringBuilder) text;
        } else {
            ssb = new SpannableStringBuilder(text);
        }
        // The pattern runs on the sub-range, so match offsets are relative to start and are
        // shifted back below. For example, with start 2 and text hi[em_12], the match at 0..7 of
        // the sub-range becomes a span over 2..9 of the full text.
        Matcher matcher = Pattern.compile(EMOJI_EXPRESSION).matcher(text.subSequence(start, start + length));
        while (matcher.find()) {
            String key = matcher.group();
            Bitmap b = getBitmap(key);
            // Keys with no bitmap are left as plain text.
            if (b != null) {
                EmojiSpan imageSpan = new EmojiSpan(mContext, b, emojiWith,
                        emojiHeight);
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed right before or after the key out of
                // the image span.
                ssb.setSpan(imageSpan, matcher.start() + start, matcher.end()
                        + start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return ssb;
    }

    /**
     * 把通知中的文字表情替换为表情描述
     *
     * @param text
     * @return
     */
    public String convertNotification(String text) {
        return convertNotification(text, 0, text.length());
    }

    /**
     * 把通知中的文字表情替换为表情描述
     *
     * @param text
     * @param start
     * @param length
     * @return
     */
    public String convertNotification(String text, int start, int length) {
        ArrayList<String> stings = new ArrayList<String>();
        // All keys are collected before any replacement, so the match offsets are not disturbed by
        // the text changing length.
        Matcher matcher = Pattern.compile(EMOJI_EXPRESSION).matcher(text.subSequence(start, start + length));
        while (matcher.find()) {
            String key = matcher.group();
            stings.add(key);
        }
        for (int i = 0; i < stings.size(); i++) {
            String des = getEmojiDes(stings.get(i));
            if (des != null) {
                // String.replace acts on the whole text, not just the scanned range, and replaces
                // every occurrence. A key matched twice is therefore already gone when its second
                // turn comes, and that pass changes nothing.
                text = text.replace(stings.get(i), des);
            }
        }
        return text;
    }

    /**
     *清空资源
     */
    public void clear(){
        if (mEmojis == null) {
            return;
        }

        // Recycles each bitmap reached through the key table before that table is emptied.
        Iterator<Map.Entry<String, EmojiMapBitmapDes>> iterator = mEmojis.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, EmojiMapBitmapDes> entry = iterator.next();
            Object value = entry.getValue();
            if (value instanceof EmojiMapBitmapDes) {
                ((EmojiMapBitmapDes) value).getmEmojiBitmap().recycle();
            }
        }
        if (mEmojis != null) {
            mEmojis.clear();
        }
        if (mEmojisBtps != null) {
            for (int i = 0; i < mEmojisBtps.size(); i++) {
                mEmojisBtps.get(i).recycle();
            }
            mEmojisBtps.clear();
            mEmojisBtps = null;
        }
        if (mEmojisMap != null) {
            mEmojisMap.clear();
            mEmojisMap = null;
        }
        // Dropping the shared instance makes the next getInstence call rebuild the tables from
        // scratch.
        mEmoji = null;
    }

    /**
     * 内部类，自定义ImageSpan
     */
    private class EmojiSpan extends ImageSpan {
        /**
         * Target bounds in pixels. A value of 0 means the drawable's intrinsic size is used, as
         * getDrawable resolves it.
         */
        private int mOutputWidth;

        private int mOutputHeight;

        public EmojiSpan(Context context, Bitmap b) {
            super(context, b);
        }

        public EmojiSpan(Context context, Bitmap b, int width, int height) {
            super(context, b);
            setOutputSize(width, height);
        }

        /**
         * 修改输出大小
         *
         * @param width
         *            px
         * @param height
         *            px
         */
        public void setOutputSize(int width, int height) {
            mOutputWidth = width;
            mOutputHeight = height;
        }

        @Override
        public Drawable getDrawable() {
            // The size is applied to the bounds on every call. A 0 width or height is replaced by
            // the intrinsic size once and kept for later calls.
            Drawable d = super.getDrawable();
            if (d != null) {
                if (mOutputWidth == 0)
                    mOutputWidth = d.getIntrinsicWidth();
                if (mOutputHeight == 0)
                    mOutputHeight = d.getIntrinsicHeight();

                d.setBounds(0, 0, mOutputWidth, mOutputHeight);
            }
            return d;
        }
    }

    /**
     * 常量
     */
    // 声明文件前缀位置
    private static final String EMOJI_PATH1 = "emoji1";
    // 声明文件前缀位置
    private static final String EMOJI_PATH2 = "emoji2";
    // 声明文件扩展类型
    private static final String EMOJI_EXTENSION = ".png";
    // 声明图片(key,位置id)格式常量
    private static final String EMOJI_STRING ="[em_%s]";
    // 获取图片(key,位置id)格式正则表达
    public static final String EMOJI_EXPRESSION = "\\[em\\_(\\d+)\\]";
    /**
     * Anchored variants: the first matches only a string that is exactly one bracketed key, and
     * the second matches the same key without brackets.
     */
    public static final String EMOJI_EXPRESSION_GLOBAL = "^\\[em\\_(\\d+)\\]$";
    public static final String EMOJI_EXPRESSION_GLOBAL_1 = "^em\\_(\\d+)$";
    /**
     * 4 * 1024 * 1024 = 4,194,304, the maximum size given to the shared static bitmap cache.
     */
    private static final int CACHE_MAX_SIZE = 4 * 1024 * 1024;
    private Context mContext;

    private AssetManager mAssetManager;

    /**
     * 保存表情图片bitmap集合
     */
    private List<Bitmap> mEmojisBtps = null;

    /**
     * 保存表情图片属性(key,位置id)集合
     */
    private List<EmojiMapBitmapDes> mEmojisMap = null;

    /**
     * 保存表情图片属性(key,位置id)集合
     */
    private HashMap<String, EmojiMapBitmapDes> mEmojis = null;

    private static final LruCache<String, Bitmap> mEmojiCache = new BitmapLruCache<>(CACHE_MAX_SIZE);
    private static Emoji mEmoji;

}

/*
 * Cuts a grid of 64×64 emoji tiles from the bundled emoji.png asset, and parses emojis.xml into
 * ordered key and description entries. loadEmoji decodes the whole sheet once, slices 120 tiles in
 * row-major order, then recycles the sheet. readMap walks the XML with a pull parser and builds
 * one entry per emojis element from its nested en and ch tags. The two methods share no state, and
 * each call rereads its asset.
 */
package com.videogo.emoji;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class EmojiUtils {

	private static final String TAG = "EmojiUtils";

	/**
	 * Returns an empty list when the asset cannot be opened or decoded, or when the sheet's size
	 * does not fit the grid.
	 */
	public static List<Bitmap> loadEmoji() {
		int emojiWidth = 64;
		int emojiHeight = 64;
		int emojiCount = 120;

		List<Bitmap> emojiList = new ArrayList<Bitmap>();
		AssetManager assets = LocalInfo.getInstance().getContext().getAssets();
		try {
			InputStream is = assets.open("emoji.png");
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// RGB_565 drops alpha and uses two bytes per pixel, half of ARGB_8888.
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			Bitmap src = BitmapFactory.decodeStream(is, null, opts);
			is.close();
			if (src != null) {
				int width = src.getWidth();
				int height = src.getHeight();

				if (width % emojiWidth != 0 || width % emojiHeight != 0) {
					src.recycle();
					return emojiList;
				}

				// A 640×768 sheet gives 10 columns and 12 rows, so 120 cells are enough; a 640×640
				// sheet gives only 100 cells and yields an empty list.
				int rowNum = height / emojiHeight;
				int columnNum = width / emojiWidth;
				if (emojiCount > rowNum * columnNum) {
					src.recycle();
					return emojiList;
				}

				for (int i = 0; i < emojiCount; ++i) {
					// Row-major order: with 10 columns, tile 23 is row 2, column 3, cut at x=192,
					// y=128.
					int row = i / columnNum;
					int column = i % columnNum;
					Bitmap emoji = Bitmap.createBitmap(src, column
							* emojiWidth, row * emojiHeight, emojiWidth,
							emojiHeight);
					emojiList.add(emoji);
				}

				// Recycled only after every tile has been cut, because createBitmap reads pixels
				// from this sheet.
				src.recycle();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return emojiList;
	}

	/**
	 * Returns null when no emojis element is seen; on a parse error the error is logged and the
	 * entries completed so far are returned.
	 */
	public static ArrayList<EmojiMapBitmapDes> readMap(Context mContext) {
		EmojiMapBitmapDes emojiMap = null;
		ArrayList<EmojiMapBitmapDes> mMap = null;
		int position = 0;
		InputStream is = null;
		try
		{
			XmlPullParserFactory xppf = XmlPullParserFactory.newInstance();
			XmlPullParser xmlpull = xppf.newPullParser();
			is = mContext.getAssets().open("emojis.xml");
			xmlpull.setInput(is, "UTF-8");
			int eventCode = xmlpull.getEventType();
			while (eventCode != XmlPullParser.END_DOCUMENT)
			{
				switch (eventCode)
				{
				case XmlPullParser.START_DOCUMENT:
                    break;
				case XmlPullParser.END_DOCUMENT:
					LogUtil.debugLog(TAG, "parse emoji complete");
					break;
				case XmlPullParser.START_TAG:
                    if(xmlpull.getName().equals("emojis"))
                    {
                    	if(mMap == null){
                    		mMap = new ArrayList<EmojiMapBitmapDes>();
                        }
                    	emojiMap = new EmojiMapBitmapDes();
                        // The key is the tag's first attribute wrapped in brackets, so attribute
                        // "a" gives "[a]"; the en and ch descriptions are wrapped the same way.
                        emojiMap.setmEmojiKey("[" + xmlpull.getAttributeValue(0) + "]");
                    }
                    if(xmlpull.getName().equals("en"))
                    {
                        // en and ch tags outside an open emojis element are ignored.
                        if(emojiMap != null){
                        	emojiMap.setmEmojiDesEng("[" + xmlpull.getAttributeValue(0) + "]");
                        }
                    }
                    if(xmlpull.getName().equals("ch"))
                    {
                        if(emojiMap != null){
                        	emojiMap.setmEmojiDesChina("[" + xmlpull.getAttributeValue(0) + "]");
                        }
                    }
					break;
				case XmlPullParser.END_TAG:
					if(xmlpull.getName().equals("emojis"))
                    {
                        if(emojiMap != null){
                        	// Positions are given only when an entry closes, so they run 0, 1, 2
                        	// in document order.
                        	emojiMap.setPosition(position++);
                        	mMap.add(emojiMap);
                            emojiMap = null;
                        }
                    }
					break;
				}
				eventCode = xmlpull.next();
			}
		}
		catch (Exception e)
		{
			LogUtil.errorLog(TAG, e.toString(), e);
		}
		finally
		{
			// Closed in finally so the asset stream is released even after a parse error.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					LogUtil.errorLog(TAG, e.toString(), e);
				}
			}
		}

		return mMap;
	}

}

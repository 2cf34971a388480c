/*
 * Builds a bottom-anchored sharing sheet in code: the constructors store the chosen ShareItem
 * values, and init converts the spacing values to pixels before createContentView lays the items
 * out three per row in a TableLayout, with a full-width cancel button last. Each item icon carries
 * its ShareItem as a view tag. onClick uses that tag to tell an item from the cancel button and
 * reports items through the registered OnShareListener.
 */
package com.calteza.annkevision.open;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.videogo.util.Utils;

import java.util.List;

public class ShareDialog extends Dialog implements OnClickListener {

	/** 顶部和底部的间距 */
	private static int DIALOG_PADDING_TOP_BOTTOM;
	/** 两边间距 */
	private static int DIALOG_PADDING_LEFT_RIGHT;
	/** 每行间距 */
	private static int ROW_PADDING;
	/** 文字和抽换的间距 */
	private static int TEXT_DRAWABLE_PADDING;
	/** 布局对象 */
	private View mContent;
	/** 分享的项 */
	private ShareItem[] mItems;
	/** 分享项选择事件监听 */
	private OnShareListener mOnShareListener;

	/**
	 * <p>
	 * Title: ShareDialog
	 * </p>
	 * <p>
	 * Description: 构造方法
	 * </p>
	 * 
	 * @param context
	 * @param items
	 *            分享项
	 */
	public ShareDialog(Context context, ShareItem... items) {
		// The BottomDialog style together with bottom gravity makes the window sit at the bottom
		// edge of the screen.
		super(context, R.style.BottomDialog);
		Window win = getWindow();
		win.setGravity(Gravity.BOTTOM);
		mItems = items;
		init();
	}

	/**
	 * <p>
	 * Title: ShareDialog
	 * </p>
	 * <p>
	 * Description: 构造方法
	 * </p>
	 * 
	 * @param context
	 * @param items
	 *            分享项
	 */
	public ShareDialog(Context context, List<ShareItem> items) {
		super(context, R.style.BottomDialog);
		Window win = getWindow();
		win.setGravity(Gravity.BOTTOM);
		// The list is copied into an array so both constructors hand init the same kind of data.
		mItems = new ShareItem[items.size()];
		items.toArray(mItems);
		init();
	}

	/**
	 * The static spacing values must be converted to pixels here, before createContentView reads
	 * them; building the view first would use whatever values were left from an earlier dialog, or
	 * zero.
	 */
	private void init() {
		DIALOG_PADDING_TOP_BOTTOM = Utils.dip2px(getContext(), 20);
		DIALOG_PADDING_LEFT_RIGHT = Utils.dip2px(getContext(), 30);
		ROW_PADDING = Utils.dip2px(getContext(), 15);
		TEXT_DRAWABLE_PADDING = Utils.dip2px(getContext(), 5);
		mContent = createContentView();
		// The width is the screen width in pixels rather than WRAP_CONTENT, so the sheet spans the
		// whole bottom edge.
		LayoutParams lp = new LayoutParams(getContext().getResources()
				.getDisplayMetrics().widthPixels, LayoutParams.WRAP_CONTENT);
		setContentView(mContent, lp);
	}

	/**
	 * Only changes the width inside the existing layout params to the new screen width; the caller
	 * is expected to invoke this after a rotation.
	 */
	public void onOrientationChanged() {
		LayoutParams lp = mContent.getLayoutParams();
		lp.width = getContext().getResources().getDisplayMetrics().widthPixels;
	}

	private View createContentView() {
		TableLayout tl = new TableLayout(getContext());
		tl.setBackgroundResource(R.drawable.share_bg);
		// The top padding is 20dp - 15dp = 5dp because every row also gets a 15dp top margin, so
		// the first row still ends up 20dp below the top edge.
		tl.setPadding(0, DIALOG_PADDING_TOP_BOTTOM - ROW_PADDING, 0,
				DIALOG_PADDING_TOP_BOTTOM);
		tl.setGravity(Gravity.CENTER);
		tl.setStretchAllColumns(true);
		LayoutParams tlp = new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		((TableLayout.LayoutParams) tlp).topMargin = ROW_PADDING;

		TableRow tr = null;
		LinearLayout ll;
		Button b;
		// With null or no items the loop is skipped and the sheet holds only the cancel row.
		int length = mItems == null ? 0 : mItems.length;

		for (int i = 0; i < length; i++) {
			ShareItem item = mItems[i];
			// Items fill rows three at a time. For example, with five items, i = 3 adds the first
			// full row and starts a second one, and i = 4 adds that second row.
			int column = i % 3;
			if (column == 0) {
				if (tr != null) {
					tl.addView(tr);
				}
				tr = new TableRow(getContext());
				tr.setLayoutParams(tlp);
			}
			ll = new LinearLayout(getContext());
			// A zero width with stretchAllColumns gives the three columns equal shares of the row.
			LayoutParams lllp = new TableRow.LayoutParams(0,
					LayoutParams.WRAP_CONTENT);
			((TableRow.LayoutParams) lllp).column = column;
			ll.setLayoutParams(lllp);
			ll.setOrientation(LinearLayout.VERTICAL);

			ll.setGravity(Gravity.CENTER_HORIZONTAL);
			ImageView iv = new ImageView(getContext());
			iv.setImageResource(item.getIconResId());
			// The tag is what onClick reads to find the chosen item; the cancel button has no tag.
			iv.setTag(item);
			iv.setOnClickListener(this);
			LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			iv.setLayoutParams(blp);
			ll.addView(iv);

			TextView tv = new TextView(getContext());
			tv.setTextColor(getContext().getResources().getColor(
					R.color.common_text));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			LinearLayout.LayoutParams tvlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			tvlp.topMargin = TEXT_DRAWABLE_PADDING;
			tv.setLayoutParams(tvlp);
			tv.setText(item.getTextResId());
			ll.addView(tv);

			tr.addView(ll);

			// Empty filler cells are added only when the whole list has fewer than three items, so
			// one or two icons keep a third of the width each instead of stretching.
			if (i == mItems.length - 1) {
				if (mItems.length < 3) {
					for (int j = i + 1; j < 3; j++) {
						ll = new LinearLayout(getContext());
						lllp = new TableRow.LayoutParams(0,
								LayoutParams.WRAP_CONTENT);
						((TableRow.LayoutParams) lllp).column = j;
						ll.setLayoutParams(lllp);
						tr.addView(ll);
					}
				}
				// The row that holds the last item is added here, because the column-0 branch only
				// adds rows that are already complete.
				tl.addView(tr);
			}
		}

		tr = new TableRow(getContext());
		// The cancel row reuses the row params that carry the 15dp top margin, before tlp is
		// replaced with cell params below.
		tr.setLayoutParams(tlp);
		b = new Button(getContext());
		b.setBackgroundResource(R.drawable.share_cancel_button_selector);
		b.setTextColor(getContext().getResources().getColor(R.color.common_text));
		b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		b.setText(R.string.cancel);
		b.setOnClickListener(this);
		tlp = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		((TableRow.LayoutParams) tlp).span = 3;
		((TableRow.LayoutParams) tlp).leftMargin = ((TableRow.LayoutParams) tlp).rightMargin = DIALOG_PADDING_LEFT_RIGHT;
		b.setLayoutParams(tlp);
		tr.addView(b);
		tl.addView(tr);
		return tl;
	}

	@Override
	public void onClick(View v) {
		// An untagged view is the cancel button, so cancel() runs the dialog's cancel path. An
		// item click calls the listener first and then dismisses.
		if (v.getTag() == null) {
			cancel();
		} else {
			if (mOnShareListener != null) {
				mOnShareListener.onShare(ShareDialog.this,
						(ShareItem) v.getTag());
			}
			dismiss();
		}
	}

	public void setOnShareListener(OnShareListener l) {
		mOnShareListener = l;
	}

	public interface OnShareListener {
		void onShare(DialogInterface dialog, ShareItem item);
	}

	public static enum ShareItem {
		WECHAT_FRIEND(R.string.share_to_friends,
				R.drawable.share_wechat_selector), WECHAT_TIMELINE(
				R.string.share_to_comments, R.drawable.share_friend_selector), SINA_WEIBO(
				R.string.share_to_weibo, R.drawable.share_sina_selector), TENCENT_WEIBO(
				R.string.share_to_tencent, R.drawable.share_tencent_selector), REFRESH(
				R.string.fresh, R.drawable.share_refresh_selector), ALBUM(
				R.string.save_to_album, R.drawable.share_album_selector), ;

		private int textResId;
		private int iconResId;

		private ShareItem(int text, int icon) {
			textResId = text;
			iconResId = icon;
		}

		public int getIconResId() {
			return iconResId;
		}

		public int getTextResId() {
			return textResId;
		}
	}

}

/*
 * Presents a list of string choices as a full-width dialog pinned to the bottom of the screen,
 * with an optional cancel row beneath it. The constructors only configure the window and store the
 * items, listener and cancel flag. The views are looked up and wired in onCreate, once the content
 * layout exists. Tapping an item reports its index to the current listener and then dismisses the
 * dialog, while the cancel row and touches outside cancel it without reporting a choice.
 */
package com.videogo.widget.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.videogo.util.Utils;
import com.renririx.R;

public class SelectMenuDialog extends Dialog {
    
    /**
     * Receives the zero-based index of the tapped entry in the array passed to the constructor.
     */
    public interface OnSelectListener {
        void onSelect(SelectMenuDialog dialog, int position);
    }
    
    private String[] mMenuItems;
    
    private ListView mMenuListView;
    
    private TextView mCancelButton;
    
    private OnSelectListener mOnSelectListener;
    
    private boolean mShowCancelButton;
    
    public SelectMenuDialog(Context context, String[] menuItems, OnSelectListener onSelectListener) {
        // Shows the cancel row by default.
        this(context, menuItems, true, onSelectListener);
    }
    
    public SelectMenuDialog(Context context, String[] menuItems,
            boolean showCancel, OnSelectListener onSelectListener) {
        super(context, R.style.BottomDialog);
        getWindow().setGravity(Gravity.BOTTOM);
        // Clears the decor padding so the MATCH_PARENT width really reaches both screen edges.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(true);
        mMenuItems = menuItems;
        mOnSelectListener = onSelectListener;
        
        mShowCancelButton = showCancel;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.select_menu_dialog);

        findViews();
        // findViews has to come after setContentView, since findViewById returns views from the
        // content set there.
        initViews();
    }
    
    private void findViews() {
        mMenuListView = (ListView) findViewById(R.id.menu_list);
        mCancelButton = (TextView) findViewById(R.id.cancel_button);
    }
    
    private void initViews() {
        mCancelButton.setVisibility(mShowCancelButton ? View.VISIBLE : View.GONE);
        mCancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses cancel() rather than dismiss(), so any cancel listener registered on the
                // Dialog also fires.
                cancel();
            }
        });
        mMenuListView.setAdapter(new MenuAdapter());
        mMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The listener is read at click time, so one set later through setOnSelectListener
                // is the one used; a null listener still lets the dialog close.
                if (mOnSelectListener != null) {
                    mOnSelectListener.onSelect(SelectMenuDialog.this, position);
                }
                // Runs after the callback, so the listener sees the dialog while it is still
                // showing.
                dismiss();
            }
        });
    }

    public void setOnSelectListener(OnSelectListener l) {
        mOnSelectListener = l;
    }
    
    private class MenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Hide the list entirely when there are no menu items
            int count = mMenuItems == null ? 0 : mMenuItems.length;
            mMenuListView.setVisibility(count == 0 ? View.GONE : 
                View.VISIBLE);
            return count;
        }

        @Override
        public Object getItem(int position) {
            return mMenuItems[position];
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids because the items are a plain array without keys.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tmpView;
            // Rows are built in code: new ones get a colour, a text size from a pixel dimension,
            // centred text and a fixed 44 dp height, while recycled rows only get new text.
            if (convertView == null) {
                tmpView = new TextView(getContext());
                tmpView.setTextColor(getContext().getResources().getColor(R.color.c2));
                tmpView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.f6));
                tmpView.setGravity(Gravity.CENTER);
                tmpView.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, Utils.dip2px(getContext(), 44)));
            } else {
                tmpView = (TextView) convertView;
            }
            tmpView.setText((String) getItem(position));
            return tmpView;
        }
        
    }
}

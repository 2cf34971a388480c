/*
 * Grid adapter that shows one string array as single-line checkable text cells, with at most one
 * position marked selected. Cells are built in code rather than inflated, and each is tagged with
 * its current position so the shared onClick can report which cell was tapped to the registered
 * listener.
 */
package com.calteza.annkevision.devicemgt;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.calteza.annkevision.R;
import com.videogo.util.Utils;

public class CommonNameGridViewAdapter extends ArrayAdapter<String> implements View.OnClickListener {
	
    public static interface OnClickListener {
        void onItemClick(BaseAdapter adapter, View v, int position);
    }
    
    /**
     * -1 means no cell is checked, since no position equals it.
     */
    private int mSelectedPosition = -1;
    
    private OnClickListener mListener;
    
    /**
     * Static, so it is shared by all instances and recomputed from the context each time one is
     * constructed.
     */
    private static int TEXT_PADDING;

    public CommonNameGridViewAdapter(Context context, String[] objects) {
        super(context, 0, objects);
        
        TEXT_PADDING = Utils.dip2px(context, 3.0F);
        
    }
    
    public void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }
    
    /**
     * Only stores the position; the caller must call notifyDataSetChanged for the checked states
     * to redraw.
     */
    public void setSelection(int position) {
        mSelectedPosition = position;
    }
    
    public int getSelectedPosition() {
        return mSelectedPosition;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView checkedTextView;
        if (convertView == null) {
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(-1, -2);
            checkedTextView = new CheckedTextView(getContext());
            checkedTextView.setLayoutParams(params);
            checkedTextView.setPadding(0, TEXT_PADDING, 0, TEXT_PADDING);
            checkedTextView.setGravity(Gravity.CENTER);
            checkedTextView.setSingleLine(true);
            checkedTextView.setBackgroundResource(R.drawable.common_name_bg_selector);
            checkedTextView.setTextColor(getContext().getResources().getColorStateList(R.color.label_text_selector));
            checkedTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.device_set_text_size));
            
            checkedTextView.setOnClickListener(this);
        } else {
            checkedTextView = (CheckedTextView) convertView;
        }
        
        // The tag is reset on every bind because a recycled cell may now show a different
        // position.
        checkedTextView.setTag(position);
        checkedTextView.setText(getItem(position));
        checkedTextView.setChecked(position == mSelectedPosition);
        
        return checkedTextView;
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            // Reads the position stored by getView; taps are ignored when no listener is set.
            int position = (Integer) v.getTag();
            mListener.onItemClick(this, v, position);
        }
    }

}

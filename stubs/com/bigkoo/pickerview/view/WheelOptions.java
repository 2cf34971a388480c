/*
 * Stand-in for the option picker library's WheelOptions: two wheels side by side, built in code
 * with the platform's NumberPicker. The second wheel shows the list that belongs to the first
 * wheel's item when the lists are linked, else the first list of the second level.
 */
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.List;

public class WheelOptions<T> {

    public interface OnWheelScrollListener {
        void onWheellScrollClick(int option1, int option2);
    }

    private final LinearLayout mView;
    private final NumberPicker mOption1;
    private final NumberPicker mOption2;
    private List<T> mItems1;
    private List<? extends List<T>> mItems2;
    private boolean mLinkage;
    private boolean mCyclic;
    private OnWheelScrollListener mScrollListener;

    public WheelOptions(Context context) {
        mView = new LinearLayout(context);
        mView.setOrientation(LinearLayout.HORIZONTAL);
        mOption1 = new NumberPicker(context);
        mOption2 = new NumberPicker(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        mView.addView(mOption1, params);
        mView.addView(mOption2, new LinearLayout.LayoutParams(params));
        NumberPicker.OnValueChangeListener changeListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (picker == mOption1 && mLinkage) {
                    fill(mOption2, secondList(newVal));
                }
                if (mScrollListener != null) {
                    mScrollListener.onWheellScrollClick(mOption1.getValue(), mOption2.getValue());
                }
            }
        };
        mOption1.setOnValueChangedListener(changeListener);
        mOption2.setOnValueChangedListener(changeListener);
    }

    public LinearLayout getView() {
        return mView;
    }

    public void setPicker(List<T> options1Items, List<? extends List<T>> options2Items, boolean linkage) {
        mItems1 = options1Items;
        mItems2 = options2Items;
        mLinkage = linkage;
        fill(mOption1, mItems1);
        fill(mOption2, secondList(0));
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        mOption1.setWrapSelectorWheel(cyclic);
        mOption2.setWrapSelectorWheel(cyclic);
    }

    public void setCurrentItems(int option1, int option2) {
        mOption1.setValue(option1);
        if (mLinkage) {
            fill(mOption2, secondList(mOption1.getValue()));
        }
        mOption2.setValue(option2);
    }

    public int[] getCurrentItems() {
        // The third entry is fixed at 0 because this stub has no third wheel, while the library's
        // WheelOptions reports the item of its third wheel.
        return new int[] { mOption1.getValue(), mOption2.getValue(), 0 };
    }

    public void setOnWheelScrollListener(OnWheelScrollListener listener) {
        mScrollListener = listener;
    }

    private List<T> secondList(int option1) {
        if (mItems2 == null || mItems2.isEmpty()) {
            return null;
        }
        return mItems2.get(mLinkage ? Math.min(option1, mItems2.size() - 1) : 0);
    }

    private void fill(NumberPicker picker, List<T> items) {
        int count = items == null ? 0 : items.size();
        String[] values = new String[Math.max(count, 1)];
        // An empty or missing list shows one blank entry, since NumberPicker needs at least one
        // displayed value.
        values[0] = "";
        for (int i = 0; i < count; i++) {
            values[i] = String.valueOf(items.get(i));
        }
        int current = Math.min(picker.getValue(), values.length - 1);
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        picker.setValue(current);
        picker.setWrapSelectorWheel(mCyclic);
    }
}

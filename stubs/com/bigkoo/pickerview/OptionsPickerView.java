/*
 * Stand-in for the option picker library's OptionsPickerView: a dialog, built in code, with a
 * cancel and a confirm button over the wheels of WheelOptions. Confirm reports the chosen
 * indexes to the select listener and closes the dialog.
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.view.WheelOptions;

import java.util.ArrayList;

public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final Dialog mDialog;
    private final WheelOptions<T> mWheelOptions;
    private OnOptionsSelectListener mSelectListener;

    public OptionsPickerView(Context context) {
        mWheelOptions = new WheelOptions<T>(context);
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button submit = new Button(context);
        submit.setText(android.R.string.ok);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectListener != null) {
                    int[] items = mWheelOptions.getCurrentItems();
                    // The third index is always 0 here, because this WheelOptions has only two
                    // wheels; the library's picker can report a chosen third level.
                    mSelectListener.onOptionsSelect(items[0], items[1], items[2]);
                }
                dismiss();
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        buttons.addView(cancel, params);
        buttons.addView(submit, new LinearLayout.LayoutParams(params));

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        content.addView(mWheelOptions.getView(), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mDialog.setContentView(content);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
    }

    public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items, boolean linkage) {
        mWheelOptions.setPicker(options1Items, options2Items, linkage);
    }

    public void setSelectOptions(int option1, int option2) {
        mWheelOptions.setCurrentItems(option1, option2);
    }

    public void setCyclic(boolean cyclic) {
        mWheelOptions.setCyclic(cyclic);
    }

    public void setOnWheelListener(WheelOptions.OnWheelScrollListener listener) {
        mWheelOptions.setOnWheelScrollListener(listener);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        mSelectListener = listener;
    }

    public void show() {
        mDialog.show();
    }

    private void dismiss() {
        mDialog.dismiss();
    }
}

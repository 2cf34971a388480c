/*
 * Static helper that builds, shows and returns a list dialog whose item taps report the chosen
 * index, plus a cancel button that just closes it.
 */
package com.videogo.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 选项菜单对话框
 */
public class MMAlert {

    /**
     * 选中某一项的回调
     */
    public interface OnAlertSelectId {
        void onClick(int whichButton);
    }

    private MMAlert() {
    }

    /**
     * 显示选项菜单
     *
     * @param title 标题，为 null 时不显示
     * @param items 选项
     * @param exit 取消按钮的文字，为 null 时用系统的“取消”
     * @param alertDo 选中回调，参数为选项的下标
     */
    public static Dialog showAlert(Context context, String title, String[] items, String exit,
            final OnAlertSelectId alertDo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closes the dialog first, then reports the tapped item's index; with a null
                // callback it only closes.
                dialog.dismiss();
                if (alertDo != null) {
                    alertDo.onClick(which);
                }
            }
        });
        // A null listener makes the button only close the dialog, without calling alertDo.
        builder.setNegativeButton(exit != null ? exit : context.getString(android.R.string.cancel), null);
        AlertDialog dialog = builder.create();
        // Touching outside also cancels without calling alertDo.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }
}

/*
 * Wires the eight widget fields of RegisterPhoneOneStep to views in its layout and clears them
 * again. bind looks up each id in source through the ButterKnife finder, casts the view to the
 * field's declared widget type and assigns it on the target. unbind sets the same fields back to
 * null.
 */
package com.calteza.annkevision.pre.register.registerforphone;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calteza.annkevision.R;

public class RegisterPhoneOneStep$$ViewBinder<T extends RegisterPhoneOneStep> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView fails with the quoted field description when source has no view with that
     * id. castView fails the same way when the view is not of the field's type. So a layout
     * missing any of these ids stops binding at that field.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.back_btn, "field 'backButton'");
        target.backButton = (Button) finder.castView(view, R.id.back_btn, "field 'backButton'");
        view = finder.findRequiredView(source, R.id.tel_no_et, "field 'mPhoneEt'");
        target.mPhoneEt = (EditText) finder.castView(view, R.id.tel_no_et, "field 'mPhoneEt'");
        view = finder.findRequiredView(source, R.id.del_phone_bt, "field 'delPhoneButton'");
        target.delPhoneButton = (Button) finder.castView(view, R.id.del_phone_bt, "field 'delPhoneButton'");
        view = finder.findRequiredView(source, R.id.register_verify_btn, "field 'verifyButton'");
        target.verifyButton = (Button) finder.castView(view, R.id.register_verify_btn, "field 'verifyButton'");
        view = finder.findRequiredView(source, R.id.agree_deal_cb, "field 'agreeCheckBox'");
        target.agreeCheckBox = (CheckBox) finder.castView(view, R.id.agree_deal_cb, "field 'agreeCheckBox'");
        view = finder.findRequiredView(source, R.id.view_deal, "field 'dealTextView'");
        target.dealTextView = (TextView) finder.castView(view, R.id.view_deal, "field 'dealTextView'");
        view = finder.findRequiredView(source, R.id.tel_code_et, "field 'mCodeEt'");
        target.mCodeEt = (EditText) finder.castView(view, R.id.tel_code_et, "field 'mCodeEt'");
        view = finder.findRequiredView(source, R.id.tel_code_btn, "field 'mCodeBtn'");
        target.mCodeBtn = (TextView) finder.castView(view, R.id.tel_code_btn, "field 'mCodeBtn'");
    }

    /**
     * Nulls every field that bind assigned, so the target stops holding references to its views.
     */
    @Override
    public void unbind(T target) {
        target.backButton = null;
        target.mPhoneEt = null;
        target.delPhoneButton = null;
        target.verifyButton = null;
        target.agreeCheckBox = null;
        target.dealTextView = null;
        target.mCodeEt = null;
        target.mCodeBtn = null;
    }
}

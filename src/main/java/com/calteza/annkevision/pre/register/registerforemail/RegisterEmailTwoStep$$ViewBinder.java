/*
 * Connects the email registration step's widgets to its fields. bind looks up each view by
 * resource id in the source and casts it to the field's widget type, and unbind nulls the same six
 * fields so the activity stops holding the views.
 */
package com.calteza.annkevision.pre.register.registerforemail;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calteza.annkevision.R;

public class RegisterEmailTwoStep$$ViewBinder<T extends RegisterEmailTwoStep> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup is required, so a layout lacking one of these ids fails at bind time, and
        // the quoted field name is the text used in that failure. Each view is cast separately to
        // match the field's declared type.
        view = (View) finder.findRequiredView(source, R.id.phone_no_et, "field 'mSmsCodeEt'");
        target.mSmsCodeEt = (EditText) finder.castView(view, R.id.phone_no_et, "field 'mSmsCodeEt'");
        view = (View) finder.findRequiredView(source, R.id.cancel_btn, "field 'mCancel'");
        target.mCancel = (Button) finder.castView(view, R.id.cancel_btn, "field 'mCancel'");
        view = (View) finder.findRequiredView(source, R.id.previous_btn, "field 'mPreButton'");
        target.mPreButton = (Button) finder.castView(view, R.id.previous_btn, "field 'mPreButton'");
        view = (View) finder.findRequiredView(source, R.id.next_btn, "field 'mNextButton'");
        target.mNextButton = (Button) finder.castView(view, R.id.next_btn, "field 'mNextButton'");
        view = (View) finder.findRequiredView(source, R.id.sms_verify_tv, "field 'mCheckCode'");
        target.mCheckCode = (TextView) finder.castView(view, R.id.sms_verify_tv, "field 'mCheckCode'");
        view = (View) finder.findRequiredView(source, R.id.register_tip, "field 'mTip'");
        target.mTip = (TextView) finder.castView(view, R.id.register_tip, "field 'mTip'");
    }

    /**
     * Clears exactly the fields that bind set, so call it only after bind, once the views should
     * be released.
     */
    @Override
    public void unbind(T target) {
        target.mSmsCodeEt = null;
        target.mCancel = null;
        target.mPreButton = null;
        target.mNextButton = null;
        target.mCheckCode = null;
        target.mTip = null;
    }
}

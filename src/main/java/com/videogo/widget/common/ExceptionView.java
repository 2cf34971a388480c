/*
 * Shows an error or empty state as an image, a prompt text and an optional action button, all
 * inflated from one layout into this frame. Each constructor chains to the three-argument one.
 * That constructor first inflates the children and then applies the XML attributes to them, so the
 * attribute step relies on the views already being found. The button is shown only while it has
 * non-empty text, and the public setters change the image, prompt, button text and click listener
 * after construction.
 */
package com.videogo.widget.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renririx.R;

public class ExceptionView extends FrameLayout {
    
    private ImageView mExceptionFace;
    
    private TextView mExceptionPrompt;
    
    private Button mHandleButton;

    public ExceptionView(Context context) {
        this(context, null);
    }
    
    public ExceptionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public ExceptionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Must run before setAttributes, which writes into the three child views found here.
        findViews();
        setAttributes(attrs, defStyle);
    }
    
    private void findViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.exception_layout, this);
        mExceptionFace = (ImageView) findViewById(R.id.exception_face);
        mExceptionPrompt = (TextView) findViewById(R.id.exception_prompt);
        mHandleButton = (Button) findViewById(R.id.handle_button);
    }
    
    private void setAttributes(AttributeSet attrs, int defStyle) {
        // Values come from the XML attributes and the defStyle theme attribute; the array is
        // recycled only after all three values have been copied out.
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.ExceptionView, defStyle, 0);
        mExceptionPrompt.setText(a.getText(
                R.styleable.ExceptionView_exceptionText));
        mExceptionFace.setImageDrawable(a.getDrawable(
                R.styleable.ExceptionView_exceptionImage));
        
        CharSequence buttonText = a.getText(R.styleable.ExceptionView_buttonText);
        // A missing or empty buttonText attribute leaves the button GONE, so it takes no space in
        // the layout.
        mHandleButton.setVisibility(TextUtils.isEmpty(buttonText) ? GONE : VISIBLE);
        mHandleButton.setText(buttonText);
        a.recycle();
    }
    
    public void setExceptionImage(int resId) {
        mExceptionFace.setImageResource(resId);
    }
    
    public void setExceptionImage(Drawable drawable) {
        mExceptionFace.setImageDrawable(drawable);
    }
    
    public void setExceptionImage(Bitmap bitmap) {
        mExceptionFace.setImageBitmap(bitmap);
    }
    
    public void setExceptionText(int resId) {
        mExceptionPrompt.setText(resId);
    }
    
    public void setExceptionText(CharSequence text) {
        mExceptionPrompt.setText(text);
    }
    
    public void setButtonText(int resId, OnClickListener l) {
        // A resId of 0 hides the button and clears its text instead of looking up a resource.
        mHandleButton.setVisibility(resId == 0 ? GONE : VISIBLE);
        mHandleButton.setText(resId == 0 ? "" : getContext().getText(resId));
        mHandleButton.setOnClickListener(l);
    }
    
    public void setButtonText(CharSequence text, OnClickListener l) {
        mHandleButton.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        mHandleButton.setText(text);
        mHandleButton.setOnClickListener(l);
    }
    
    /**
     * Only swaps the listener; the button's visibility and text stay as they were set before.
     */
    public void setOnButtonClickListener(OnClickListener l) {
        mHandleButton.setOnClickListener(l);
    }
}

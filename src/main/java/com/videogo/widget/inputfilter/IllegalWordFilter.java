/*
 * Rejects an inserted chunk when the whole of it matches a regular expression, and can show a
 * toast with an error prompt.
 */
package com.videogo.widget.inputfilter;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import com.videogo.util.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IllegalWordFilter implements InputFilter {

    private Context mContext;

    private Pattern mPattern;
    
    private CharSequence mErrorPromptText;
    
    public IllegalWordFilter(Context context, String regularExpression, CharSequence errorPrompt) {
        if (context != null) {
            // Only the application context is stored, so the filter keeps no reference to the
            // context passed in.
            mContext = context.getApplicationContext();
        }
        mPattern = Pattern.compile(regularExpression);
        mErrorPromptText = errorPrompt;
    }
    
    /**
     * Without a prompt no toast is ever shown, so the null context is never used.
     */
    public IllegalWordFilter(String regularExpression) {
        this(null, regularExpression, null);
    }
    
    @Override
    public CharSequence filter(CharSequence source, int start, int end,
            Spanned dest, int dstart, int dend) {
        CharSequence result = null;
        CharSequence tmpCharSequence = source.subSequence(start, end);
        Matcher matcher = mPattern.matcher(tmpCharSequence);
        
        // matches() needs the entire inserted text to match, not just a part of it, and pasting
        // several characters is checked as one string.
        if (matcher.matches()) {
            result = "";
            if (!TextUtils.isEmpty(mErrorPromptText)) {
                Utils.showToast(mContext, mErrorPromptText.toString());
            }
        }
        return result;
    }

}

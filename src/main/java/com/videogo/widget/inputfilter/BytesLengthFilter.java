/*
 * Caps the byte size of the text being edited, counted in UTF-8 or a given charset, by trimming
 * what a single edit inserts.
 */
package com.videogo.widget.inputfilter;

import android.text.InputFilter;
import android.text.Spanned;

import com.videogo.util.Utils;

public class BytesLengthFilter implements InputFilter {
    
    private String mCharset;
    
    private int mMax;
    
    public BytesLengthFilter(int max) {
        mMax = max;
        mCharset = "UTF-8";
    }
    
    public BytesLengthFilter(int max, String charset) {
        mMax = max;
        mCharset = charset;
    }
    
    @Override
    public CharSequence filter(CharSequence source, int start, int end,
            Spanned dest, int dstart, int dend) {
        String destText = dest.toString();
        // Bytes of the current text minus the bytes of the span being replaced, which is what
        // remains after the edit.
        int destBytes = Utils.countTextBytes(destText, mCharset) - 
                Utils.countTextBytes(dest.subSequence(dstart, dend).toString(), mCharset);
        
        int keepOriginal = mMax - destBytes;
        
        // With no budget left, the whole insertion is rejected.
        if (keepOriginal <= 0) {
            return "";
        } else if (keepOriginal < Utils.countTextBytes(
                source.subSequence(start, end).toString(), mCharset)) {  
            // Keep as many leading characters as still fit in the byte budget
            int nend = start;
            // Example: a budget of 4 and source characters costing 1, 3 and 1 bytes leave 3, then
            // 0, then -1, so only the first two characters are kept.
            for (int i = start; i < end; i++) {
                String tmpKey = String.valueOf(source.charAt(i));
                keepOriginal -= Utils.countTextBytes(tmpKey, mCharset);
                
                if (keepOriginal < 0) {
                    break;
                }
                
                nend++;
            }
            return source.subSequence(start, nend);
        }
        // Returning null tells the framework to accept the source unchanged.
        return null;
    }

}

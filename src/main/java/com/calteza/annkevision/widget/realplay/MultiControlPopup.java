/*
 * Keeps the Context given at construction and does nothing else.
 */
package com.calteza.annkevision.widget.realplay;

import android.content.Context;

public class MultiControlPopup {

	private Context mContext;
	
	public MultiControlPopup(Context context) {
		this.mContext = context;
		
	}

}

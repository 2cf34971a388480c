/*
 * Shows the service agreement in a web view. The page address is picked from the app's language
 * setting, and the screen closes when cancel is pressed.
 */
package com.calteza.annkevision.register;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.calteza.annkevision.R;
import com.calteza.annkevision.util.LanguageMode;
import com.videogo.main.RootActivity;
import com.videogo.widget.WebViewEx;

public class RegisterDealActivity extends RootActivity implements View.OnClickListener {
    private Button mBack = null;
    private WebViewEx mProvisiontWv = null;
	

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_deal);
		findViews();
		initUI();
	}
	
	@SuppressLint("SetJavaScriptEnabled") 
	private void initUI(){
		// Script is switched on before any page loads, so the agreement page runs with it enabled.
		mProvisiontWv.getSettings().setJavaScriptEnabled(true);
		LanguageMode mLanguagemodel = new LanguageMode(this);
 		String languagemode = mLanguagemodel.getLanguageMode();
		// Only the zh, fr, it and es codes have their own page address; any other code falls back
		// to the English address.
		if(languagemode.equals("zh"))
		{
		   mProvisiontWv.loadUrl(getString(R.string.china_provisiont_url));
		}
		else if (languagemode.equals("fr"))
		{
		   mProvisiontWv.loadUrl(getString(R.string.french_provisiont_url));
		}
		else if (languagemode.equals("it"))
		{
		   mProvisiontWv.loadUrl(getString(R.string.italy_provisiont_url));
		}
		else if (languagemode.equals("es"))
		{
		  mProvisiontWv.loadUrl(getString(R.string.spain_provisiont_url));
		}
		else
		{
		   mProvisiontWv.loadUrl(getString(R.string.english_provisiont_url));
		}
	}
	
	private void findViews() {
		mBack = (Button) findViewById(R.id.cancel_btn);
		mBack.setOnClickListener(this);
		mProvisiontWv = (WebViewEx) findViewById(R.id.provisiont_wv);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			// Finishing returns to the screen that opened the agreement, such as the user-type
			// page.
			finish();
			break;
		}
	}

}

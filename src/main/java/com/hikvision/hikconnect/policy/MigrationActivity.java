/*
 * Shows the migration agreement screen. It fills a message from a string template that embeds the
 * privacy statement name. It turns the service-term and statement names found in that text into
 * underlined links that open ServiceTermActivity. When the user agrees, it passes the username and
 * password it was started with on to StatementActivity. Close hands off to ActivityUtils.b and
 * finishes, and back presses are ignored, so the screen is left only through one of its two
 * buttons.
 */
package com.hikvision.hikconnect.policy;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.localmgt.about.ServiceTermActivity;
import com.hikvision.hikconnect.pre.BaseActivity;
import com.hikvision.hikconnect.util.ActivityUtils;

public class MigrationActivity extends BaseActivity {

	private TextView titleTv;
	/**
	 * Read from the KEY_USERNAME and KEY_PASSWORD extras in onCreate and passed on unchanged to
	 * StatementActivity; either is null if the starting intent lacked that extra.
	 */
	String username;
	String password;

	@Override
	protected void onCreate(Bundle saveInstance) {
		super.onCreate(saveInstance);
		setContentView(R.layout.migration_agreement_fragment);
		Intent i = getIntent();
		username = i.getStringExtra("KEY_USERNAME");
		password = i.getStringExtra("KEY_PASSWORD");
		titleTv = findViewById(R.id.title_tv);
		TextView message = findViewById(R.id.agreement_message_tv);
		String service_items = this.getString(R.string.about_page_privacy_statement);
		String termofservice = this.getString(R.string.about_page_service_item);
		titleTv.setText(getString(R.string.update_privacy_and_service));
		titleTv.setText(getString(R.string.update_privacy));
		String contents = getString(R.string.agreement_message_alert2,service_items);
		message.setText(contents);

		// The span positions are searched in the text as formatted, so they line up with what the
		// TextView displays.
		String text2= message.getText().toString();
		SpannableString spannableString=new SpannableString(text2);

		// indexOf gives -1 when the term is absent, and the test below also skips a match at
		// position 0, so only a match after the first character gets a link; a term found at index
		// 12 links characters 12 up to 12 plus its length.
		int service=text2.indexOf(termofservice);
		boolean serviceFlag=service > 0;
		if (serviceFlag) {
			spannableString.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View view) {
					Intent openService = new Intent(MigrationActivity.this,ServiceTermActivity.class);
					startActivity(openService);
				}
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setColor(getResources().getColor(R.color.c14));
					ds.setUnderlineText(true);
				}
			}, service,service+termofservice.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		int statemenet=text2.indexOf(service_items);
		boolean statementFlag=statemenet > 0;
		if (statementFlag) {
			spannableString.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View view) {
					Intent open = new Intent(MigrationActivity.this, ServiceTermActivity.class);
					// The false flag is the only difference from the service-term link, which
					// opens the same activity without this extra.
					open.putExtra("com.videogo.EXTRA_FLAG", false);
					startActivity(open);
				}
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setColor(getResources().getColor(R.color.c14));
					ds.setUnderlineText(true);
				}
			}, statemenet, statemenet+ service_items.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// LinkMovementMethod is what routes taps to the ClickableSpans; the transparent highlight
		// keeps a pressed link from being tinted.
		message.setMovementMethod(LinkMovementMethod.getInstance());
		message.setText(spannableString);
		message.setHighlightColor(getResources().getColor(android.R.color.transparent));
		Button agree = findViewById(R.id.agree_btn);
		agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent migration = new Intent(MigrationActivity.this,StatementActivity.class);
				migration.putExtra("KEY_USERNAME",username);
				migration.putExtra("KEY_PASSWORD",password);
				startActivity(migration);
				// Finishing here removes the agreement screen, so it is not returned to from
				// StatementActivity.
				finish();
			}
		});

		Button close = findViewById(R.id.close_btn);
		close.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                ActivityUtils.b(MigrationActivity.this);
				finish();
            }
        });
	}

	/**
	 * The empty body does not call super, so the back key does nothing.
	 */
	@Override
	public void onBackPressed() {
	}

}

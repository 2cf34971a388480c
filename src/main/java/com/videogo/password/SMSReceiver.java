/*
 * Built with an AutoFill callback. It joins the bodies of every PDU in an incoming SMS broadcast
 * and hands the first 4 to 8 digit code it finds to that callback. Nothing happens when the
 * extras, the PDUs, the callback or a match are missing.
 */
package com.videogo.password;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信接收器：收到短信时取出其中的验证码，自动填入验证码输入框
 */
public class SMSReceiver extends BroadcastReceiver {

	/** 验证码：4到8位数字 */
	private static final Pattern CODE_PATTERN = Pattern.compile("(?<!\\d)\\d{4,8}(?!\\d)");

	/**
	 * 自动填充验证码
	 */
	public interface AutoFill {
		void fill(String content);
	}

	private AutoFill mAutoFill;

	public SMSReceiver(AutoFill autoFill) {
		mAutoFill = autoFill;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle == null || mAutoFill == null) {
			return;
		}
		Object[] pdus = (Object[]) bundle.get("pdus");
		if (pdus == null) {
			return;
		}
		String format = bundle.getString("format");
		StringBuilder body = new StringBuilder();
		for (Object pdu : pdus) {
			SmsMessage message = SmsMessage.createFromPdu((byte[]) pdu, format);
			if (message != null && message.getMessageBody() != null) {
				body.append(message.getMessageBody());
			}
		}
		// The lookarounds stop a match inside longer numbers. In "code 123456, valid 5 min" the
		// match is 123456, while a lone 9-digit run gives no match.
		Matcher matcher = CODE_PATTERN.matcher(body);
		if (matcher.find()) {
			mAutoFill.fill(matcher.group());
		}
	}
}

/*
 * Validates user input locally and throws ExtraException with a numeric code for the first rule
 * broken. The password checks share one routine whose four codes are offsets from a base, so old
 * and new passwords get separate code ranges. The change-password check chains old, new and
 * confirm in that order.
 */
package com.videogo.util;

import android.text.Editable;
import android.text.TextUtils;

import com.videogo.exception.ExtraException;

import java.util.regex.Pattern;

/**
 * 输入内容的本地校验，不通过时抛出带错误码的ExtraException
 */
public class LocalValidate {

	/** 密码最小长度 */
	private static final int PSW_MIN_LENGTH = 6;
	/** 密码最大长度 */
	private static final int PSW_MAX_LENGTH = 16;
	/** 联系人最小长度 */
	private static final int CONTACT_MIN_LENGTH = 2;

	/**
	 * The * quantifier allows empty text, so clearing the field is accepted.
	 */
	private static final Pattern NUMBER_OR_CHAR = Pattern.compile("[0-9a-zA-Z]*");
	private static final Pattern PHONE = Pattern.compile("^\\d{6,15}$");
	/**
	 * Requires a leading digit followed by 5 to 19 digits or hyphens, 6 to 20 characters in all.
	 * "010-1234567" passes.
	 */
	private static final Pattern FIX_PHONE = Pattern.compile("^[0-9][0-9\\-]{5,19}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+\\-]+@[\\w\\-]+(\\.[\\w\\-]+)+$");
	/**
	 * Used with find, so a single one of these characters anywhere rejects the contact.
	 */
	private static final Pattern CONTACT_INVALID = Pattern.compile("[<>\"'&\\\\/%;]");

	/**
	 * 只接受数字和字母，输入了其它字符时恢复为之前的内容
	 */
	public void acceptNumberOrChar(Editable s, String previous) {
		if (!NUMBER_OR_CHAR.matcher(s.toString()).matches()) {
			String text = previous == null ? "" : previous;
			// The whole content is swapped back. With previous "ab1" and current "ab1#", the field
			// shows "ab1" again. A null previous clears it.
			s.replace(0, s.length(), text);
		}
	}

	private void validatePsw(String psw, int nullCode) throws ExtraException {
		if (TextUtils.isEmpty(psw)) {
			throw new ExtraException("password is null", nullCode);
		}
		if (psw.length() < PSW_MIN_LENGTH) {
			// The codes run from base+1 to base+3. With base 410007, a 5-char password gives
			// 410008 and a 17-char one gives 410009.
			throw new ExtraException("password is too short", nullCode + 1);
		}
		if (psw.length() > PSW_MAX_LENGTH) {
			throw new ExtraException("password is too long", nullCode + 2);
		}
		// Length is checked first, so "aaa" reports too short rather than all-same.
		if (ValidateUtil.isPwdCharsAllSame(psw)) {
			throw new ExtraException("password chars are all the same", nullCode + 3);
		}
	}

	/**
	 * 旧密码校验：410007为空，410008过短，410009过长，410010字符全部相同
	 */
	public void localValidatePsw(String oldPsw) throws ExtraException {
		validatePsw(oldPsw, 410007);
	}

	/**
	 * 新密码校验：410012为空，410013过短，410014过长，410015字符全部相同
	 */
	public void localValidateNewPsw(String newPsw) throws ExtraException {
		validatePsw(newPsw, 410012);
	}

	/**
	 * 修改密码时的校验，依次校验旧密码、新密码和确认密码（410017为空，410018两次密码不一致）
	 */
	public void localValidatePsw(String oldPsw, String newPsw, String confirmPsw) throws ExtraException {
		localValidatePsw(oldPsw);
		localValidateNewPsw(newPsw);
		if (TextUtils.isEmpty(confirmPsw)) {
			throw new ExtraException("confirm password is null", 410017);
		}
		// newPsw cannot be null here, because localValidateNewPsw above already rejected empty
		// values.
		if (!newPsw.equals(confirmPsw)) {
			throw new ExtraException("passwords are not equal", 410018);
		}
	}

	/**
	 * 联系人校验：410032为空，410034过短，410033含非法字符
	 */
	public void localValidateContactString(String contact) throws ExtraException {
		if (TextUtils.isEmpty(contact)) {
			throw new ExtraException("contact is null", 410032);
		}
		if (contact.length() < CONTACT_MIN_LENGTH) {
			// Length is checked before characters, so a lone "<" reports 410034 (too short) rather
			// than 410033 (invalid).
			throw new ExtraException("contact is too short", 410034);
		}
		if (CONTACT_INVALID.matcher(contact).find()) {
			throw new ExtraException("contact is invalid", 410033);
		}
	}

	/**
	 * 固定电话校验：410019为空，410020格式错误
	 */
	public void localValidateFixPhoneNum(String fixPhone) throws ExtraException {
		if (TextUtils.isEmpty(fixPhone)) {
			throw new ExtraException("fix phone is null", 410019);
		}
		if (!FIX_PHONE.matcher(fixPhone).matches()) {
			throw new ExtraException("fix phone is invalid", 410020);
		}
	}

	/**
	 * 手机号校验：410021为空，410022格式错误
	 */
	public void localValidatePhoneNum(String phone) throws ExtraException {
		if (TextUtils.isEmpty(phone)) {
			throw new ExtraException("phone is null", 410021);
		}
		if (!PHONE.matcher(phone).matches()) {
			throw new ExtraException("phone is invalid", 410022);
		}
	}

	/**
	 * 邮箱校验：410036为空，410035格式错误
	 */
	public void localValidateEmail(String email) throws ExtraException {
		if (TextUtils.isEmpty(email)) {
			throw new ExtraException("email is null", 410036);
		}
		if (!EMAIL.matcher(email).matches()) {
			throw new ExtraException("email is invalid", 410035);
		}
	}
}

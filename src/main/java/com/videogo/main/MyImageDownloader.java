package com.videogo.main;

import android.content.Context;
import android.text.TextUtils;

import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.nostra13.universalimageloader.core.assist.ContentLengthInputStream;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.videogo.universalimageloader.core.download.DecryptFileInfo;
import com.videogo.util.DevPwdUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.MD5Util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * BaseImageDownloader的子类<br>
 * 查看父类覆写<br>
 * getStreamFromOtherSource函数，支持加密图片(decrypt://本地文件)的读取
 */
public final class MyImageDownloader extends BaseImageDownloader {

	/** {@value} */
	public static final int HTTP_CONNECT_TIMEOUT = 30 * 1000;
	/** {@value} */
	public static final int HTTP_READ_TIMEOUT = 30 * 1000;
	/** 加密图片的uri前缀，后接本地文件路径 */
	public static final String DECRYPT_SCHEME = "decrypt://";

	public MyImageDownloader(Context context) {
		// Both timeouts are 30 000 ms and apply to the network downloads that the base class
		// handles.
		super(context, HTTP_CONNECT_TIMEOUT, HTTP_READ_TIMEOUT);
	}

	/**
	 * 读取加密图片的各个候选密码
	 * @param deviceSerial
	 * @return {安全密码, 云安全密码, 加密密码MD5, 图片密码}
	 */
	private String[] getSafePassword(String deviceSerial) {
		String safePassword = null;
		String cloudPasswd = null;
		String encryptPwdMD5 = null;
		String imagePwd = null;
		
		// A known device supplies all four candidates. Otherwise only the safe password is looked
		// up per device and user, falling back to a fixed default when nothing is stored, and the
		// cloud and MD5 entries stay null.
		DeviceInfoEx device = DeviceManager.getInstance().getDeviceInfoExById(deviceSerial);
		if (device != null) {
			safePassword = device.getPassword();
			cloudPasswd = device.getCloudSafeModePasswd();
			encryptPwdMD5 = device.getEncryptPwd();
			imagePwd = device.getImagePwd();
		} else {
			LocalInfo localInfo = LocalInfo.getInstance();
			if (localInfo != null) {
				safePassword = DevPwdUtil.getPwd(context, deviceSerial, localInfo.getRealUserName(), 0);
			}
			if (safePassword == null) {
				safePassword = "ABCDEF";
			}
		}

		// A null image password becomes an empty string, so the array's last entry always holds a
		// string when it is hashed later.
		if (null == imagePwd) {
			imagePwd = "";
		}

		// 将各个密码都返回，由getStreamForDecryptFile函数判断使用哪一个
		String[] passwd = {safePassword,cloudPasswd,encryptPwdMD5,imagePwd};
		return passwd;
	}
	
	/**
	 * True when no stored hash exists but a non-empty password does. Otherwise the password's
	 * double MD5 is compared with the stored hash, ignoring case.
	 */
	private boolean compareSafePassword(String encryptPwdMD5, String safePsw){
		return TextUtils.isEmpty(encryptPwdMD5)&&!TextUtils.isEmpty(safePsw) ? true :
			MD5Util.getMD5String(MD5Util.getMD5String(safePsw)).equalsIgnoreCase(encryptPwdMD5);
	}
	
	/**
	 * The checksum passes if it equals the double MD5 of either the safe or the cloud password,
	 * ignoring case.
	 */
	private boolean compareCheckSum(String checkSum, String safePsd, String cloudPsd){
		return checkSum.equalsIgnoreCase(MD5Util.getMD5String(MD5Util.getMD5String(safePsd)))
				|| checkSum.equalsIgnoreCase(MD5Util.getMD5String(MD5Util.getMD5String(cloudPsd)));
	}
	
	/**
	 * 支持读取加密图片
	 */
	@Override
	protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
		// decrypt://xx.encode——>xx.encode
		InputStream is = null;
		// Any URI without the decrypt prefix is left to the base class's own handling.
		if (!imageUri.startsWith(DECRYPT_SCHEME)) {
			return super.getStreamFromOtherSource(imageUri, extra);
		}
		String filePath = imageUri.substring(DECRYPT_SCHEME.length());
		// The length is read before the stream opens. Later the bytes consumed by the header are
		// subtracted from it: a 1048-byte file with a full header declares 1000.
		long fileSize = new File(filePath).length();
		// Without a DecryptFileInfo extra, no stream is opened and null is returned.
		if (extra instanceof DecryptFileInfo) {
			DecryptFileInfo fileInfo = (DecryptFileInfo) extra;
			String[] passwordArray = getSafePassword(fileInfo.getDeviceSerial());
			String safePassword = passwordArray[0];
			String cloudPassword = passwordArray[1];
			String encryptPwdMD5 = passwordArray[2];
			
			String imagePwd = passwordArray[3];
			
			String checkSum = fileInfo.getCheckSum();
			// An empty checksum skips verification. A non-empty one that matches neither password
			// leaves is null.
			if (TextUtils.isEmpty(checkSum)||compareCheckSum(checkSum, safePassword, cloudPassword)) {
				is = new BufferedInputStream(new FileInputStream(filePath));
				// 文件头48字节，其中16~48字节为密码的两次MD5
				int readLen = 0;
				byte[] head = new byte[48];
				// A single read may return fewer bytes than asked for, so the loop repeats until
				// 48 bytes arrive or the file ends early.
				while (readLen < 48) {
					int temp = is.read(head, readLen, head.length - readLen);
					if (temp == -1) {
						break;
					} else {
						readLen += temp;
					}
				}

				// Header bytes 16 to 47 are decoded with the default charset and compared exactly,
				// with case, against each candidate's double-MD5 string. compareCheckSum ignores
				// case.
				String pwd = new String(head, 16, 32);
				String safePasswordMD5 = MD5Util.getMD5String(MD5Util.getMD5String(safePassword));
				String imagePwdMD5 = MD5Util.getMD5String(MD5Util.getMD5String(imagePwd));
				String cloudPwdMD5 = MD5Util.getMD5String(MD5Util.getMD5String(cloudPassword));
				String pwdUsed = null;  //能解密图片的密码
				// Candidates are tried in order: safe password first, then image password, then
				// cloud password.
				if (pwd.equals(safePasswordMD5)) {
					pwdUsed = safePassword;
				} else if(pwd.equals(imagePwdMD5)) {
					pwdUsed = imagePwd;
				}else if(pwd.equals(cloudPwdMD5)){
					pwdUsed = cloudPassword;
				}
				
				if (pwdUsed != null) {
					try {
						// Arrays.copyOf truncates the password bytes to 16 or zero-pads them up to
						// 16, giving an AES-128 key. For example, "abc" becomes 3 bytes followed
						// by 13 zeros.
						final byte[] encryPasswd = Arrays.copyOf(pwdUsed.getBytes(), 16); // use
																	// only
																	// first
																	// 128
																	// bits
						final SecretKeySpec skeyspec = new SecretKeySpec(encryPasswd, "AES");
						// The buffered stream is already positioned past the 48-byte header, so
						// decryption starts at byte 48 of the file.
						final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
						// Decryption in CBC mode needs the same IV that was used when the file was
						// encrypted.
						byte[] iv = {0x30,0x31,0x32,0x33,0x34,0x35,0x36,0x37,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00};
						IvParameterSpec ivspec = new IvParameterSpec(iv);
						cipher.init(Cipher.DECRYPT_MODE, skeyspec, ivspec);					
						is = new ContentLengthInputStream(new CipherInputStream(is, cipher), (int) (fileSize - readLen));
					} catch (Exception e) {
						e.printStackTrace();
						// On any cipher setup failure, the open file is closed before null is
						// returned, so no handle leaks.
						is.close();
						is = null;
					}
				} else {
					is.close();
					is = null;
				}
			} 
		}
		// A null result tells the image loader that this URI could not be read.
		return is;
	}
}

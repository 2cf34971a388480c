/*
 * Uploads one local file, either to an FTP server or, when the FTP port, address, user name or
 * password is missing, through a CAS cloud session followed by a report to the platform. Both
 * paths move the shared upload state from waiting to prepare to uploading, and most of their
 * outcomes pass through endUpload, which stores the error code and state and then tells the
 * manager. The state and the open transfer stream are also touched by cancelUpload and by a
 * read-timeout listener, so checks and changes of them are made while holding this object's lock.
 * The FTP path adds a numbered suffix to the file name when the remote directory already holds
 * that name. The CAS path streams the file in 4096-byte chunks and then reports it under a random
 * UUID.
 */
package com.calteza.annkevision.fileupdate.util;

import android.text.TextUtils;

import com.calteza.annkevision.fileupdate.entity.FileInfo;
import com.hik.CASClient.CASClient;
import com.hik.CASClient.CASClientCallback;
import com.hik.CASClient.ST_CLOUDFILE_INFO;
import com.hik.CASClient.ST_SERVER_INFO;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.main.AppManager;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.req.UploadFilesToR1;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.SocketException;
import java.util.UUID;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

/**
 * ftp 上传类
 * 
 */
public class FtpUploadFile extends UploadFile
{

	/** 删除文件标记. */
	public final static int	METHOD_DEELTE_FILE	= 0;

	/** 保留文件标记. */
	public final static int	METHOD_KEEP_FILE	= 1;

	/** The Constant TAG. */
	private static final String TAG = "FtpUploadFile";

	/** 没有错误. */
	public final static int NO_ERROR = 0;

	/** 文件名重复. */
	public final static int	ERROR_FILE_NAME_EXI				= 1;

	/** 修改工作目录失败. */
	public final static int	ERROR_CHANGE_WORKDIR_FAIL = 2;

	/** 创建工作目录失败. */
	public final static int	ERROR_CREATE_WORKDIR_FAIL = 3;

	/** 删除同名文件失败. */
	public final static int	ERROR_DEELTE_EXIT_FILE_NAME_FAIL	= 4;

	/** 目标文件不存在或者被删除. */
	public final static int	ERROR_UPLOAD_FILE_NOT_EXIT			= 5;

	/** socket创建失败. */
	public final static int	ERROR_SOCKET_CREATE_ERROR = 6;

	/** 网络出现故障. */
	public final static int	ERROR_INTERNET_ERROR		= 7;

	/** 服务器信息不合法. */
	public final static int	ERROR_SERVER_INFO_CHECK_ERROR	= 8;

	/** 服务器拒绝连接. */
	public final static int ERROR_SERVER_REFUSE_CONNECT = 9;

	/** 服务连接失败, 授权失败 */
	public final static int ERROR_SERVER_LOGIN_FAIL = 10;

	/** 文件名重复，忽略当前文件 */
	public final static int ERROR_FILE_NAME_EXI_SKIP = 11;

	/** 文件名重复，忽略当前文件 */
	public final static int SKIP_FILE = 11;

	/** 上传到CAS 的ip 和端口都为空，请先调用获取ip 和端口的接口 */
	public final static int ERROR_CAS_SERVICE_INFO = 12;

	/** FTP 登录失败 */
	public final static int ERROR_FTP_LOGIN_FAILED = 13;

	/** ftp 连接失败 */
	public final static int ERROR_FTP_CONNECT_FAILED = 14;

	/** ftp客户端. */
	private FTPClient ftpClient = null;

	/** ftp服务器信息与连接超时设置. */
	private FtpServerInfo serverInfo = null;

	/** 上传流，当开启断点续传的时候 ，需要知道流的结束状态 ，以判断文件上传的状态. */
	private FileTransferInputStream fis = null;

	/**
	 * Taken from AppManager on the first CAS upload and reused by later ones from this object.
	 */
	private CASClient mCASClient;

	/**
	 * Every handler is empty, so casUpload learns progress and errors only from the CAS call
	 * results and getLastError.
	 */
	private CASClientCallback mCASClientCallback = new CASClientCallback() {
		@Override
		public void onMessageCallBack(final int nSessionHandle,
				final int nType, final int nResult, final int nUserID,
				final int nTaskID, final int fileID) {

		}

		@Override
		public void onDataCallBack(final int nSessionHandle, final int nDataType,
				final int nUserID, final byte[] pDataBuffer, final int iDataSize) {

		}

		@Override
		public void onP2PStatus(int nSessionHandle, int nStatus) {

		}
	};

	/**
	 * Instantiates a new ftp upload file.
	 * 
	 * @param path            文件用于创建fileTransferInputStream
	 * @throws FileNotFoundException the file not found exception
	 */
	public FtpUploadFile(String path) throws FileNotFoundException
	{
		// The path is handed to the base class; getPath, getFile and the name getters used below
		// read from it.
		super(path);
	}

	/**
	 * Sets the ftp server info.
	 * 
	 * @param serverInfo
	 *            the new ftp server info
	 */
	public void setFtpServerInfo(FtpServerInfo serverInfo)
	{
		// Must be called before upload(), which reads the port, address and credentials from
		// serverInfo without a null check.
		this.serverInfo = serverInfo;
	}

	@Override
	public void upload()
	{
		// A negative port or any empty address, user name or password sends the file through CAS;
		// only a complete FTP setup takes the FTP path.
		if (serverInfo.ftpPort < 0
				|| TextUtils.isEmpty(serverInfo.ftpIp)
				|| TextUtils.isEmpty(serverInfo.userName)
				|| TextUtils.isEmpty(serverInfo.pwd)) {
			//使用CAS上传
			LogUtil.debugLog(TAG, "文件cas上传..." + getPath());
			casUpload();
		} else {
			LogUtil.debugLog(TAG, "文件ftp上传..." + getPath());

			//使用FTP上传
			ftpUpload();
		}
	}

	/*
	 * 判断局域网上传FTP是否开放
	 */
	private boolean isFtpAvaileble() {
		// Stays false unless the phone is on Wi-Fi, the device with serverInfo.deviceID is known,
		// and DeviceManager reports it as being on the local network.
		boolean mInLan = false;

		if (ConnectionDetector.getConnectionType(LocalInfo.getInstance().getContext()) == ConnectionDetector.WIFI) {


			DeviceInfoEx deviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(serverInfo.deviceID);

			if (deviceInfoEx != null) {
				if (DeviceManager.getInstance().isLan(deviceInfoEx)) {
					mInLan = true;
				} else {
					mInLan = false;
				}

			}
		}

		return mInLan;


	}

	/**
	 * Ftp上传
	 */
	private void ftpUpload() {

		synchronized (this)
		{
			// A cancel that arrives before the upload starts ends it at once with the current
			// error code.
			if (uploadState == UPLOAD_CANCEL)
			{
				endUpload(errorNum, UPLOAD_CANCEL);
				return;
			}

			// Only a waiting upload moves to prepare, so manager.uploadFileBegin runs once even if
			// upload() is entered again.
			if (uploadState == UPLOAD_WAITTING_UPLOAD)
			{
				uploadState = UPLOAD_UPLOAD_PREPARE;

				if (manager != null)
				{
					manager.uploadFileBegin(this);
				}
			}
		}

		if (serverInfo != null && serverInfo.checkServerInfo())
		{
			ftpClient = new FTPClient();

			try {
				// SocketException is a subclass of IOException, so it has to be caught first to be
				// reported as a refused connection (9) and not as a connect failure (14).
				try {
					// 连接到FTP服务器
					ftpClient.connect(serverInfo.ftpIp, serverInfo.ftpPort);
				} catch (SocketException e) {
					loginFtpFailed(ERROR_SERVER_REFUSE_CONNECT, e);
					return;
				} catch (IOException e) {
					loginFtpFailed(ERROR_FTP_CONNECT_FAILED, e);
					return;
				}

				// 检查连接应答码，否则提示服务器拒绝连接
				int returnCode = ftpClient.getReplyCode();

				// A reply code outside the 2xx range counts as a refusal, so the saved FTP info is
				// cleared and the upload fails with code 9.
				if (!FTPReply.isPositiveCompletion(returnCode)) {
					LogUtil.errorLog(TAG,"ftp 拒绝登录 ");
					serverInfo.clearFtpInfo();
					endUpload(ERROR_SERVER_REFUSE_CONNECT,
							UPLOAD_FAILURE);
					return;
				}

				boolean isLogin;
				try {
					isLogin = ftpClient.login(serverInfo.userName, serverInfo.pwd);
				} catch (IOException e) {
					loginFtpFailed(ERROR_FTP_LOGIN_FAILED, e);
					return;
				}

				// The keep-alive reply timeout is in milliseconds and the buffer size is in bytes.
				if (isLogin) {
					//心跳回复超时时间
					ftpClient.setControlKeepAliveReplyTimeout(300);
					// 设置缓冲区大小
					ftpClient.setBufferSize(1024);
					// Passive mode makes the client open the data connection, and binary type
					// stops line-ending translation from changing the file's bytes.
					ftpClient.enterLocalPassiveMode();

					//设置传输方式
					ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
					//make workdir
					ftpClient.makeDirectory(serverInfo.getDcimDirPath());

					String workPath = serverInfo.getFtpWorkDirPath();
					// makeDirectory also returns false when the directory already exists, so
					// whether the upload goes on depends only on changeWorkingDirectory.
					boolean isMakeDic = ftpClient.makeDirectory(workPath);
					boolean isChangeDic = ftpClient.changeWorkingDirectory(workPath);
					fis = null;
					//切换到指定远程工作目录
					if (isChangeDic){
						// The listing of the work directory feeds changeToUniqueName, so a file
						// with the same name on the server is not overwritten.
						String[] fileNames = ftpClient.listNames();
						changeToUniqueName(fileNames);

						try {

							synchronized (this)
							{
								// The state can change while connecting and logging in. A cancel
								// ends as cancelled, any other state that is no longer prepare
								// ends as it is, and only prepare goes on to uploading.
								if (uploadState != UPLOAD_UPLOAD_PREPARE)
								{
									if (uploadState == UPLOAD_CANCEL)
									{
										endUpload(errorNum, UPLOAD_CANCEL);
									}
									else
									{
										endUpload(errorNum, uploadState);
									}
									return;
								}
								uploadState = UPLOAD_UPLOADING;
							}

							fis = new FileTransferInputStream(getPath(), skipSize);
							fis.setFileSize(getFileSize());
							// When a read times out while still uploading, the listener interrupts
							// the stream, drops the reference and fails the upload; storeFile then
							// returns on its own thread.
							fis.setOnReadOverTimeListener(new FileTransferInputStream.OnReadOverTimeListener() {
								@Override
								public void overtime() {
									synchronized (FtpUploadFile.this) {
										if (uploadState == UPLOAD_UPLOADING) {
											System.out.println("overtime....");
											if (fis != null) {
												fis.interrupt();
											}
											fis = null;

											endUpload(errorNum, UPLOAD_FAILURE);
										}
									}
								}
							});

							// The stream is checked again after opening, because cancelUpload can
							// run between the state change above and this point.
							synchronized (this)
							{
								if (uploadState == UPLOAD_CANCEL)
								{
									if (fis != null) {
										fis.interrupt();
									}
									endUpload(errorNum, UPLOAD_CANCEL);
									return;
								}
							}

							fis.setReadLisenter(this);
							// storeFile blocks until the stream ends or fails. Its result picks
							// state 3 or 4, and a cancel (state 5) is kept.
							boolean isSucessStored = ftpClient
									.storeFile(getFileName(), fis);
							synchronized (this)
							{
								if (isSucessStored)
								{
									uploadState = UPLOAD_SUCCESS;
								}
								else if (uploadState != UPLOAD_CANCEL)
								{
									uploadState = UPLOAD_FAILURE;
								}
							}
							// On success errorNum is still whatever it held before; only the state
							// tells success from failure.
							endUpload(errorNum, uploadState);
						} catch (FileNotFoundException e) {
							// 文件不存在或者被删除
							endUpload(ERROR_UPLOAD_FILE_NOT_EXIT, UPLOAD_FAILURE);
						}

					}else{

						//创建工作目录失败
						if (!isMakeDic) {
							// A false result here may only mean that the directory already
							// existed.
							errorNum = ERROR_CREATE_WORKDIR_FAIL;
						}

						//修改工作目录失败
						if (!isChangeDic) {
							// This branch runs only when changing directory failed, so it always
							// overwrites the value above: a failed create and a failed change
							// still end as code 2.
							errorNum = ERROR_CHANGE_WORKDIR_FAIL;
						}
						endUpload(errorNum, UPLOAD_FAILURE);
					}
				} else{
					LogUtil.errorLog(TAG,"ftp 登录失败。serverInfo.userName = " +
							serverInfo.userName);
					endUpload(ERROR_SERVER_LOGIN_FAIL,
							UPLOAD_FAILURE);
				}

			} catch (SocketException e) {
				// Reached by a SocketException thrown after the connection is up, for example
				// while setting up or transferring.
				LogUtil.errorLog(TAG, "出现错误停止上传,socket创建失败");
				endUpload(ERROR_SOCKET_CREATE_ERROR, UPLOAD_FAILURE);
			} catch (IOException e) {
				LogUtil.errorLog(TAG, "", e);
				// Tries to delete the partly written remote file under its current, possibly
				// renamed, name before reporting a network error (7); a failed delete is only
				// logged.
				try {
					// 删除服务器上未传完的文件
					boolean isDelete = ftpClient.deleteFile(getFileName());
					if (!isDelete) {
						LogUtil.errorLog("UploadFilesActivity ", "cancel upload delete file fail : " + getFile().getPath());
					}
				} catch (IOException e1) {
					LogUtil.errorLog(TAG, "cancel upload delete file fail IOException: " + getFile().getPath());
				}
				endUpload(ERROR_INTERNET_ERROR, UPLOAD_FAILURE);
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.errorLog(TAG, "Exception::", e);
				endUpload(ERROR_INTERNET_ERROR, UPLOAD_FAILURE);
			} finally {
				// Runs on every FTP outcome, including the early returns. Exceptions from closing,
				// logout or disconnect are only logged, and fis is cleared either way.
				try {
					//关闭输入流
					if (fis != null) {
						fis.close();
						fis = null;

					}
					//退出ftp 服务器
					if (ftpClient != null) {
						ftpClient.logout();
						ftpClient.disconnect();
					}
				} catch (Exception e) {
					fis = null;
					LogUtil.errorLog(TAG, "关闭ftp或流失败....", e);
				}

			}
		}else{
			synchronized (this)
			{
				//配置信息出现了问题
				LogUtil.errorLog(TAG, "出现错误停止上传,服务器信息检查未通过");
				endUpload(ERROR_SERVER_INFO_CHECK_ERROR, UPLOAD_FAILURE);
			}
		}
	}

	/**
	 * Used for connect and login exceptions: it ends the upload with the given code and then
	 * clears the saved FTP info.
	 */
	private void loginFtpFailed(int errorcode, IOException e1) {
		LogUtil.errorLog(TAG, "", e1);
		endUpload(errorcode, UPLOAD_FAILURE);
		serverInfo.clearFtpInfo();
	}

	/**
	 * Repeats full passes over the listing. A pass that finds the current name renames the file
	 * and raises the counter, and a pass with no match ends the loop.
	 */
	private void changeToUniqueName(String[] fileNames) {
		int changePosition = 1;
		do{
			boolean isChanged = false;
			for(String value: fileNames){
				// Remote names are converted from ISO to UTF-8 before comparing, so non-ASCII
				// names can match.
				if (CommonUtil.isoToUtf_8(value).equals(getFileRealName())){
					isChanged = true;

					//截取后缀
					int indexPoint = getFile().getName().lastIndexOf('.');
					String prifix = "";
					String sufix = "";
					// For a name such as .cfg the prefix is empty and the result is (1).cfg.
					if(indexPoint >= 0){
						prifix = getFile().getName().substring(0, indexPoint);
						sufix = getFile().getName().substring(indexPoint);
					}else{
						prifix = getFile().getName();
					}
					String uniqueName = prifix + "(" + changePosition + ")" + sufix;
					setFileName(uniqueName);
					break;
				}
			}
			if (isChanged){
				changePosition++;
			}else{
				break;
			}

		}while (true);

	}

	/**
	 * Opens a CAS session, starts a cloud upload, feeds it the file, stops and destroys the
	 * session, and on a complete write reports the file to the platform. The platform's answer
	 * decides success.
	 */
	private void casUpload() {
		// Reset so that a successful run ends with NO_ERROR and not with an earlier failure's
		// code.
		errorNum = NO_ERROR;

		synchronized (this)
		{
			if (uploadState == UPLOAD_CANCEL)
			{
				endUpload(errorNum, UPLOAD_CANCEL);
				return;
			}

			if (uploadState == UPLOAD_WAITTING_UPLOAD)
			{
				uploadState = UPLOAD_UPLOAD_PREPARE;

				if (manager != null)
				{
					manager.uploadFileBegin(this);
				}
			}
		}

		if (serverInfo != null && serverInfo.checkServerInfo())
		{
			synchronized (this)
			{
				// Same state check as in ftpUpload: only an upload still in prepare moves on to
				// uploading.
				if (uploadState != UPLOAD_UPLOAD_PREPARE)
				{
					if (uploadState == UPLOAD_CANCEL)
					{
						endUpload(errorNum, UPLOAD_CANCEL);
					}
					else
					{
						endUpload(errorNum, uploadState);
					}
					return;
				}
				uploadState = UPLOAD_UPLOADING;
			}

			if (mCASClient == null) {
				mCASClient = AppManager.getInstance().getCASClientSDKInstance();
			}
			//起始时间
			long createSessionstartTime = System.currentTimeMillis();


			// The session uses the callback with empty handlers, and every exit after this point
			// stops or destroys it.
			int sessionHandle = mCASClient.createSession(mCASClientCallback);

			//结束时间
			long creataSessionEndTime = System.currentTimeMillis();

			long createSessionTimecost = creataSessionEndTime - createSessionstartTime;

			createSessionstartTime = System.currentTimeMillis();

			ST_SERVER_INFO st_server_info= AppManager.getInstance().getStreamerInfo();

			ST_CLOUDFILE_INFO  stCloudFileInfo = new ST_CLOUDFILE_INFO();
			stCloudFileInfo.szAuthorization = "";

			StringBuilder clientSessionSb = new StringBuilder();
			// The client session string is the fixed prefix followed by the current session ID
			// from VideoGoNetSDK.
			clientSessionSb.append("hik$shipin7#1#USK#")
					.append(VideoGoNetSDK.getInstance().getSessionID());

			stCloudFileInfo.szClientSession = clientSessionSb.toString();

			stCloudFileInfo.iFrontType = 2;

			// Maps the FileInfo type to the cloud type: 2 becomes 7, 1 or 3 become 6, and any
			// other value passes through unchanged.
			int fileType = ((FileInfo)tag).getType();
			if (fileType == 2) {
				fileType = 7;
			} else if (fileType == 3
					|| fileType == 1) {
				fileType = 6;
			}

			stCloudFileInfo.iFileType = fileType;
			stCloudFileInfo.szTimestamp = "";
			//文件ID，上报平台时使用
			String fileUUID = UUID.randomUUID().toString();
			stCloudFileInfo.szFileID = fileUUID;

			//fileName 需要包含设备序列号，文件编号
			StringBuilder fileNamebuild = new StringBuilder();

			// Names over 50 characters keep only their first and last 20. A 60-character name
			// gives deviceID_1_ plus 40 characters, while a 30-character name is kept whole.
			if (getFileRealName().length() > 50) {
				fileNamebuild.append(serverInfo.deviceID).append("_")
						.append("1")
						.append ("_").append(getFileRealName().substring(0, 20)).append(getFileRealName().substring(getFileRealName().length() - 20));
			} else {
				fileNamebuild.append(serverInfo.deviceID).append("_")
						.append("1").append("_")
						.append(getFileRealName());
			}

			stCloudFileInfo. szFileName = fileNamebuild.toString();
			long  startTime = System.currentTimeMillis();

			LogUtil.debugLog(TAG,  "cas cloudUploadStart pramer : sessionHandle = " + sessionHandle
					+ ",cloudServer: ip:" + st_server_info.szServerIP
					+ ",port:" + st_server_info.nServerPort
					+ ",uploadFile :" + stCloudFileInfo.szFileName);

			// 互斥
			synchronized (this)
			{
				// Checked under the lock before the upload starts, so a cancel here only has to
				// destroy the session.
				if (uploadState == UPLOAD_CANCEL)
				{
					mCASClient.destroySession(sessionHandle);
					endUpload(errorNum, UPLOAD_CANCEL);
					return;
				}
			}

			boolean  result =	mCASClient.cloudUploadStart(sessionHandle, st_server_info, stCloudFileInfo);

			long costTime = System.currentTimeMillis() - startTime;

			LogUtil.debugLog(TAG, "cas mCASClient.cloudUploadStart cost time = " + costTime + "ms");

			//取消上传
			if (uploadState == UPLOAD_CANCEL) {
				// A cancel that came in during cloudUploadStart is checked without the lock. It
				// stops and destroys the session and returns without calling endUpload.
				startTime = System.currentTimeMillis();
				mCASClient.cloudUploadStop(sessionHandle);
				mCASClient.destroySession(sessionHandle);

				long stopSessionTime = System.currentTimeMillis() - startTime;
				LogUtil.debugLog(TAG, "cas mCASClient.cloudUploadStop and mCASClient.destroySession cost time = " + stopSessionTime + "ms");
				return;
			}

			//buff 大小
			byte[] inBytes = new byte[4096];
			//读取的数据长度
			int readNum = -1;
			//是否写入成功
			boolean isWriteSuccess = false;
			int errorCode = 0;
			//文件上传耗时
			long useUploadTime = 0;

			fis = null;

			startTime = System.currentTimeMillis();
			if (result) {
				try {
					fis = new FileTransferInputStream(getPath(), skipSize);

					//加上互斥锁
					synchronized (this)
					{
						if (uploadState == UPLOAD_CANCEL)
						{
							endUpload(errorNum, UPLOAD_CANCEL);
							if (fis != null) {
								fis.interrupt();
							}
							mCASClient.cloudUploadStop(sessionHandle);
							mCASClient.destroySession(sessionHandle);
							return;
						}
					}

					fis.setReadLisenter(this);

					// Reads up to 4096 bytes at a time and passes each chunk to the cloud session.
					// A read of zero or fewer bytes counts as the end of the file and as success.
					do {
						readNum = fis.read(inBytes, 0, inBytes.length);
						if (readNum > 0) {
							result = mCASClient.cloudInputData(sessionHandle, inBytes, readNum);
							if (!result) {
								// CAS errors are stored as 380000 plus the client's last error, so
								// a last error of 12 becomes 380012.
								errorCode = 380000 + mCASClient.getLastError();
								errorNum = errorCode;
								isWriteSuccess = false;
								LogUtil.errorLog(TAG, "R1 上传文件失败了 写入云存储失败 errorCode" + errorCode);
								break;
							} else {
								isWriteSuccess = true;
							}
						} else {
							//文件读取完毕
							isWriteSuccess = true;
							break;
						}
					} while (true);

				} catch (FileNotFoundException e) {
					isWriteSuccess = false;
					LogUtil.errorLog(TAG, "打开文件失败...", e);
				} catch (IOException e) {
					isWriteSuccess = false;
					LogUtil.errorLog(TAG, "写入云存储失败...", e);
				} catch (Exception e) {
					isWriteSuccess = false;
					LogUtil.errorLog(TAG,"cas...", e);
				} finally {
					// The stream is closed whatever way the loop ended; any exception above only
					// marks the write as failed.
					if (fis != null) {
						try {
							fis.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

				//文件上传耗时
				useUploadTime = System.currentTimeMillis() - startTime;


				LogUtil.debugLog(TAG,"cas 文件：" + getFileName() + "(" + (getFileSize() /1024) +
						"K) 文件上传所用时间 cost time = " + (System.currentTimeMillis() - startTime) + "ms");
			} else {
				LogUtil.errorLog(TAG, "cas 启动云存储失败... cloudUploadStart...erro code =" +
						"380000" + mCASClient.getLastError()
						+ "cas cloudUploadStart pramer : sessionHandle = " + sessionHandle
						+ ",cloudServer: ip:" + st_server_info.szServerIP
						+ ",port:" + st_server_info.nServerPort
				);
				// cloudUploadStart failed, so nothing was read, and the same 380000-based code is
				// stored.
				errorNum = 380000 + mCASClient.getLastError();
				isWriteSuccess = false;

			}

			// Called before the session is stopped and on both outcomes of the start.
			setCancelAble(false);


			startTime = System.currentTimeMillis();
			// Stop and destroy run whether the start and write succeeded or not; the stop result
			// is only logged.
			boolean  resStop =	mCASClient.cloudUploadStop(sessionHandle);

			LogUtil.debugLog(TAG,"mCASClient.cloudUploadStop 结果：" + resStop + ",错误码：" + mCASClient.getLastError());

			mCASClient.destroySession(sessionHandle);

			long free_time = System.currentTimeMillis() - startTime;
			LogUtil.debugLog(TAG, "cas mdestroySession cost time = " + free_time + "ms\n");

			//刷新状态
			manager.uploadFileUpdate(this);

			//开启云存储成功,文件上传也成功了,才会调用R1上传文件上来
			if (isWriteSuccess) {

				startTime = System.currentTimeMillis();

				// The report reuses the UUID, the same type mapping and the full real name (not
				// the shortened cloud name), with the file's last-modified time and size.
				UploadFilesToR1 uploadFilesToR1 = new UploadFilesToR1();
				uploadFilesToR1.setDeviceSerial(serverInfo.deviceID);


				uploadFilesToR1.setFileId(fileUUID);

				int fileType1 = ((FileInfo)tag).getType();
				if (fileType1 == 2) {
					fileType1 = 7;
				} else if (fileType1 == 3
						|| fileType1 == 1) {
					fileType1 = 6;
				}

				uploadFilesToR1.setFileType(fileType1);
				uploadFilesToR1.setFileName(getFileRealName());
				uploadFilesToR1.setCreateTime(CommonUtil.getDate(((FileInfo)tag).getLastModify()));
				uploadFilesToR1.setLength(getFileSize());
				uploadFilesToR1.setSenderType("4");
				boolean res = false;
				try {
					res = VideoGoNetSDK.getInstance().uploadFilesToR1(uploadFilesToR1);
				} catch (VideoGoNetSDKException e) {
					LogUtil.errorLog(TAG,"cas 文件上传成功  DAS透传失败" + e.toString());
				}
				// The upload succeeds only if the platform accepts the report. A thrown
				// SDKException leaves res false, and a cancel made meanwhile is kept.
				synchronized (this) {
					if (res) {
						uploadState = UPLOAD_SUCCESS;
					} else {
						if (uploadState != UPLOAD_CANCEL) {
							uploadState = UPLOAD_FAILURE;
						}
					}
				}

				long end_report_time = System.currentTimeMillis() - startTime;

				LogUtil.debugLog(TAG,"启动云存储时间：" + costTime + "ms, 文件上传花费时间:"
						+ useUploadTime + "ms,cas destroy settion cost " +
						free_time + "ms," +
						"报告平台 cost= " + end_report_time + "ms,"
						+ "(" +  ((getFileSize() * 1.0f) / 1024) + "k)"
						+ getFileName());
			} else {
				//上传失败
				synchronized (this)
				{
					// A failed start or write becomes a failure unless it was already cancelled.
					if (uploadState != UPLOAD_CANCEL)
					{
						uploadState = UPLOAD_FAILURE;
					}
				}
			}

			synchronized (this) {

				// A cancel ends with the cancel state and skips the general end below.
				if (uploadState == UPLOAD_CANCEL)
				{
					endUpload(errorNum, UPLOAD_CANCEL);
					return;
				}
			}
			LogUtil.debugLog(TAG, "..\n");

			endUpload(errorNum, uploadState);
		}else{
			synchronized (this)
			{
				//配置信息出现了问题
				LogUtil.errorLog(TAG, "出现错误停止上传,服务器信息检查未通过");
				endUpload(ERROR_SERVER_INFO_CHECK_ERROR, UPLOAD_FAILURE);
			}
		}

	}

	/**
	 * Stores the code and state under the lock, then calls manager.uploadFileEnd after the lock is
	 * released. Callers that already hold the lock can call this, because Java locks are
	 * re-entrant.
	 */
	private void endUpload(int errorNum, int state) {
		synchronized (this)
		{
			this.errorNum = errorNum;
			uploadState = state;
		}

		if (manager != null)
		{
			manager.uploadFileEnd(this);
		}
	}

	@Override
	public void continueUpload()
	{
		// Wakes one thread waiting on this object's monitor, if there is one.
		synchronized (this)
		{
			notify();
		}
	}

	@Override
	public void suspendUpload()
	{
	}

	/**
	 * Turns errorNum into a short English message. Codes 11 and SKIP_FILE share the value 11, so
	 * one case covers both.
	 */
	@Override
	public String getErrorString(){

		String error;
		switch (errorNum){    
		case ERROR_UPLOAD_FILE_NOT_EXIT:
			error =  "srcfile not exit" ;
			break;
		case ERROR_CHANGE_WORKDIR_FAIL:
			error =  "make workdir fail" ;
			break;
		case ERROR_CREATE_WORKDIR_FAIL:
			error = "change workdir fail" ;
			break;
		case ERROR_FILE_NAME_EXI:
			error =  "file name exit" ;
			break;
		case ERROR_INTERNET_ERROR:
			error =   "internet error" ;
			break;
		case ERROR_SERVER_INFO_CHECK_ERROR:
			error = "server info invalid ";
			break;
		case ERROR_SOCKET_CREATE_ERROR:
			error =  "socket create error" ;
			break;
		case ERROR_FILE_NAME_EXI_SKIP:
			error =  "file name exit skip" ;
			break;
		case ERROR_DEELTE_EXIT_FILE_NAME_FAIL:
			error =  "delete file fail" ;
			break;
		case ERROR_SERVER_REFUSE_CONNECT:
			error =  "server refuse connect" ;
			break;
			case ERROR_SERVER_LOGIN_FAIL:
			error =  "file name exit" ;
			break;
			case ERROR_CAS_SERVICE_INFO:
			error = "cas ip and port is emperty ";
			break;
			case ERROR_FTP_LOGIN_FAILED:
			error = "ftp login failed.";
			break;
			case ERROR_FTP_CONNECT_FAILED:
			error = "ftp connect failed";
			break;
		// NO_ERROR, the 380000-based CAS codes and any other unlisted code all map to no_error.
		default:
			error = "no_error";
			break;
		}
		return error;
	}
	
	/**
	 * The method argument is not read. A finished upload is left as it is. Any other upload is
	 * marked cancelled, taken out of the manager's queue, and has its open stream interrupted so
	 * that a running transfer stops.
	 */
	@Override
	public void cancelUpload(int method)
	{
		synchronized (this)
		{
			if (uploadState == UPLOAD_SUCCESS)
			{

			}
			else
			{
				uploadState = UPLOAD_CANCEL;
				LogUtil.debugLog(TAG, "cancel ftp filename = " + getFileRealName());
				manager.removeUploadFileInQueue(this);
				// notify() is called here only when a stream is open.
				if (fis != null)
				{
					fis.interrupt();
					notify();
				}
			}
		}
	}
}

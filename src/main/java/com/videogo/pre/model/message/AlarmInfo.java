/*
 * Holds one alarm message on top of BaseMessageInfo: the device, channel, times, media links,
 * cloud and encryption flags, and one linked alarm, and it carries these through an Android
 * Parcel. Setters fill the fields, and many string fields start as empty strings rather than null.
 * Some getters derive their values: the AlarmType enum is looked up from the numeric type and
 * cached, and the square and video-image links are built by string concatenation. writeToParcel
 * and the Parcel constructor handle the superclass part first and then the same fields in the same
 * order. CREATOR is the hook Android uses to rebuild instances.
 */
package com.videogo.pre.model.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.alarm.AlarmType;
import com.videogo.util.LocalInfo;

@SuppressWarnings("serial")
public class AlarmInfo extends BaseMessageInfo{
	/**
	 * isSupportVideoImage searches the picture URL for this marker, and its presence decides
	 * whether a video image link is offered.
	 */
	public static final String SUPPORT_VIDEO_IMAGE_FLAG = "isDevVideo=1";
	/**
	 * getVideoImageUrl appends this to the picture URL; its leading '&' joins it to a query string
	 * that is already there, such as one holding the marker above.
	 */
	public static final String VIDEO_IMAGE_POSTFIX = "&isAppVideo=1";
	private String alarmLogId = ""; 
	private String objectName = ""; 
	private String deviceSerial= ""; 
	private String channelType= ""; 
	private int channelNo = 0;		
	private String alarmOccurTime = "";
	private int alarmType = 0;		
	/**
	 * Cache filled by getEnumAlarmType from the numeric alarmType.
	 */
	private AlarmType enumAlarmType;
	private String alarmPicUrl = "";	
	private String alarmRecUrl = "";	
	private String webUrl1 = ""; 
	private String webUrl2 = ""; 
	/**
	 * Starts at -1 until setCheckState is called.
	 */
	private int checkState = -1;
	private String logInfo = "";
	// 扩展字段
	private String alarmStartTime = "";
	/**
	 * isCloud and isEncrypt are stored as ints; their boolean getters treat only the value 1 as
	 * true.
	 */
	private int isCloud;		
	private int isEncrypt;		
	private String checkSum;	
	private int recState;
	private String sampleName;	
	/**
	 * A single nested AlarmInfo, written and read as a nested Parcelable.
	 */
	private AlarmInfo relationAlarms;
	private int preTime;	
	private int delayTime;	
	/**
	 * Starts true; in the shown code only the Parcel constructor assigns it.
	 */
	private boolean isFromPush = true;
	/**
	 * Starts at 1.
	 */
	private int alarmNum = 1;
	private int leaveLen = 0;
	
	private String squareId;
	private String squareUrl;
	private int alarmVideoFlag;
	
	public AlarmInfo(){
		
	}
	
	public int getAlarmNum() {
		return alarmNum;
	}
	public void setAlarmNum(int alarmNum) {
		this.alarmNum = alarmNum;
	}
	public int getLeaveLen() {
		return leaveLen;
	}
	public void setLeaveLen(int leaveLen) {
		this.leaveLen = leaveLen;
	}
	
	public void setSquareId(String squareId) {
		this.squareId = squareId;
	}
	public void setSquareUrl(String squareUrl) {
		this.squareUrl = squareUrl;
	}
	
	public String getSquareId(){
		return squareId;
	}
	
	/**
	 * Builds the link on each call from the LocalInfo server address and real user name. For
	 * example, squareUrl "abc" yields the server address + "/api/square/message/sus/abc?un=" + the
	 * user name. An unset squareUrl is concatenated as the text null.
	 */
	public String getSquareUrl(){
		LocalInfo localInfo = LocalInfo.getInstance();
		return localInfo.getServAddr() + "/api/square/message/sus/" + squareUrl + "?un=" + localInfo.getRealUserName();
	}
	
	public int getAlarmVideoFlag() {
		return alarmVideoFlag;
	}
	public void setAlarmVideoFlag(int alarmVideoFlag) {
		this.alarmVideoFlag = alarmVideoFlag;
	}
	/**
	 * 告警Id
	 * @param alarmLogId 告警id
	 */
	public void setAlarmLogId(String alarmLogId){
		this.alarmLogId = alarmLogId; 
	}
	public String getAlarmLogId(){
		return alarmLogId; 
	}
	
	/**
	 * 对象名称
	 * @param objectName 
	 */
	public void setObjectName(String objectName) {
		this.objectName = objectName; 
	}
	public String getObjectName(){
		return objectName; 
	}
	
	
	/**
	 * 设备序列号
	 * @param deviceSerial 设备序列号
	 */
	public void setDeviceSerial(String deviceSerial) {
		this.deviceSerial = deviceSerial; 
	}
	public String getDeviceSerial(){
		return deviceSerial; 
	}
	
	
	/**
	 * 通道类型
	 * @param channelType
	 */
	public void setChannelType(String channelType) {
		this.channelType = channelType; 
	}
	
	public String getChannelType(){
		return channelType; 
	}
	
	/**
	 * 通道号
	 * @param channelNo 通道号
	 */
	public void setChannelNo(int channelNo) {
		this.channelNo = channelNo; 
	}
	public int getChannelNo(){
		return channelNo; 
	}
	
	/**
	 * 告警类型
	 * @param alarmType 告警类型 
	 */
	public void setAlarmType(int alarmType) {
		this.alarmType = alarmType; 
		// Passes the same number to the inherited setSubType, so both values are set together.
		setSubType(alarmType);
	}
	public int getAlarmType(){
		return alarmType; 
	}
	/**
	 * Resolves the enum through AlarmType.getAlarmTypeById on the first call and returns the
	 * cached value afterwards. A null lookup result is retried on the next call.
	 */
	public AlarmType getEnumAlarmType() {
		if(enumAlarmType == null) {
			enumAlarmType = AlarmType.getAlarmTypeById(alarmType);
		}
        return enumAlarmType;
    }
	
	/**
	 * 告警开始时间
	 * @param alarmStartTime 告警时间
	 */
	public void setAlarmStartTime(String alarmStartTime) {
		this.alarmStartTime = alarmStartTime;
	}
	public String getAlarmStartTime(){
		return alarmStartTime; 
	}
	
	/**
	 * 告警图片url
	 * @param alarmPicUrl 告警图片
	 */
	public void setAlarmPicUrl(String alarmPicUrl){
		this.alarmPicUrl = alarmPicUrl; 
	}
	public String getAlarmPicUrl(){
		return alarmPicUrl; 
	}
	
	
	/**
	 * 告警录像地址
	 * @param alarmRecUrl 告警录像
	 */
	public void setAlarmRecUrl(String alarmRecUrl) {
		this.alarmRecUrl = alarmRecUrl; 
	}
	public String getAlarmRecUrl(){
		return alarmRecUrl; 
	}
	
	
	/**
	 * 检查状态
	 * @param checkState 检查状态
	 */
	public void setCheckState(int checkState) {
		this.checkState = checkState; 
	}
	public int getCheckState(){
		return checkState; 
	}
	
	
	/**
	 * 日志信息
	 * @param logInfo 日志信息
	 */
	public void setLogInfo(String logInfo){
		this.logInfo = logInfo; 
	}
	public String getLogInfo(){
		return logInfo; 
	}
	
	
	/**
	 * 告警发生时间
	 * @param alarmOccurTime 告警发生时间
	 */
	public void setAlarmOccurTime(String alarmOccurTime) {
		this.alarmOccurTime = alarmOccurTime; 
	}
	public String getAlarmOccurTime(){
		return alarmOccurTime; 
	}

	/**
	 * 告警是否是完整云告警
	 * @param isCloud 告警是否是完整云告警
	 */
	public void setAlarmIsCloud(int isCloud) {
		this.isCloud = isCloud;
	}
	
	public boolean getAlarmCloud() {
		// Only exactly 1 gives true; 0, -1 or 2 all give false.
		return (this.isCloud == 1) ? true : false;
	}

	/**
	 * 告警是否加密
	 * @param isEncrypt 告警是否加密
	 */
	public void setAlarmIsEncyption(int isEncrypt) {
		this.isEncrypt = isEncrypt;
	}
	
	/**
	 * Same rule as getAlarmCloud: only 1 counts as encrypted.
	 */
	public boolean getAlarmEncryption() {
		return (this.isEncrypt == 1) ? true : false;
	}
	/**
	 * @return the checkSum
	 */
	public String getCheckSum() {
		return checkSum;
	}

	/**
	 * @param checkSum 校验值checkSum
	 */
	public void setCheckSum(String checkSum) {
		this.checkSum = checkSum;
	}
	
	/**
	 * @return the recState
	 */
	public int getRecState() {
		return recState;
	}

	/**
	 * @param recState
	 *            留存状态
	 */
	public void setRecState(int recState) {
		this.recState = recState;
	}
	
	/**
	 * @return the sampleName
	 */
	public String getSampleName() {
		return sampleName;
	}

	/**
	 * @param sampleName
	 *            描述
	 */
	public void setSampleName(String sampleName) {
		this.sampleName = sampleName;
	}

	/**
	 * @return the relationAlarms
	 */
	public AlarmInfo getRelationAlarms() {
		return relationAlarms;
	}

	/**
	 * @param relationAlarms 合并的告警列表
	 */
	public void setRelationAlarms(AlarmInfo relationAlarms) {
		this.relationAlarms = relationAlarms;
	}
	
	/**
	 * @return the preTime
	 */
	public int getPreTime() {
		return preTime;
	}

	/**
	 * @param preTime
	 *            告警前录像时间
	 */
	public void setPreTime(int preTime) {
		this.preTime = preTime;
	}

	/**
	 * @return the delayTime
	 */
	public int getDelayTime() {
		return delayTime;
	}

	/**
	 * @param delayTime
	 *            告警后录像时间
	 */
	public void setDelayTime(int delayTime) {
		this.delayTime = delayTime;
	}
	
	/**
	 * 是否支持视频截图
	 * @return
	 */
	public boolean isSupportVideoImage(){
		// The null check keeps contains from throwing. A URL with query "...&isDevVideo=1" returns
		// true, and the default empty string returns false.
		return getAlarmPicUrl() != null && getAlarmPicUrl().contains(SUPPORT_VIDEO_IMAGE_FLAG);
	}
	
	/**
	 * 获取视频截图链接
	 * @return
	 */
	public String getVideoImageUrl(){
		// Plain concatenation. A URL ending in "?isDevVideo=1" becomes
		// "?isDevVideo=1&isAppVideo=1".
		return getAlarmPicUrl() + VIDEO_IMAGE_POSTFIX;
	}
	
	/**
	 * Assigns the fields listed below from another instance, so both end up referring to the same
	 * relationAlarms object. A null argument throws NullPointerException on the first access.
	 */
	public void copy(AlarmInfo alarmInfo) {
		this.alarmLogId = alarmInfo.alarmLogId;
		this.objectName = alarmInfo.objectName;
		this.deviceSerial = alarmInfo.deviceSerial;
		this.channelType = alarmInfo.channelType;
		this.channelNo = alarmInfo.channelNo;
		this.alarmOccurTime = alarmInfo.alarmOccurTime;
		this.alarmStartTime = alarmInfo.alarmStartTime;
		this.alarmType = alarmInfo.alarmType;
		this.enumAlarmType = alarmInfo.enumAlarmType;
		this.alarmPicUrl = alarmInfo.alarmPicUrl;
		this.alarmRecUrl = alarmInfo.alarmRecUrl;
		this.checkState = alarmInfo.checkState;
		this.logInfo = alarmInfo.logInfo;
		this.isEncrypt = alarmInfo.isEncrypt;
		this.isCloud = alarmInfo.isCloud;
		this.checkSum = alarmInfo.checkSum;
		this.recState = alarmInfo.recState;
		this.sampleName = alarmInfo.sampleName;
		this.relationAlarms = alarmInfo.relationAlarms;
		this.preTime = alarmInfo.preTime;
		this.delayTime = alarmInfo.delayTime;
	}
	public String getWebUrl1() {
		return webUrl1;
	}
	public void setWebUrl1(String webUrl) {
		this.webUrl1 = webUrl;
	}
	public String getWebUrl2() {
		return webUrl2;
	}
	public void setWebUrl2(String webUrl2) {
		this.webUrl2 = webUrl2;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written into the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The superclass data goes first. The Parcel constructor calls super(in) first, so the two
		// sides stay aligned.
		super.writeToParcel(dest, flags);
		dest.writeString(this.alarmLogId);
		dest.writeString(this.objectName);
		dest.writeString(this.deviceSerial);
		dest.writeString(this.channelType);
		dest.writeInt(this.channelNo);
		dest.writeString(this.alarmOccurTime);
		dest.writeInt(this.alarmType);
		// Writes the enum as its ordinal, or -1 for null. The reader indexes AlarmType.values()
		// with this number, so it decodes correctly only if AlarmType keeps the same order on both
		// sides.
		dest.writeInt(this.enumAlarmType == null ? -1 : this.enumAlarmType.ordinal());
		dest.writeString(this.alarmPicUrl);
		dest.writeString(this.alarmRecUrl);
		dest.writeString(this.webUrl1);
		dest.writeString(this.webUrl2);
		dest.writeInt(this.checkState);
		dest.writeString(this.logInfo);
		dest.writeString(this.alarmStartTime);
		dest.writeInt(this.isCloud);
		dest.writeInt(this.isEncrypt);
		dest.writeString(this.checkSum);
		dest.writeInt(this.recState);
		dest.writeString(this.sampleName);
		// writeParcelable accepts null and records it, so an alarm without a linked alarm still
		// round-trips.
		dest.writeParcelable(this.relationAlarms, 0);
		dest.writeInt(this.preTime);
		dest.writeInt(this.delayTime);
		// Parcel here has no boolean write, so the flag goes out as the byte 1 or 0.
		dest.writeByte(this.isFromPush ? (byte) 1 : (byte) 0);
		dest.writeInt(this.alarmNum);
		dest.writeInt(this.leaveLen);
		dest.writeString(this.squareId);
		dest.writeString(this.squareUrl);
		dest.writeInt(this.alarmVideoFlag);
	}

	protected AlarmInfo(Parcel in) {
		// Every read below must match writeToParcel in type and order, or every later field is
		// read from the wrong position.
		super(in);
		this.alarmLogId = in.readString();
		this.objectName = in.readString();
		this.deviceSerial = in.readString();
		this.channelType = in.readString();
		this.channelNo = in.readInt();
		this.alarmOccurTime = in.readString();
		this.alarmType = in.readInt();
		int tmpEnumAlarmType = in.readInt();
		// -1 is turned back into null; any other value is used as an index into
		// AlarmType.values().
		this.enumAlarmType = tmpEnumAlarmType == -1 ? null : AlarmType.values()[tmpEnumAlarmType];
		this.alarmPicUrl = in.readString();
		this.alarmRecUrl = in.readString();
		this.webUrl1 = in.readString();
		this.webUrl2 = in.readString();
		this.checkState = in.readInt();
		this.logInfo = in.readString();
		this.alarmStartTime = in.readString();
		this.isCloud = in.readInt();
		this.isEncrypt = in.readInt();
		this.checkSum = in.readString();
		this.recState = in.readInt();
		this.sampleName = in.readString();
		// The class loader lets readParcelable find AlarmInfo's CREATOR for the nested object.
		this.relationAlarms = in.readParcelable(AlarmInfo.class.getClassLoader());
		this.preTime = in.readInt();
		this.delayTime = in.readInt();
		// Any non-zero byte is read as true.
		this.isFromPush = in.readByte() != 0;
		this.alarmNum = in.readInt();
		this.leaveLen = in.readInt();
		this.squareId = in.readString();
		this.squareUrl = in.readString();
		this.alarmVideoFlag = in.readInt();
	}

	/**
	 * Numeric message codes with no user in this class. Several SUB_ constants share the value 1,
	 * so a sub code identifies a case only together with its category code.
	 */
	public static final int INVITATION = 10;
	public static final int SQUARE = 11;
	public static final int ALARMTYPE = 1;
	public static final int MESSAGETYPE = 2;
	public static final int DEVICETYPE = 3;
	public static final int SYSTEMTYPE = 4;
	public static final int SUB_MESSAGETYPE_VOICE = 1;//语音通话
	public static final int SUB_MESSAGETYPE_VIDEO = 2;//视频预览
	public static final int SUB_DEVICETYPE_OFFLINE = 1;
	public static final int SUB_DEVICETYPE_CLOUD = 10;
	public static final int SUB_SYSTEMTYPE_MAINTENANCE = 1;
	public static final int SUB_SYSTEMTYPE_ACTIVITY = 2;
	public static final int SUB_SYSTEMTYPE_AD = 3;
	public static final int SUB_SYSTEMTYPE_DAILY = 4;
	
	public static final int SUB_SQUARE_FAVORITE = 1;
	public static final int SUB_SQUARE_NOTICE = 2;
	public static final int SUB_SQUARE_OFFLINE = 3;
	public static final int SUB_SQUARE_UNPASS = 4;
	
	public static final int ALARM_VIDEO_NOT_SUPPORT = 0;
	public static final int ALARM_VIDEO_SUPPORT = 1;
	/**
	 * Android reads this static field to rebuild instances. createFromParcel delegates to the
	 * protected Parcel constructor, and newArray returns an array filled with nulls.
	 */
	public static final Parcelable.Creator<AlarmInfo> CREATOR = new Parcelable.Creator<AlarmInfo>() {
		public AlarmInfo createFromParcel(Parcel source) {
			return new AlarmInfo(source);
		}

		public AlarmInfo[] newArray(int size) {
			return new AlarmInfo[size];
		}
	};
}

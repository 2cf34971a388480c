/*
 * Holds one comment whose fields are tagged for @Serializable binding, and can copy itself to and
 * from an Android Parcel. writeToParcel and the Parcel constructor must handle the fields in the
 * same order and with the same types, because a Parcel is read back purely by position. CREATOR
 * links the two for the framework. A comment may carry the comment it replies to in replyRemark,
 * so one parcel can hold a chain of nested comments. isCommentAd travels in the parcel but has no
 * @Serializable tag.
 */
package com.videogo.restful.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.restful.annotation.Serializable;

@Serializable
public class SquareCommentInfo implements Parcelable {
    @Serializable(name = "id")
    private String            id;
    @Serializable(name = "squareId")
    private int               squareId;
    @Serializable(name = "remarkFrom")
    private String            remarkFrom;
    @Serializable(name = "addTime")
    private long              addTime;
    @Serializable(name = "nickname")
    private String            nickname;
    @Serializable(name = "content")
    private String            content;
    @Serializable(name = "gmtCreate")
    private String            gmtCreate;
    @Serializable(name = "avatarPath")
    private String            avatarPath;
    /**
     * replyRemark has the same type as its owner, so a reply nests a whole comment, including that
     * comment's own replyRemark.
     */
    @Serializable(name = "replyRemark")
    private SquareCommentInfo replyRemark;
    @Serializable(name = "picUrl")
    private String            picUrl;
    @Serializable(name = "tinyPicUrl")
    private String            tinyPicUrl;
    /**
     * take note that it is not serializable.
     */
    private boolean isCommentAd = false;

    public SquareCommentInfo() {
    }

    /**
     * Reads the fields back in exactly the order writeToParcel writes them. Swapping two
     * readString calls would silently put text in the wrong field rather than fail, and a type
     * mismatch would misalign every later read.
     */
    protected SquareCommentInfo(Parcel in) {
        this.id = in.readString();
        this.squareId = in.readInt();
        this.remarkFrom = in.readString();
        this.addTime = in.readLong();
        this.nickname = in.readString();
        this.content = in.readString();
        this.gmtCreate = in.readString();
        this.avatarPath = in.readString();
        // readValue mirrors the writeValue call in writeToParcel. It returns null when null was
        // written, and otherwise uses this class's loader to rebuild a nested SquareCommentInfo
        // through CREATOR.
        this.replyRemark = (SquareCommentInfo) in.readValue(SquareCommentInfo.class.getClassLoader());
        this.picUrl = in.readString();
        this.tinyPicUrl = in.readString();
        // The flag is stored as 1 or 0, and any value other than 1 reads back as false.
        this.isCommentAd = in.readInt() == 1;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getSquareId() {
        return squareId;
    }

    public void setSquareId(int squareId) {
        this.squareId = squareId;
    }

    public String getRemarkFrom() {
        return remarkFrom;
    }

    public void setRemarkFrom(String remarkFrom) {
        this.remarkFrom = remarkFrom;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

	public SquareCommentInfo getReplyRemark()
	{
		return replyRemark;
	}

	public void setReplyRemark(SquareCommentInfo replyRemark)
	{
		this.replyRemark = replyRemark;
	}

	public String getPicUrl()
	{
		return picUrl;
	}

	public void setPicUrl(String picUrl)
	{
		this.picUrl = picUrl;
	}

	public String getTinyPicUrl()
	{
		return tinyPicUrl;
	}

	public void setTinyPicUrl(String tinyPicUrl)
	{
		this.tinyPicUrl = tinyPicUrl;
	}

	public String getNickname()
	{
		return nickname;
	}

	public void setNickname(String nickname)
	{
		this.nickname = nickname;
	}

	public long getAddTime()
	{
		return addTime;
	}

	public void setAddTime(long addTime)
	{
		this.addTime = addTime;
	}
	
	public boolean isCommentAd()
	{
	    return isCommentAd;
	}
	
	public void setCommentAd(boolean isAd)
	{
	    this.isCommentAd = isAd;
	}

    /**
     * Rebuilds comments from a Parcel, both for the framework and for readValue when it reads
     * nested replies; newArray only allocates an array of nulls.
     */
    public static final Creator<SquareCommentInfo> CREATOR = new Creator<SquareCommentInfo>() {
        @Override
        public SquareCommentInfo createFromParcel(Parcel in) {
            return new SquareCommentInfo(in);
        }

        @Override
        public SquareCommentInfo[] newArray(int size) {
            return new SquareCommentInfo[size];
        }
    };

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeInt(this.squareId);
        dest.writeString(this.remarkFrom);
        dest.writeLong(this.addTime);
        dest.writeString(this.nickname);
        dest.writeString(this.content);
        dest.writeString(this.gmtCreate);
        dest.writeString(this.avatarPath);
        // writeValue accepts null, and otherwise writes the nested comment by calling its
        // writeToParcel. A chain of two replies therefore writes three comments into one parcel.
        dest.writeValue(this.replyRemark);
        dest.writeString(this.picUrl);
        dest.writeString(this.tinyPicUrl);
        dest.writeInt(this.isCommentAd? 1 : 0);
    }
}

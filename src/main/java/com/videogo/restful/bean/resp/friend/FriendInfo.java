/*
 * Holds one friend record whose fields carry @Serializable names, orders records for display, and
 * lets them be passed between Android components as a Parcelable. getShowName picks the label from
 * the remark, then the nickname, then the name. getFirstLetter and compareTo both build on that
 * label, and the three name setters refresh the cached firstLetter so it keeps up with the label.
 * The relationship is stored as a state code plus inviteType. getFriendType turns those two into a
 * FriendType once and keeps it, while setFriendType goes the other way and rewrites both codes.
 */
package com.videogo.restful.bean.resp.friend;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.videogo.restful.annotation.Serializable;
import com.videogo.util.LocalInfo;
import com.videogo.util.PinyinUtil;

@Serializable
public class FriendInfo implements Parcelable ,Comparable<FriendInfo> {

    public static final int PEOPLE_REGISTED = 1;
    public static final int PEOPLE_UNREGISTED = 0;
    /** 好友用户ID */
    @Serializable(name = "shareFriendId")
    private int shareFriendId;
    /** 好友用户电话 */
    @Serializable(name = "friendMobile")
    private String friendMobile;
    /** 好友用户备注 */
    @Serializable(name = "friendRemark")
    private String friendRemark;
    /** 好友用户Id */
    @Serializable(name = "friendId")
    private String friendId;
    /** 好友用户名称 */
    @Serializable(name = "friendName")
    private String friendName;
    /** 好友用户头像 */
    @Serializable(name = "friendAvatar")
    private String friendAvatar;
    /** 好友用户请求留言 */
    @Serializable(name = "requestDesc")
    private String requestDesc;
    /** 邀请时间 */
    @Serializable(name = "inviteTime")
    private String inviteTime;
    /** 是否建立了好友关系 (绑定关系)*/
    @Serializable(name = "isFriend")
    private int isFriend;
    /** 邀请和处理返回的状态 ; [A:接受] , [I：邀请] , [R：拒绝] , [D：删除] */
    @Serializable(name = "state")
    private String state;
    /** 是否有分享关系 (分享凭证）*/
    @Serializable(name = "shareInfo")
    private String shareInfo;
    /**分享给好友的用户Id*/
    @Serializable(name = "userId")
    private String userId;
    /** 接收时间 */
    @Serializable(name = "acceptTime")
    private String acceptTime;
    /**好友是否注册了账号 1:已经注册 0：未注册*/
    @Serializable(name = "isRegisted")
    private int isRegisted;
    /**1：接受别人邀请 2:邀请别人*/
    @Serializable(name = "inviteType")
    private int inviteType;
    /** 好友用户昵称 */
    @Serializable(name = "friendNickname")
    private String friendNickname;

    public int getShareFriendId() {
        return shareFriendId;
    }

    public void setShareFriendId(int shareFriendId) {
        this.shareFriendId = shareFriendId;
    }

    public String getFriendMobile() {
        return friendMobile;
    }

    public void setFriendMobile(String friendMobile) {
        this.friendMobile = friendMobile;
    }

    public String getFriendRemark() {
        return friendRemark;
    }

    /**
     * The remark has the highest priority in getShowName, so the cached first letter is rebuilt
     * after every change.
     */
    public void setFriendRemark(String friendRemark) {
        this.friendRemark = friendRemark;
        updateFirstLetter();
	}

    /**
     * The nickname is the second choice for the display label, so the first letter is refreshed
     * here too.
     */
    public void setFriendNickname(String friendNickname) {
        this.friendNickname = friendNickname;
        updateFirstLetter();
    }

    public String getFriendNickname() {
        return friendNickname;
    }

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public String getFriendName() {
        return friendName;
    }

    /**
     * The name is the last choice for the display label, but changing it can still change the
     * first letter when the remark and nickname are empty.
     */
    public void setFriendName(String friendName) {
        this.friendName = friendName;
        updateFirstLetter();
	}

    public String getFriendAvatar() {
        // Prefixes the server address from LocalInfo on every read. A null avatar stays null, but
        // an empty one yields the bare server address.
        return friendAvatar == null ? null : LocalInfo.getInstance().getServAddr() + friendAvatar;
    }

    /**
     * Stores the path as given. The prefix is added only on read, and writeToParcel writes this
     * raw value, so a parcel round trip doesn't add the prefix twice.
     */
    public void setFriendAvatar(String friendAvatar) {
        this.friendAvatar = friendAvatar;
    }

    public String getRequestDesc() {
        return requestDesc;
    }

    public void setRequestDesc(String requestDesc) {
        this.requestDesc = requestDesc;
    }

    public String getInviteTime() {
        return inviteTime;
    }

    public void setInviteTime(String inviteTime) {
        this.inviteTime = inviteTime;
    }

    public int getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(int isFriend) {
        this.isFriend = isFriend;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getState() {
        return state;
    }

    public String getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(String shareInfo) {
        this.shareInfo = shareInfo;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAcceptTime() {
        return acceptTime;
    }

    public void setAcceptTime(String acceptTime) {
        this.acceptTime = acceptTime;
    }

    public int getIsRegisted() { return isRegisted; }

    public void setIsRegisted(int isRegisted) { this.isRegisted = isRegisted; }

    public int getInviteType() {
        return inviteType;
    }

    public void setInviteType(int inviteType) {
        this.inviteType = inviteType;
    }

    /**
     * Priority is a non-empty remark, then a non-empty nickname, then friendName even if it is
     * empty. With all three null the result is an empty string, never null. Example: remark "" and
     * nickname "Tom" give "Tom".
     */
    public String getShowName() {
        String displayName = "";
        if (!TextUtils.isEmpty(friendRemark)) {
            displayName = friendRemark;
        } else if (!TextUtils.isEmpty(friendNickname)) {
            displayName = friendNickname;
        } else if (friendName != null) {
            displayName = friendName;
        }
        return displayName;
    }

    /**
     * Cached upper-cased index letter for getShowName(). It is null until a name setter or
     * getFirstLetter fills it, and it is not parceled.
     */
    private String firstLetter;

    private void updateFirstLetter() {
        // Passes the display label and '#' to PinyinUtil.firstLetterAToZ, then upper-cases the
        // returned character as a String.
        firstLetter = String.valueOf(PinyinUtil.firstLetterAToZ(getShowName(), '#')).toUpperCase();
    }

    public String getFirstLetter() {
        // Rebuilds when the cache is null or empty, as it is after the Parcel constructor or any
        // fill that bypassed the name setters.
        if(TextUtils.isEmpty(firstLetter)) {
            updateFirstLetter();
        }
        return firstLetter;
    }

    /**
     * Relationship kinds derived from state and inviteType. FRIEND_STRANGE has no state code of
     * its own.
     */
    public enum FriendType{
        FRIEND_STRANGE,FRIEND_ACCEPT,FRIEND_REJECT,FRIEND_INVITE,FRIEND_BE_INVITED,FRIEND_DELETE
    }

    /**
     * Cache for getFriendType and not parceled. Once set, it is returned until setFriendType
     * replaces it, even if setState or setInviteType later change the codes.
     */
    private FriendType friendType;

    /**
     * 设置好友类型，并据此更新 state 和 inviteType
     */
    public void setFriendType(FriendType friendType) {
        this.friendType = friendType;
        // Reset first, so accept, reject, delete and strange leave inviteType at 0 instead of a
        // value left over from an earlier invite.
        inviteType = 0;
        switch (friendType) {
            case FRIEND_ACCEPT:
                state = "A";
                break;
            case FRIEND_BE_INVITED:
                state = "I";
                inviteType = 1;
                break;
            case FRIEND_DELETE:
                state = "D";
                break;
            case FRIEND_INVITE:
                state = "I";
                inviteType = 2;
                break;
            case FRIEND_REJECT:
                state = "R";
                break;
            // FRIEND_STRANGE lands here: state keeps whatever value it had and only inviteType is
            // cleared.
            default:
                break;
        }
    }

    public FriendType getFriendType() {
        // Derived only on first call and the inverse of setFriendType. For example, state "I" with
        // inviteType 1 gives FRIEND_BE_INVITED, and setting FRIEND_BE_INVITED gives back "I" and
        // 1.
        if (friendType == null) {
            if ("A".equals(state)) {
                friendType = FriendType.FRIEND_ACCEPT;
            } else if ("R".equals(state)) {
                friendType = FriendType.FRIEND_REJECT;
            } else if ("D".equals(state)) {
                friendType = FriendType.FRIEND_DELETE;
            } else if ("I".equals(state)) {
                // Any inviteType other than 1, including 0 and 2, counts as an invite this user
                // sent.
                if (inviteType == 1) {
                    friendType = FriendType.FRIEND_BE_INVITED;
                } else {
                    friendType = FriendType.FRIEND_INVITE;
                }
            } else {
                // A null or unrecognised state code maps to FRIEND_STRANGE.
                friendType = FriendType.FRIEND_STRANGE;
            }
        }
        return friendType;
    }

    /**
     * Orders by getShowName(). Empty labels come first. Other labels are compared char by char on
     * the lower-cased spelling from PinyinUtil.converterToSpell, and a spelling that starts
     * outside a-z sorts after every spelling that starts with a letter.
     */
    @Override
    public int compareTo(FriendInfo another) {
        // Two empty labels compare equal and an empty label sorts before any non-empty one, so
        // converterToSpell only receives non-empty text.
        if (TextUtils.isEmpty(getShowName())) {
            return TextUtils.isEmpty(another.getShowName()) ? 0 : -1;
        } else if (TextUtils.isEmpty(another.getShowName())) {
            return 1;
        }

        String str1 = PinyinUtil.converterToSpell(getShowName());
        String str2 = PinyinUtil.converterToSpell(another.getShowName());

        str1 = str1.toLowerCase();
        str2 = str2.toLowerCase();

        char[] ch1 = str1.toCharArray();
        char[] ch2 = str2.toCharArray();

        // 非字母开头的名称排在字母之后
        if (ch1.length > 0) {
            // Only the first char is replaced by 127, which is above 'z' (122); later chars
            // compare by their own codes. Example: "abc" vs "1ab" gives 97 - 127 = -30, so "abc"
            // comes first. "1x" vs "2a" tie at 127, then 'x' vs 'a' puts "2a" first.
            if (ch1[0] < 'a' || ch1[0] > 'z') {
                ch1[0] = '\u007f';
            }
        }
        if (ch2.length > 0) {
            if (ch2[0] < 'a' || ch2[0] > 'z') {
                ch2[0] = '\u007f';
            }
        }

        int i = 0;
        int min = Math.min(ch1.length, ch2.length);

        while (i < min) {
            if (ch1[i] != ch2[i]) {
                return (ch1[i] - ch2[i]);
            }
            i++;
        }
        // When the common prefix is equal, the shorter spelling sorts first, e.g. "li" before
        // "lin" with -1.
        return (ch1.length - ch2.length);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each value's position and write kind must match the Parcel constructor; firstLetter and
     * friendType are left out and rebuilt lazily.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.shareFriendId);
        dest.writeString(this.friendMobile);
        dest.writeString(this.friendRemark);
        dest.writeString(this.friendId);
        dest.writeString(this.friendName);
        dest.writeString(this.friendAvatar);
        dest.writeString(this.requestDesc);
        dest.writeString(this.inviteTime);
        dest.writeInt(this.isFriend);
        dest.writeString(this.state);
        dest.writeString(this.shareInfo);
        dest.writeString(this.userId);
        dest.writeString(this.acceptTime);
        dest.writeInt(this.isRegisted);
        dest.writeInt(this.inviteType);
        dest.writeString(this.friendNickname);
    }

    /**
     * Leaves strings null and ints 0, so getFriendType on a fresh object yields FRIEND_STRANGE.
     */
    public FriendInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel wrote. The name setters are bypassed, so
     * firstLetter stays null until getFirstLetter runs.
     */
    protected FriendInfo(Parcel in) {
        this.shareFriendId = in.readInt();
        this.friendMobile = in.readString();
        this.friendRemark = in.readString();
        this.friendId = in.readString();
        this.friendName = in.readString();
        this.friendAvatar = in.readString();
        this.requestDesc = in.readString();
        this.inviteTime = in.readString();
        this.isFriend = in.readInt();
        this.state = in.readString();
        this.shareInfo = in.readString();
        this.userId = in.readString();
        this.acceptTime = in.readString();
        this.isRegisted = in.readInt();
        this.inviteType = in.readInt();
        this.friendNickname = in.readString();
    }

    /**
     * Static creator the Android framework uses to rebuild FriendInfo objects and typed arrays
     * from a Parcel.
     */
    public static final Creator<FriendInfo> CREATOR = new Creator<FriendInfo>() {
        @Override
        public FriendInfo createFromParcel(Parcel source) {
            return new FriendInfo(source);
        }

        @Override
        public FriendInfo[] newArray(int size) {
            return new FriendInfo[size];
        }
    };

}

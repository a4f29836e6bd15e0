/*
 * Describes one observer (user id, name, phone, avatar and admin flag) and carries it between
 * components as a Parcelable. mLoadType tells how observerAvatar is held, as LOAD_URL or
 * LOAD_BASE64, and toString uses it to print a base64 avatar only as its length. copyOther
 * overwrites this object in place from another one. writeToParcel and the Parcel constructor must
 * keep the same field order.
 */
package com.coloros.talrenix.model.http.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class GuardInfo implements Parcelable {
    public static final int LOAD_URL = 0;
    public static final int LOAD_BASE64 = 1;
    public String observerUserId;
    public boolean isAdmin;
    public String observerAvatar;
    public String observerName;
    public String observerPhone;
    /**
     * Defaults to LOAD_URL. Neither public constructor sets it, so it changes only by direct
     * assignment, copyOther or unparceling.
     */
    public int mLoadType = LOAD_URL;

    public GuardInfo(String observerUserId, boolean isAdmin, String observerName) {
        this.observerUserId = observerUserId;
        this.isAdmin = isAdmin;
        this.observerName = observerName;
    }

    public GuardInfo(String observerUserId, String observerAvatar, String observerName, boolean isAdmin, String observerPhone) {
        this.observerUserId = observerUserId;
        this.observerAvatar = observerAvatar;
        this.observerName = observerName;
        this.isAdmin = isAdmin;
        this.observerPhone = observerPhone;
    }

    public GuardInfo() {}

    /**
     * Returns the length of the string, or 0 when it is null or empty. toString uses it so that a
     * base64 avatar's content is not printed.
     */
    private int sizeof(String from) {
        if (TextUtils.isEmpty(from)) {
            return 0;
        }
        return from.length();
    }

    public String getObserverAvatar() {
        return observerAvatar;
    }

    public String getObserverName() {
        return observerName;
    }

    public String getObserverPhone() {
        return observerPhone;
    }

    public String getObserverUserId() {
        return observerUserId;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    /**
     * Copies all six fields, mLoadType included, replacing every value held here. other must not
     * be null.
     */
    public void copyOther(GuardInfo other) {
        this.observerUserId = other.observerUserId;
        this.isAdmin = other.isAdmin;
        this.observerAvatar = other.observerAvatar;
        this.observerName = other.observerName;
        this.observerPhone = other.observerPhone;
        this.mLoadType = other.mLoadType;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("GuardInfo :");
        sb.append("observerUserId:" + observerUserId);
        sb.append(", isAdmin:" + isAdmin);
        sb.append(", observerName:" + observerName);
        sb.append(", observerPhone:" + observerPhone);
        sb.append(", mLoadType:" + mLoadType);
        // a base64 avatar is logged only by its length
        sb.append(", observerAvatar:" + (mLoadType == LOAD_BASE64 ? sizeof(observerAvatar) : observerAvatar));
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.observerUserId);
        // The boolean is written as one byte, 1 or 0, and the Parcel constructor reads any nonzero
        // byte as true.
        dest.writeByte(this.isAdmin ? (byte) 1 : (byte) 0);
        dest.writeString(this.observerAvatar);
        dest.writeString(this.observerName);
        dest.writeString(this.observerPhone);
        dest.writeInt(this.mLoadType);
    }

    /**
     * Reads in the order writeToParcel writes: user id, admin byte, avatar, name, phone, load
     * type.
     */
    protected GuardInfo(Parcel in) {
        this.observerUserId = in.readString();
        this.isAdmin = in.readByte() != 0;
        this.observerAvatar = in.readString();
        this.observerName = in.readString();
        this.observerPhone = in.readString();
        this.mLoadType = in.readInt();
    }

    public static final Creator<GuardInfo> CREATOR = new Creator<GuardInfo>() {
        @Override
        public GuardInfo createFromParcel(Parcel source) {
            return new GuardInfo(source);
        }

        @Override
        public GuardInfo[] newArray(int size) {
            return new GuardInfo[size];
        }
    };
}

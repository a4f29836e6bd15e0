/*
 * Holds one app's usage figures and limit settings and serves them to a card list through
 * CardDataSource as label, key, duration and separator character. It also moves between screens or
 * processes as a Parcelable. The order of the writes in writeToParcel is the only record of the
 * layout, so the Parcel constructor must read the fields back in exactly that order.
 */
package com.coloros.talrenix.module.main.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.coloros.talrenix.model.http.entity.UploadUseSettingInfo;

import app.state.CardDataSource;

/**
 * Represents app usage data including package name, usage time, and limits.
 */
public class AppUsage implements CardDataSource, Parcelable {

  public String packageName;          // mPackageName
  public String appName;              // mAppName
  /**
   * Objects built with the no-arg constructor keep this default; a restored object takes whatever
   * value was parceled.
   */
  public int appType = 7;             // mAppType
  public String usedTimeText;         // mUsedTimeStr
  public long usedTime;               // mUsedTime
  public int limitHours;              // mLimitTime (hours)
  public boolean overTime;            // mIsOverTime
  /**
   * Set only through setSeparator; because it is transient and never written to the parcel, a
   * restored object starts again at '0'.
   */
  public transient char initialChar = '0';  // mInitialChar
  /**
   * Parceled, so a list restored after a screen recreation keeps its checked items.
   */
  public boolean selected = false;    // checked state of the item's switch
  public int gameRoundLimit;          // mGameRoundLimit
  public int gameRoundUsed;           // mGameRoundUsed
  public int limitMinutes;            // mLimitMinute
  public UploadUseSettingInfo uploadSettingInfo;

  public AppUsage() {
  }

  // Parcelable write method
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Each write here matches a read at the same position in the Parcel constructor, and a new
    // field must be added at the same point in both.
    dest.writeString(packageName);
    dest.writeString(appName);
    dest.writeInt(appType);
    dest.writeString(usedTimeText);
    dest.writeLong(usedTime);
    dest.writeInt(limitHours);
    // Booleans travel as one byte (1 or 0) and are read back as any non-zero value meaning true.
    dest.writeByte(overTime ? (byte)1 : (byte)0);
    dest.writeInt(gameRoundLimit);
    dest.writeInt(gameRoundUsed);
    dest.writeInt(limitMinutes);
    // A null value is written as a null marker, and readParcelable then returns null.
    dest.writeParcelable(uploadSettingInfo, flags);
    dest.writeByte(selected ? (byte)1 : (byte)0);
  }

  public static final Creator<AppUsage> CREATOR = new Creator<AppUsage>() {
    @Override
    public AppUsage createFromParcel(Parcel source) {
      return new AppUsage(source);
    }

    @Override
    public AppUsage[] newArray(int size) {
      return new AppUsage[size];
    }
  };

  // Parcelable constructor
  protected AppUsage(Parcel in) {
    this.packageName = in.readString();
    this.appName = in.readString();
    this.appType = in.readInt();
    this.usedTimeText = in.readString();
    this.usedTime = in.readLong();
    this.limitHours = in.readInt();
    this.overTime = in.readByte() != 0;
    this.gameRoundLimit = in.readInt();
    this.gameRoundUsed = in.readInt();
    this.limitMinutes = in.readInt();
    // Uses the nested type's own class loader so the parcel can find UploadUseSettingInfo when it
    // rebuilds it.
    this.uploadSettingInfo = in.readParcelable(UploadUseSettingInfo.class.getClassLoader());
    this.selected = in.readByte() != 0;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  // Limit in milliseconds from the hour and minute parts
  public long getLimitMillis() {
    // The long literals widen the math before multiplying, so large hour values cannot overflow
    // int; for example, 1 hour and 30 minutes gives 3,600,000 + 1,800,000 = 5,400,000 ms.
    return (limitMinutes * 60L * 1000L) + (limitHours * 60L * 60L * 1000L);
  }

  @Override
  public String getLabel() {
    return appName;
  }

  @Override
  public void setSeparator(char c) {
    initialChar = c;
  }

  @Override
  public String getKey() {
    // The package name is the key that identifies the entry, while getDuration returns the raw
    // usedTime.
    return packageName;
  }

  @Override
  public long getDuration() {
    return usedTime;
  }

  @Override
  public String toString() {
    // Leaves out selected and uploadSettingInfo and keeps the old m-prefixed labels in its output.
    return "AppUsage{" +
        "mPackageName='" + packageName + '\'' +
        ", mAppName='" + appName + '\'' +
        ", mAppType=" + appType +
        ", mUsedTimeStr='" + usedTimeText + '\'' +
        ", mUsedTime=" + usedTime +
        ", mLimitTime=" + limitHours +
        ", mIsOverTime=" + overTime +
        ", mInitialChar=" + initialChar +
        ", mGameRoundLimit=" + gameRoundLimit +
        ", mGameRoundUsed=" + gameRoundUsed +
        ", mLimitMinute=" + limitMinutes +
        '}';
  }
}

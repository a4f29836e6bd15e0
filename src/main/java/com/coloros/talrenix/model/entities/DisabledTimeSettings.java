/*
 * Holds one disabled-time rule: a weekday bit set, a start and end time of day, a method code and
 * a list of white-listed packages. Gson field names and Serializable let the rule travel as JSON
 * or Java serialization. Single weekdays are read and changed through
 * TimeTextUtils.weekdayToBitMask, so the bit layout lives there. Two comparisons exist: equals,
 * paired with a hashCode over the plain fields and the list size, and isSame, which compares
 * package names as a set; both ignore each package's immutable flag. The list may stay null until
 * getmWhiteListPackages, copy or initPackages allocates one.
 */
package com.coloros.talrenix.model.entities;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import app.binding.visibility.TimeTextUtils;

import com.google.gson.annotations.SerializedName;

public class DisabledTimeSettings implements Serializable {

    /**
     * 0 means no weekday bit is set, which makes isWeekdaySelectedNone return true.
     */
    @SerializedName("daysOfWeek")
    int mDaysOfWeek;
    @SerializedName("timeStartOfDay")
    long mTimeStartOfDay;
    @SerializedName("timeEndOfDay")
    long mTimeEndOfDay;
    @SerializedName("method")
    int mMethod;
    /**
     * Null after the default constructor or setmWhiteListPackages(null); getmWhiteListPackages
     * swaps null for an empty list.
     */
    @SerializedName("whiteListPackages")
    List<WhiteListPackage> mWhiteListPackages;


    /**
     * Order is ignored: lists match when they are the same object, or have equal size and every
     * entry of packages is found in whiteListPackages by WhiteListPackage.equals, that is by
     * package name alone.
     */
    private boolean compareWhiteListPackages(List<WhiteListPackage> whiteListPackages,
                                             List<WhiteListPackage> packages) {
        if (whiteListPackages == packages) {
            return true;
        }
        if (whiteListPackages != null && packages != null) {
            if (whiteListPackages.size() != packages.size()
                    || !whiteListPackages.containsAll(packages)) {
                return false;
            }
            return true;
        }
        return false;
    }

    private void ensureList() {
        if (mWhiteListPackages == null) {
            mWhiteListPackages = new ArrayList<>();
        }
    }

    /**
     * A null source gives a fresh default rule. Otherwise the fields are copied and the list is
     * rebuilt holding the same WhiteListPackage objects, and a null source list stays null in the
     * copy.
     */
    public static DisabledTimeSettings newSettingInfo(
            DisabledTimeSettings disabledTimeSettings) {
        if (disabledTimeSettings == null) {
            return new DisabledTimeSettings();
        } else {
            DisabledTimeSettings settingInfo = new DisabledTimeSettings();
            settingInfo.mDaysOfWeek = disabledTimeSettings.mDaysOfWeek;
            settingInfo.mTimeStartOfDay = disabledTimeSettings.mTimeStartOfDay;
            settingInfo.mTimeEndOfDay = disabledTimeSettings.mTimeEndOfDay;
            settingInfo.mMethod = disabledTimeSettings.mMethod;
            if (disabledTimeSettings.mWhiteListPackages != null) {
                settingInfo.mWhiteListPackages = new ArrayList<>();
                settingInfo.mWhiteListPackages.addAll(disabledTimeSettings.mWhiteListPackages);
            }
            return settingInfo;
        }
    }

    /**
     * Unlike newSettingInfo, the copy always has a non-null list, empty when this one had none;
     * the package objects themselves are shared.
     */
    public DisabledTimeSettings copy() {
        DisabledTimeSettings disabledTime = new DisabledTimeSettings();
        disabledTime.mDaysOfWeek = mDaysOfWeek;
        disabledTime.mTimeStartOfDay = mTimeStartOfDay;
        disabledTime.mTimeEndOfDay = mTimeEndOfDay;
        disabledTime.mMethod = mMethod;
        if (mWhiteListPackages != null) {
            disabledTime.mWhiteListPackages = new ArrayList<>(mWhiteListPackages);
        } else {
            disabledTime.mWhiteListPackages = new ArrayList<>();
        }
        return disabledTime;
    }

    /**
     * Going through getmWhiteListPackages allocates empty lists on both sides, so a null list and
     * an empty list compare equal. A package with an empty name never matches, so two rules each
     * holding only such a package are not equal.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof DisabledTimeSettings)) {
            return false;
        } else {
            DisabledTimeSettings settingInfo = (DisabledTimeSettings) o;
            return this.getmDaysOfWeek() == settingInfo.getmDaysOfWeek()
                    && this.getmTimeStartOfDay() == settingInfo.getmTimeStartOfDay()
                    && this.getmTimeEndOfDay() == settingInfo.getmTimeEndOfDay()
                    && this.getmMethod() == settingInfo.getmMethod()
                    && this.compareWhiteListPackages(this.getmWhiteListPackages(),
                    settingInfo.getmWhiteListPackages());
        }
    }

    public List<WhiteListPackage> getmWhiteListPackages() {
        this.ensureList();
        return this.mWhiteListPackages;
    }

    /**
     * clear() empties the old list object before it is replaced, so any caller still holding that
     * list, for example one passed to setmWhiteListPackages, sees it emptied.
     */
    public void initPackages() {
        if (mWhiteListPackages != null) {
            mWhiteListPackages.clear();
        }
        mWhiteListPackages = new ArrayList<>();
    }

    /**
     * Null counts as the same. Package names are matched through a HashSet, so unlike equals,
     * empty or null names match each other; for example two rules each holding one package named
     * "" are same here but not equal. The getmWhiteListPackages calls make the two lists non-null
     * before the loops read the fields directly.
     */
    public boolean isSame(DisabledTimeSettings anotherDisabledTime) {
        if (anotherDisabledTime == null) {
            return true;
        }
        if (mMethod != anotherDisabledTime.mMethod) {
            return false;
        }
        if (mDaysOfWeek != anotherDisabledTime.mDaysOfWeek) {
            return false;
        }
        if (mTimeStartOfDay != anotherDisabledTime.mTimeStartOfDay) {
            return false;
        }
        if (mTimeEndOfDay != anotherDisabledTime.mTimeEndOfDay) {
            return false;
        }
        if (getmWhiteListPackages().size() != anotherDisabledTime.getmWhiteListPackages().size()) {
            return false;
        }
        if (getmWhiteListPackages().isEmpty()) {
            return true;
        }
        HashSet<String> hashSet = new HashSet<>();
        for (WhiteListPackage whiteListPackage : mWhiteListPackages) {
            hashSet.add(whiteListPackage.mPackageName);
        }
        for (WhiteListPackage whiteListPackage : anotherDisabledTime.mWhiteListPackages) {
            if (!hashSet.contains(whiteListPackage.mPackageName)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only the bit for weekday i changes; if weekdayToBitMask returned 4 and mDaysOfWeek were 5,
     * selecting gives 5 | 4 = 5 and clearing gives ~4 & 5 = 1.
     */
    public void setWeekdaySelected(int i, boolean selected) {
        int weekdayToBitMask = TimeTextUtils.weekdayToBitMask(i);
        if (selected) {
            mDaysOfWeek = weekdayToBitMask | mDaysOfWeek;
        } else {
            mDaysOfWeek = (~weekdayToBitMask) & mDaysOfWeek;
        }
    }

    public int getmDaysOfWeek() {
        return mDaysOfWeek;
    }

    public int getmMethod() {
        return mMethod;
    }

    public long getmTimeEndOfDay() {
        return mTimeEndOfDay;
    }

    public long getmTimeStartOfDay() {
        return mTimeStartOfDay;
    }

    /**
     * Uses the list size instead of its contents so that rules equal under equals, whose lists
     * have equal sizes, always hash alike.
     */
    public int hashCode() {
        return Objects.hash(
                getmDaysOfWeek(),
                getmTimeStartOfDay(),
                getmTimeEndOfDay(),
                getmMethod(),
                getmWhiteListPackages().size());
    }

    /**
     * weekday
     */
    public boolean isWeekdaySelected(int i) {
        int weekdayToBitMask = TimeTextUtils.weekdayToBitMask(i);
        return (mDaysOfWeek & weekdayToBitMask) != 0;
    }

    public boolean isWeekdaySelectedAll() {
        // Days run from 1 to 7; the result is true only when the bit for each of them is set.
        for (int i = 1; i <= 7; i++) {
            if (!isWeekdaySelected(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * selected none
     */
    public boolean isWeekdaySelectedNone() {
        for (int i = 1; i <= 7; i++) {
            if (isWeekdaySelected(i)) {
                return false;
            }
        }
        return true;
    }


    /**
     * all selected
     */
    public void setWeekdaySelectedAll(boolean selected) {
        // Changes only the seven weekday bits, so any other bits already in mDaysOfWeek are kept,
        // unlike setmDaysOfWeek, which replaces the whole value.
        for (int i = 1; i <= 7; i++) {
            setWeekdaySelected(i, selected);
        }
    }

    public void setmDaysOfWeek(int aDaysOfWeek) {
        mDaysOfWeek = aDaysOfWeek;
    }

    public void setmMethod(int aMethod) {
        mMethod = aMethod;
    }

    public void setmTimeEndOfDay(long aTimeEndOfDay) {
        mTimeEndOfDay = aTimeEndOfDay;
    }

    public void setmTimeStartOfDay(long aTimeStartOfDay) {
        mTimeStartOfDay = aTimeStartOfDay;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to it by either side are
     * shared.
     */
    public void setmWhiteListPackages(List<WhiteListPackage> aWhiteListPackages) {
        mWhiteListPackages = aWhiteListPackages;
    }

    public String toString() {
        return "DisabledTimeSettings{mDaysOfWeek="
                + mDaysOfWeek
                + ", mTimeStartOfDay="
                + mTimeStartOfDay
                + ", mTimeEndOfDay="
                + mTimeEndOfDay
                + ", mMethod="
                + mMethod
                + ", mWhiteListPackages="
                + mWhiteListPackages
                + "}";
    }

    /**
     * One white-listed package; identity for equals and hashCode is the package name alone, so the
     * same name with a different immutable value counts as equal.
     */
    public static final class WhiteListPackage implements Serializable {

        @SerializedName("packageName")
        String mPackageName;
        @SerializedName("immutable")
        int mImmutable;

        /**
         * Lets Gson build an instance through a no-arg constructor before setting the fields from
         * JSON.
         */
        public WhiteListPackage() {
        }

        /**
         * An empty or null mPackageName makes this false for any other object, even one with the
         * same name; only the same instance is then equal.
         */
        public boolean equals(Object o) {
            if (this != o) {
                if (o != null && WhiteListPackage.class == o.getClass()) {
                    WhiteListPackage whiteListPackage = (WhiteListPackage) o;
                    if (!TextUtils.isEmpty(mPackageName)) {
                        return this.mPackageName.equals(whiteListPackage.mPackageName);
                    }
                    return false;
                }

                return false;
            } else {
                return true;
            }
        }

        public WhiteListPackage(String aPackageName) {
            mPackageName = aPackageName;
            mImmutable = 0;
        }

        public WhiteListPackage(String aPackageName, int aImmutable) {
            mPackageName = aPackageName;
            mImmutable = aImmutable;
        }

        public int getImmutable() {
            return mImmutable;
        }

        /**
         * True only for the value 1; any other value, including 2, reads as not immutable.
         */
        public boolean getmImmutable() {
            return mImmutable == 1;
        }

        public String getmPackageName() {
            return mPackageName;
        }

        /**
         * Hashes the name alone, matching equals.
         */
        public int hashCode() {
            return Objects.hash(mPackageName);
        }

        public void setmImmutable(int i) {
            mImmutable = i;
        }

        public void setmPackageName(String aPackageName) {
            mPackageName = aPackageName;
        }

        public String toString() {
            return "WhiteListPackage{mPackageName=\'"
                    + mPackageName
                    + '\''
                    + ", mImmutable="
                    + mImmutable
                    + "}";
        }
    }

}

/*
 * Carries one period's usage split into buckets. The constructor fixes the key, the period type
 * and the per-slot totals, while the four type codes are filled in afterwards through their
 * setters. Until a setter runs, its code reads 0.
 */
package app.filter;

import android.util.ArrayMap;

/**
 * Summary of one day (type 0) or week (type 1): its three most used category codes, the code of
 * the "other" bucket (0 when there is none), and per hour (or date) key the time per bucket.
 */
public class UsageTimeValue {
    private final String key;
    private final int type;
    /**
     * The map is stored as given rather than copied, so later changes to it by its creator show
     * through getTypeTotals.
     */
    private final ArrayMap<String, UsageTypeTotals> typeTotals;
    private int firstTypeCode;
    private int secondTypeCode;
    private int thirdTypeCode;
    private int otherTypeCode;

    /**
     * No value is checked here: a null map, or a type other than 0 or 1, is stored unchanged.
     */
    public UsageTimeValue(String key, int type, ArrayMap<String, UsageTypeTotals> typeTotals) {
        this.key = key;
        this.type = type;
        this.typeTotals = typeTotals;
    }

    public String getKey() {
        return key;
    }

    public int getType() {
        return type;
    }

    public ArrayMap<String, UsageTypeTotals> getTypeTotals() {
        return typeTotals;
    }

    public int getFirstTypeCode() {
        return firstTypeCode;
    }

    public void setFirstTypeCode(int firstTypeCode) {
        this.firstTypeCode = firstTypeCode;
    }

    public int getSecondTypeCode() {
        return secondTypeCode;
    }

    public void setSecondTypeCode(int secondTypeCode) {
        this.secondTypeCode = secondTypeCode;
    }

    public int getThirdTypeCode() {
        return thirdTypeCode;
    }

    public void setThirdTypeCode(int thirdTypeCode) {
        this.thirdTypeCode = thirdTypeCode;
    }

    public int getOtherTypeCode() {
        return otherTypeCode;
    }

    public void setOtherTypeCode(int otherTypeCode) {
        this.otherTypeCode = otherTypeCode;
    }

    @Override
    public String toString() {
        // Prints the whole map, so the string grows with the number of slots.
        return "UsageTimeValue(key=" + key + ", type=" + type + ", first=" + firstTypeCode
                + ", second=" + secondTypeCode + ", third=" + thirdTypeCode + ", other="
                + otherTypeCode + ", typeTotals=" + typeTotals + ")";
    }
}

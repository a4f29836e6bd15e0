/*
 * Orders CardDataSource items by label for a sorted app list, and along the way stores each item's
 * lowercase first letter as its separator. compare treats null items or equal keys as ties, then
 * hands off to compareApps, which ranks by the first character. A Chinese first character is
 * replaced by a letter from PinyinHelper, so it sorts among Latin letters. Ties fall through to
 * compareNames, which walks both labels by getCharType class. It compares letters
 * case-insensitively, Chinese by full pinyin, digit runs as numbers via parseLeadingNumber, and
 * other characters by code unit.
 */
package app.binding.visibility;

import android.text.TextUtils;
import android.util.Log;

import java.util.Comparator;

import app.pinyin.PinyinHelper;
import app.state.CardDataSource;

public class AppNameComparator<T extends CardDataSource> implements Comparator<T> {

    /**
     * 按字符类型比较大小：字母<汉字<数字<其他字符，同类型时再按字符比较
     *
     * @param nameA 字符串A
     * @param nameB 字符串B
     * @return A<B时为负数
     */
    private int compareNames(String nameA, String nameB) {
        // If either label is empty the pair counts as equal here; compareApps already returns
        // before reaching this for empty labels.
        if (TextUtils.isEmpty(nameA) || TextUtils.isEmpty(nameB)) {
            return 0;
        }
        char[] charsA = nameA.toCharArray();
        char[] charsB = nameB.toCharArray();
        // result stays 0 unless the pinyin branch breaks out of the loop with a non-zero
        // comparison.
        int result = 0;
        int length = charsA.length;
        int end = charsB.length;
        int minLength = Math.min(length, end);

        int i = 0;
        for (; i < minLength; i++) {
            char a = charsA[i];
            char b = charsB[i];
            int aType = getCharType(a);
            int bType = getCharType(b);
            if (aType != bType) {
                // The class numbers from getCharType decide order; for example 'a' against '1'
                // gives 1 - 3 = -2, so the letter comes first.
                return aType - bType;
            }
            if (aType == 2) { // 按拼音处理 汉字
                if (a == b) {
                    continue;
                }
                // Identical characters were skipped above. Different characters whose spellings
                // match also continue to the next position.
                String spellA = getCharSpell(a);
                String spellB = getCharSpell(b);

                if (TextUtils.isEmpty(spellA)) {
                    continue;
                }
                // Lexicographic order of the spellings, for example "an" before "bai". After a
                // break, i is below minLength, so the length check below is skipped and this
                // result is returned.
                result = spellA.compareTo(spellB);
                if (result == 0) {
                    continue;
                } else {
                    break;
                }
            } else if (aType == 3) { // 数字处理
                // The digit run is read from position i in both names. When the values are equal
                // the loop moves on by only one character, so the rest of the run is parsed again.
                // For example "a12" and "a12b" tie at i=1 (12) and at i=2 (2), then the lengths
                // decide: 3 - 4 = -1.
                String subOfA = nameA.substring(i);
                String subOfB = nameB.substring(i);

                int aNum = parseLeadingNumber(subOfA);
                int bNum = parseLeadingNumber(subOfB);
                if (aNum == bNum) {
                    continue;
                } else {
                    // -2 marks a run of more than 8 digits, which sorts after any shorter number;
                    // two such runs count as equal. Otherwise the values are subtracted, so "9"
                    // against "10" gives -1 and "9" sorts first, unlike plain string order.
                    if (aNum == -2) {
                        return 1;
                    } else if (bNum == -2) {
                        return -1;
                    } else {
                        return aNum - bNum;
                    }
                }
            } else if (aType == 1) { // 大小写字母不敏感处理
                // For example 'B' against 'a' gives 'b' - 'a' = 1.
                char a1 = Character.toLowerCase(a);
                char b1 = Character.toLowerCase(b);
                if (a1 == b1) {
                    continue;
                } else {
                    return a1 - b1;
                }
            } else { // 其他字符
                if (a == b) {
                    continue;
                } else {
                    return a - b;
                }
            }
        }
        // i equals minLength only when the loop ran to the end without a break. A name that is a
        // prefix of the other then sorts first: "App" against "Apps" gives 3 - 4 = -1.
        if (i == minLength) {
            result = length - end;
        }
        return result;
    }

    /**
     * 将双字节字符转换为拼音首字母
     *
     * @param originalChar 字符
     * @return 首字母
     */
    public static char toFirstSpell(char originalChar) {
        // The letter is logged at info level on every call, and compareApps calls this for each
        // Chinese first character it compares.
        char firstSpell = PinyinHelper.getFirstLetter(originalChar);
        Log.i("AppNameComparator", "getFirstSpell: " + originalChar + " = " + firstSpell);
        return firstSpell;
    }

    @Override
    public int compare(CardDataSource a, CardDataSource b) {
        if (a == null || b == null) {
            return 0;
        }
        // Items with the same key tie without their labels being read, so no separator is set for
        // them.
        if (TextUtils.equals(a.getKey(), b.getKey())) {
            return 0;
        }
        return compareApps(a, b);
    }

    /**
     * An empty or null label sorts first; two such labels compare equal.
     */
    public int compareApps(CardDataSource a, CardDataSource b) {
        String aName = a.getLabel();
        String bName = b.getLabel();
        if (aName == null || aName.length() == 0) {
            return (bName == null || bName.length() == 0) ? 0 : -1;
        }
        char aFirstChar = aName.charAt(0);
        if (bName == null || bName.length() == 0) {
            return 1;
        }

        char bFirstChar = bName.charAt(0);

        int aType = getCharType(aFirstChar);
        int bType = getCharType(bFirstChar);

        // Only a Chinese first character is mapped to a letter; every other first character is
        // compared as it is.
        char aChar = aType == 2 ? toFirstSpell(aFirstChar) : aFirstChar;
        char bChar = bType == 2 ? toFirstSpell(bFirstChar) : bFirstChar;

        // Separators are written to both items on every comparison, and only when the chosen
        // character is an ASCII letter. Digit- or symbol-led labels keep whatever separator they
        // had.
        if (isLetter(aChar)) {
            a.setSeparator(Character.toLowerCase(aChar));
        }
        if (isLetter(bChar)) {
            b.setSeparator(Character.toLowerCase(bChar));
        }

        // Two Chinese first characters skip the single-letter step and go straight to
        // compareNames, which compares full pinyin.
        if (!(aType == bType && aType == 2)) {
            if (aType == 1 && bType == 2) {
                char aChar1 = Character.toLowerCase(aChar);
                char bChar1 = Character.toLowerCase(bChar);
                if (bChar1 == aChar1) {
                    // 首字母相同时，字母开头的排在汉字开头的前面
                    return -1;
                }
                // With different letters the case-folded difference decides; for example 'c'
                // against pinyin letter 'b' gives 1.
                return aChar1 - bChar1;
            }

            if (aType == 2 && bType == 1) {
                char aChar1 = Character.toLowerCase(aChar);
                char bChar1 = Character.toLowerCase(bChar);
                if (bChar1 == aChar1) {
                    // 首字母相同时，汉字开头的排在字母开头的后面
                    return 1;
                }
                return aChar1 - bChar1;
            }
            // Two letter-led labels with different letters return the letter difference; the same
            // letter goes on to compareNames. Digit-led or symbol-led pairs go straight to
            // compareNames.
            if (aType == bType) {
                if (aType == 1) {
                    char aChar1 = Character.toLowerCase(aChar);
                    char bChar1 = Character.toLowerCase(bChar);
                    return (aChar1 == bChar1) ? compareNames(aName, bName) : aChar1 - bChar1;
                } else if (aType == 3 || aType == 4) {
                    return compareNames(aName, bName);
                }
            }

            // Remaining mixed classes fall back to class order; for example a digit-led label
            // against a letter-led one gives 3 - 1 = 2.
            return aType - bType;
        }

        return compareNames(aName, bName);
    }

    private static boolean isLetter(char a) {
        if (a >= 'A' && a <= 'Z' || a >= 'a' && a <= 'z') {
            return true;
        }
        return false;
    }

    private static boolean isDigit(char a) {
        if (a >= '0' && a <= '9') {
            return true;
        }
        return false;
    }

    /**
     * 字符类型：1 字母，2 汉字，3 数字，4 其他字符
     */
    private static int getCharType(char a) {
        // U+4E00 to U+9FA5 is the basic CJK Unified Ideographs range; characters outside it are
        // never treated as Chinese.
        if (a >= '\u4E00' && a <= '\u9FA5') {
            return 2;
        } else if (AppNameComparator.isDigit(a)) {
            return 3;
        } else if (AppNameComparator.isLetter(a)) {
            return 1;
        }
        return 4;
    }

    /**
     * 解析字符串开头的数字
     * Integer.MAX_VALUE 第一个字符非数字
     * -2 数字长度大于8
     *
     * @param text 字符串
     * @return 数字
     */
    private int parseLeadingNumber(final String text) {
        // number counts leading digits. The loop stops right after the first non-digit.
        int index = 0;
        int length = text.length();
        int number = 0;
        boolean numberMatched = true;
        while (index < length && numberMatched) {
            char c = text.charAt(index);
            numberMatched = c >= '0' && c <= '9';
            if (numberMatched) {
                number++;
            }
            index++;
        }
        // For example "123abc" gives 123, "abc" gives Integer.MAX_VALUE, and nine or more digits
        // give -2. compareNames calls this only at digit positions.
        if (number > 8) {
            return -2;
        } else {
            return number > 0 ? Integer.parseInt(text.substring(0, number)) : Integer.MAX_VALUE;
        }
    }


    /**
     * 获取汉字拼音，无法获取时返回字符本身
     *
     * @param ch 汉字
     * @return 全拼
     */
    private String getCharSpell(char ch) {
        // The fallback keeps the returned spelling non-empty for compareTo.
        String spell = PinyinHelper.getSpelling(String.valueOf(ch));
        if (TextUtils.isEmpty(spell)) {
            spell = String.valueOf(ch);
        }
        return spell;
    }
}

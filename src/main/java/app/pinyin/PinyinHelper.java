package app.pinyin;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin of Chinese characters for sorting names (pinyin4j, first reading of each character).
 */
public class PinyinHelper {
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    private static String spell(char ch) {
        try {
            String[] readings = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(ch, FORMAT);
            return readings != null && readings.length > 0 ? readings[0] : null;
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            return null;
        }
    }

    /** Upper-case first letter of the character's pinyin; other characters are returned as they are. */
    public static char getFirstLetter(char ch) {
        String spell = spell(ch);
        return spell == null || spell.isEmpty() ? ch : Character.toUpperCase(spell.charAt(0));
    }

    /** The text's pinyin, character by character; characters without pinyin are kept; "" for null. */
    public static String getSpelling(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (char ch : text.toCharArray()) {
            String spell = spell(ch);
            builder.append(spell == null ? String.valueOf(ch) : spell);
        }
        return builder.toString();
    }
}

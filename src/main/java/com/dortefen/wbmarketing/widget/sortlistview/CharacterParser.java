/*
 * Converts text to pinyin with pinyin4j through one shared instance whose output format is set up
 * once in the private constructor: lower case, no tone marks, and ü written as v. toPinyin handles
 * one char at a time and keeps each char's first reading.
 */
package com.dortefen.wbmarketing.widget.sortlistview;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Turns Chinese text into pinyin (lower case, no tones) for sorting by letter.
 */
public class CharacterParser {

    /**
     * Created when the class loads; getInstance always returns this object, so every caller shares
     * the format below.
     */
    private static final CharacterParser INSTANCE = new CharacterParser();

    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private CharacterParser() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v, so a reading such as lü comes out as lv and the output stays
        // within ASCII letters.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static CharacterParser getInstance() {
        return INSTANCE;
    }

    /**
     * The pinyin of each Chinese character (its first reading) joined; other characters are kept
     * as they are. "北京" gives "beijing"; null gives "".
     */
    public String toPinyin(String chinese) {
        StringBuilder buffer = new StringBuilder();
        if (chinese == null) {
            return "";
        }
        // Each char is looked up on its own; pinyin4j returns null for a char outside its Chinese
        // table, so "a1" is copied through as "a1".
        for (char c : chinese.toCharArray()) {
            String[] readings = null;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            if (readings != null && readings.length > 0) {
                // Only the first reading of a character with several is used; readings [hang,
                // xing] contribute "hang".
                buffer.append(readings[0]);
            } else {
                buffer.append(c);
            }
        }
        return buffer.toString();
    }
}

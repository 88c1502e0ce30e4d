/*
 * Orders strings so that runs of digits compare by numeric value, for example "a2" before "a10".
 * compare walks both strings, skipping spaces and zeros and handing digit runs to
 * compareDigitRuns; other chars it compares one by one. charAtOrNul turns the end of a string into
 * a 0 char, which ends the walk.
 */
package com.samsung.sdraw;

import java.io.Serializable;
import java.util.Comparator;

public class NaturalOrderComparator implements Serializable, Comparator<Object> {
    /**
     * Both strings start at a digit run. The longer run is larger, and for runs of equal length
     * the first differing digit decides. For example, "25x" against "3y": 2 < 3 sets -1, then 5
     * meets x, so it returns 1.
     */
    int compareDigitRuns(String noSpaceStr1, String noSpaceStr2) {
        int index1 = 0, index2 = 0;
        int result = 0;
        for (;;) {
            char digit1 = charAtOrNul(noSpaceStr1, index1);
            char digit2 = charAtOrNul(noSpaceStr2, index2);
            if (!Character.isDigit(digit1) && !Character.isDigit(digit2)) break;
            if (!Character.isDigit(digit1)) return -1;
            if (!Character.isDigit(digit2)) return 1;
            if (digit1 < digit2) { if (0 == result) result = -1; }
            else if (digit1 > digit2) { if (0 == result) result = 1; }
            else if (0 == digit1) break;
            ++index1; ++index2;
        }
        return result;
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Uses toString, so any objects are compared by their text.
        String str1 = o1.toString(), str2 = o2.toString();
        int index1 = 0, index2 = 0;
        for (;;) {
            // leading zeros are counted per run
            int num1 = 0, num2 = 0;
            char nextChar1 = charAtOrNul(str1, index1);
            char nextChar2 = charAtOrNul(str2, index2);
            for (;;) {
                // Skips spaces and zeros; num counts the zeros since the last space, so " 007"
                // leaves num at 2 with nextChar on '7'.
                while (Character.isSpaceChar(nextChar1) || '0' == nextChar1) {
                    if ('0' == nextChar1) ++num1;
                    else num1 = 0;
                    nextChar1 = charAtOrNul(str1, ++index1);
                }
                while (Character.isSpaceChar(nextChar2) || '0' == nextChar2) {
                    if ('0' == nextChar2) ++num2;
                    else num2 = 0;
                    nextChar2 = charAtOrNul(str2, ++index2);
                }
                break;
            }
            if (Character.isDigit(nextChar1) && Character.isDigit(nextChar2)) {
                int diff = compareDigitRuns(str1.substring(index1), str2.substring(index2));
                if (0 != diff) return diff;
            }
            // When both strings end with no difference, the side with more skipped zeros sorts
            // after.
            if (0 == nextChar1 && 0 == nextChar2) return num1 - num2;
            if (nextChar1 < nextChar2) return -1;
            if (nextChar1 > nextChar2) return 1;
            // After equal digit runs, the walk steps through them one char at a time.
            ++index1; ++index2;
        }
    }

    static char charAtOrNul(String str, int index) {
        return (index >= str.length()) ? 0 : str.charAt(index);
    }
}

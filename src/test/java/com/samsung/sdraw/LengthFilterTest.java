/*
 * Checks that a LengthFilter with a maximum of 5 on an editable text cuts inserted text to the
 * room left and inserts nothing once the text is full.
 */
package com.samsung.sdraw;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LengthFilterTest {
    @Test
    public void keepsTextWithinMaximum() {
        SpannableStringBuilder text = new SpannableStringBuilder();
        text.setFilters(new InputFilter[] {new LengthFilter(null, 5)});
        text.append("abcdefg");
        assertEquals("abcde", text.toString());
        text.append("x");
        assertEquals("abcde", text.toString());
        // the two replaced chars leave room for two of the three
        text.replace(1, 3, "XYZ");
        assertEquals("aXYde", text.toString());
        // Replacing one character with one keeps the length at five, so Q goes in whole.
        text.replace(0, 1, "Q");
        assertEquals("QXYde", text.toString());
    }
}

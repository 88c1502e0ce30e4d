/*
 * Keeps edited text from growing past the maximum given at construction: each edit's incoming
 * range is passed whole, cut to the room left, or dropped.
 */
package com.samsung.sdraw;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

public class LengthFilter implements InputFilter {
    final Context context;
    private int maxLength;

    public LengthFilter(Context context, int max) {
        this.context = context;
        this.maxLength = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
            Spanned dest, int dstart, int dend) {

        // Room left is the limit minus the text that stays. For example, with limit 10, a current
        // length of 8 and 2 chars being replaced, keep is 10 - (8 - 2) = 4.
        int keep = maxLength - (dest.length() - (dend - dstart));

        if (keep <= 0) {
            return "";
        } else if (keep >= end - start) {
            return null;
        } else {
            // A character of two chars that doesn't fit whole is left out.
            if (Character.isHighSurrogate(source.charAt(start + keep - 1))) keep--;
            return source.subSequence(start, start + keep);
        }
    }
}

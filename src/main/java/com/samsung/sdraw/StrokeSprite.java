/*
 * Adds no behaviour to BaseSprite, which keeps its own bounds copy.
 */
package com.samsung.sdraw;

import android.graphics.RectF;

public class StrokeSprite extends BaseSprite {
    public StrokeSprite(RectF bounds) {
        super(bounds);
    }
}

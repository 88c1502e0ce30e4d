/*
 * Adds nothing to BaseSprite; the base constructor copies the given bounds.
 */
package com.samsung.sdraw;

import android.graphics.RectF;

public class ImageSprite extends BaseSprite {
    public ImageSprite(RectF bounds) {
        super(bounds);
    }
}

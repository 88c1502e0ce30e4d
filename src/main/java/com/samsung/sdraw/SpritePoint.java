/*
 * A PointF that can also be built from another SpritePoint, copying its coordinates into a new
 * point.
 */
package com.samsung.sdraw;

import android.graphics.PointF;

public class SpritePoint extends PointF {
    public SpritePoint(float x, float y) {
        super(x, y);
    }

    public SpritePoint(SpritePoint point) {
        super(point.x, point.y);
    }
}

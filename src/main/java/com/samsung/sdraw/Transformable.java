/*
 * The move, resize and turn calls that a transformable object must offer.
 */
package com.samsung.sdraw;

import android.graphics.RectF;

public interface Transformable {
    void moveBy(SpritePoint point);

    void resizeTo(RectF bound);

    void rotateTo(float rad);

    void moveTo(float x, float y);
}

/*
 * Applies drag gestures to a text sprite by changing its spritePosition object in place. moveBy
 * and moveTo offset that point, resizeTo rebuilds the text at a new size, and rotateTo does
 * nothing.
 */
package com.samsung.sdraw;

import android.graphics.RectF;

public class TextBasedDragging implements Transformable{

    private TextSprite textSprite;

    public TextBasedDragging(TextSprite textSprite) {
        this.textSprite = textSprite;
    }

    @Override
    public void moveBy(SpritePoint point) {
        textSprite.spritePosition.offset(point.x, point.y);

    }

    @Override
    public void resizeTo(RectF bound) {
            // keep position, apply the new size
            textSprite.modifyText(textSprite.getText(), textSprite.spritePosition,
                    (int)bound.width(), (int)bound.height(),
                    textSprite.getLayout().getAlignment(), false);
    }

    @Override
    public void rotateTo(float rad) {

    }

    @Override
    public void moveTo(float x, float y) {

        // reset the position to the origin, then move to (x, y)
        SpritePoint basePoint = textSprite.spritePosition;
        // Offsetting by the negated copy brings the sprite's own point to (0, 0), for example (5,
        // 7) plus (-5, -7), without replacing the object.
        SpritePoint delta = new SpritePoint(basePoint);
        delta.negate();
        basePoint.offset(delta.x, delta.y);

        basePoint.offset(x, y);

    }
}

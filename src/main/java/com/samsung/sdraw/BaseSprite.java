package com.samsung.sdraw;

import android.graphics.RectF;

/**
 * A sprite on a SpriteStage: a frame that moves, resizes and turns about its centre.
 */
public abstract class BaseSprite {
    protected final RectF frame;
    /** Turn about the frame centre, in radians. */
    protected float angle;
    protected boolean selected;

    protected BaseSprite(RectF frame) {
        // Copies the frame, so the caller's rectangle can change without moving the sprite.
        this.frame = new RectF(frame);
    }

    public void select() {
        selected = true;
    }

    /**
     * Moves the frame's top-left corner to (x, y).
     */
    public void moveTo(float x, float y) {
        // Keeps the size and the angle.
        frame.offsetTo(x, y);
    }

    public void resizeTo(RectF bound) {
        frame.set(bound);
    }

    /**
     * Turns the sprite by rad more, so rotateTo(-rad) turns it back.
     */
    public void rotateTo(float rad) {
        angle += rad;
    }

    /**
     * The box that holds the turned frame.
     */
    public RectF getBounds() {
        // Example: a 100 by 50 frame turned 90 degrees has cos 0 and sin 1, so its box is 50 by
        // 100 about the same centre.
        float cos = Math.abs((float) Math.cos(angle));
        float sin = Math.abs((float) Math.sin(angle));
        float halfWidth = (frame.width() * cos + frame.height() * sin) / 2;
        float halfHeight = (frame.width() * sin + frame.height() * cos) / 2;
        return new RectF(frame.centerX() - halfWidth, frame.centerY() - halfHeight,
                frame.centerX() + halfWidth, frame.centerY() + halfHeight);
    }
}

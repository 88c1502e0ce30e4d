package com.samsung.sdraw;

import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Editable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * Text laid out in a box of width by height whose top-left corner is spritePosition. Moves and
 * resizes go through a TextBasedDragging.
 */
public class TextSprite extends BaseSprite {
    protected final SpritePoint spritePosition;
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Field initialisers run before the constructor body, so the dragging gets this sprite while
     * spritePosition is still null.
     */
    private final TextBasedDragging dragging = new TextBasedDragging(this);
    private Editable text;
    private Layout layout;
    private int width, height;

    public TextSprite(Editable text, SpritePoint position, int width, int height,
            Layout.Alignment alignment) {
        // The empty frame is never read for bounds; getBounds uses spritePosition and the box
        // size.
        super(new RectF());
        // A copy, so the caller's point can change without moving the text.
        spritePosition = new SpritePoint(position);
        // movePosition is false because the position was just copied above.
        modifyText(text, position, width, height, alignment, false);
    }

    /**
     * Sets a copy of the text, the box size and the alignment, and lays the text out again. With
     * movePosition the box also moves to position; the point itself stays the caller's.
     */
    public void modifyText(Editable text, SpritePoint position, int width, int height,
            Layout.Alignment alignment, boolean movePosition) {
        if (movePosition) spritePosition.set(position);
        // Copied, so later edits to the caller's Editable don't change the laid-out text.
        this.text = new SpannableStringBuilder(text);
        this.width = width;
        this.height = height;
        // The layout wraps at width alone; height is kept only for getBounds. A negative width
        // throws.
        layout = StaticLayout.Builder.obtain(this.text, 0, this.text.length(), paint, width)
                .setAlignment(alignment).build();
    }

    public Editable getText() {
        return text;
    }

    public Layout getLayout() {
        return layout;
    }

    @Override
    public void moveTo(float x, float y) {
        // Goes through dragging, not BaseSprite's frame, which stays empty.
        dragging.moveTo(x, y);
    }

    @Override
    public void resizeTo(RectF bound) {
        dragging.resizeTo(bound);
    }

    @Override
    public RectF getBounds() {
        // Ignores angle, unlike BaseSprite.getBounds.
        return new RectF(spritePosition.x, spritePosition.y,
                spritePosition.x + width, spritePosition.y + height);
    }
}

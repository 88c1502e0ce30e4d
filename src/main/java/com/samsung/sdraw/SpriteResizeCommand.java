/*
 * Records one sprite resize for undo and redo. A caller sets the bounds before and after; redo
 * resizes the sprite to the new bounds, and undo resizes it back to the old ones. Each path
 * selects the sprite, sets undo mode 3, rebuilds the layers with strokes in 0, the resized sprite
 * in 1 and other images and texts in 2, then returns the sprite's bounds.
 */
package com.samsung.sdraw;

import android.graphics.RectF;

import java.util.LinkedList;

public class SpriteResizeCommand implements UndoableCommand {
    protected BaseSprite sprite;
    protected RectF originBound;
    protected RectF resizeBound;

    protected SpriteStage stage;

    public SpriteResizeCommand(BaseSprite sprite, SpriteStage stage) {
        this.sprite = sprite;
        this.stage = stage;
    }

    /**
     * undo reads originBound and redo reads resizeBound, so each must be set before that call.
     */
    public void setOriginBound(RectF originBound) {
        this.originBound = originBound;
    }

    public void setResizeBound(RectF resizeBound) {
        this.resizeBound = resizeBound;
    }

    @Override
    public RectF redo() {
        sprite.select();
        stage.undoManager.setMode(3);
        sprite.resizeTo(resizeBound);

        // Lists are taken before clearLayers empties the stage.
        LinkedList<BaseSprite> strokeSprites = stage.getSprites(StrokeSprite.class);
        LinkedList<BaseSprite> imageSprites = stage.getSprites(ImageSprite.class);
        LinkedList<BaseSprite> textSprites = stage.getSprites(TextSprite.class);

        stage.clearLayers();

        // Images enter layer 2 before texts, so texts follow images there.
        stage.addSpritesExcept(2, imageSprites, sprite);
        // As in the move command, the resized sprite goes to layer 1 alone.
        stage.addSpritesExcept(2, textSprites, sprite);
        stage.clearLayer(0);
        stage.addSprites(0, strokeSprites);
        stage.addSprite(1, sprite);

        // Only the bounds after the resize are returned, unlike the text modify command, which
        // unions the old and new areas.
        return sprite.getBounds();
    }

    @Override
    public RectF undo() {
        sprite.select();
        stage.undoManager.setMode(3);
        sprite.resizeTo(originBound);

        LinkedList<BaseSprite> strokeSprites = stage.getSprites(StrokeSprite.class);
        LinkedList<BaseSprite> imageSprites = stage.getSprites(ImageSprite.class);
        LinkedList<BaseSprite> textSprites = stage.getSprites(TextSprite.class);

        stage.clearLayers();

        stage.addSpritesExcept(2, imageSprites, sprite);
        stage.addSpritesExcept(2, textSprites, sprite);
        stage.clearLayer(0);
        stage.addSprites(0, strokeSprites);
        stage.addSprite(1, sprite);

        return sprite.getBounds();
    }

    @Override
    public StringBuilder toXML() {
        return new StringBuilder();
    }

}

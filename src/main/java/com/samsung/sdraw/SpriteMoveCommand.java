/*
 * Records one sprite move so it can be undone and redone. A caller sets the start and end points;
 * redo then moves the sprite to the end point, and undo moves it back to the start. Both paths
 * select the sprite, set the undo manager to mode 3, rebuild the stage layers the same way, and
 * return the sprite's new bounds.
 */
package com.samsung.sdraw;

import android.graphics.RectF;

import java.util.LinkedList;

public class SpriteMoveCommand implements UndoableCommand {
    protected BaseSprite sprite;
    protected SpritePoint originPoint;
    protected SpritePoint movePoint;

    protected SpriteStage stage;

    public SpriteMoveCommand(BaseSprite sprite, SpriteStage stage) {
        this.sprite = sprite;
        this.stage = stage;
    }

    /**
     * undo reads originPoint and redo reads movePoint, so each must be set before that call.
     */
    public void setOriginPoint(SpritePoint originPoint) {
        this.originPoint = originPoint;
    }

    public void setMovePoint(SpritePoint movePoint) {
        this.movePoint = movePoint;
    }

    @Override
    public RectF redo() {
        stage.undoManager.setMode(3);

        sprite.select();
        sprite.moveTo(movePoint.x, movePoint.y);

        // The sprite lists are taken before clearLayers empties the stage.
        LinkedList<BaseSprite> strokeSprites = stage.getSprites(StrokeSprite.class);
        LinkedList<BaseSprite> imageSprites = stage.getSprites(ImageSprite.class);
        LinkedList<BaseSprite> textSprites = stage.getSprites(TextSprite.class);

        stage.clearLayers();

        // Layer 2 gets images, then texts, each without the moved sprite. Strokes go to layer 0
        // and the moved sprite alone to layer 1.
        stage.addSpritesExcept(2, imageSprites, sprite);
        stage.addSpritesExcept(2, textSprites, sprite);
        stage.clearLayer(0);
        stage.addSprites(0, strokeSprites);
        stage.addSprite(1, sprite);

        // Bounds are read after the move, so they cover only the new position.
        return sprite.getBounds();
    }

    @Override
    public RectF undo() {
        stage.undoManager.setMode(3);

        sprite.select();
        sprite.moveTo(originPoint.x, originPoint.y);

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

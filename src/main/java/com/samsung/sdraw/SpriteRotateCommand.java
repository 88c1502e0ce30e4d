/*
 * Records one sprite rotation for undo and redo. redo calls rotateTo with the stored angle, and
 * undo calls it with the negated angle. Both then set undo mode 3 and rebuild the layers: strokes
 * go in 0, the rotated sprite alone in 1, and other images and texts in 2.
 */
package com.samsung.sdraw;

import android.graphics.RectF;

import java.util.LinkedList;

public class SpriteRotateCommand implements UndoableCommand {
    protected BaseSprite sprite;
    protected float angle;

    protected SpriteStage stage;

    public SpriteRotateCommand(BaseSprite sprite, SpriteStage stage) {
        this.sprite = sprite;
        this.stage = stage;
    }

    /**
     * The angle should be set before redo or undo; otherwise the float default 0 is used.
     */
    public void setAngle(float angle) {
        this.angle = angle;
    }

    @Override
    public RectF redo() {
        sprite.select();
        stage.undoManager.setMode(3);
        sprite.rotateTo(angle);

        // Lists are taken before clearLayers empties the stage.
        LinkedList<BaseSprite> strokeSprites = stage.getSprites(StrokeSprite.class);
        LinkedList<BaseSprite> imageSprites = stage.getSprites(ImageSprite.class);
        LinkedList<BaseSprite> textSprites = stage.getSprites(TextSprite.class);

        stage.clearLayers();

        stage.addSpritesExcept(2, imageSprites, sprite);
        // As in the move and resize commands, the rotated sprite goes to layer 1 alone.
        stage.addSpritesExcept(2, textSprites, sprite);
        stage.clearLayer(0);
        stage.addSprites(0, strokeSprites);
        stage.addSprite(1, sprite);

        return sprite.getBounds();
    }

    @Override
    public RectF undo() {
        sprite.select();
        stage.undoManager.setMode(3);
        // For example, a stored angle of 30 makes undo call rotateTo(-30).
        sprite.rotateTo(-angle);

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
